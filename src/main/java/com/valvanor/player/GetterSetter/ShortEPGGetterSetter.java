/*
 * Keeps a title and its start and stop as strings. Nothing here parses or checks them, so a caller
 * comparing times must convert them to numbers first, and stop is not checked to follow start.
 */
package com.valvanor.player.GetterSetter;

/** One get_short_epg entry: the decoded title and its start/stop as Unix seconds (text). */
public class ShortEPGGetterSetter {
    public String text;
    public String start_timestamp;
    public String stop_timestamp;

    public ShortEPGGetterSetter(String text, String start_timestamp, String stop_timestamp) {
        this.text = text;
        this.start_timestamp = start_timestamp;
        this.stop_timestamp = stop_timestamp;
    }

    public String getText() {
        return text;
    }

    public String getStart_timestamp() {
        return start_timestamp;
    }

    public String getStop_timestamp() {
        return stop_timestamp;
    }
}

/*
 * Plain holder for one guide programme. It is not Serializable, unlike the stream holders, and
 * every field except channel has a getter.
 */
package com.valvanor.player.GetterSetter;

/**
 * One XMLTV programme. start and stop keep the XMLTV text, e.g. "20240101120000 +0000", which
 * the screens parse with "yyyyMMddHHmmss Z".
 */
public class LiveEpg {
    public String channel;
    public String title;
    public String desc;
    /**
     * The time is stored as raw text, so a badly formed value only fails when a screen parses it.
     */
    public String start;
    public String stop;

    public LiveEpg(String channel, String title, String desc, String start, String stop) {
        this.channel = channel;
        this.title = title;
        this.desc = desc;
        this.start = start;
        this.stop = stop;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getStart() {
        return start;
    }

    public String getStop() {
        return stop;
    }
}

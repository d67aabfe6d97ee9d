/*
 * Carries one guide or archive row as preformatted labels plus the stream id, so a list row can
 * show date, time and duration without further formatting. Every field but the id is a String, so
 * callers compare nowPlaying with "1" and parse duration when they need a number.
 */
package com.valvanor.player.GetterSetter;

import java.io.Serializable;

/**
 * One programme row of the TV guide or the catch-up archive. date is the "MMM dd" day label, time
 * the "HH:mm - HH:mm" label, duration whole minutes, nowPlaying "1"/"0", and start the
 * "yyyy-MM-dd:HH-mm" value the timeshift URL takes.
 */
public class StreamDetailsGetterSetter implements Serializable {
    public int stream_id;
    public String title;
    public String desc;
    public String date;
    public String time;
    public String nowPlaying;
    public String duration;
    /**
     * Unlike date and time, this value is not shown but passed on unchanged, so its pattern must
     * not be switched to a display format.
     */
    public String start;

    public StreamDetailsGetterSetter(int stream_id, String title, String desc, String date, String time,
                                     String nowPlaying, String duration, String start) {
        this.stream_id = stream_id;
        this.title = title;
        this.desc = desc;
        this.date = date;
        this.time = time;
        this.nowPlaying = nowPlaying;
        this.duration = duration;
        this.start = start;
    }

    public int getStream_id() {
        return stream_id;
    }

    public String getTitle() {
        return title;
    }

    public String getDesc() {
        return desc;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getNowPlaying() {
        return nowPlaying;
    }

    public String getDuration() {
        return duration;
    }

    public String getStart() {
        return start;
    }
}

/*
 * Serializable holder for a live channel, built with every panel field in constructor order. The
 * constructor does not set fave and apiOrder, so they start as false and 0 until the screens call
 * setFave and setApiOrder. Numbers are stored as int, while flags and times such as tv_archive,
 * added and tv_archive_duration stay as text. Fields are public and mutable.
 */
package com.valvanor.player.GetterSetter;

import java.io.Serializable;

/**
 * One live channel from get_live_streams. The last constructor argument is direct_source when
 * parsed from the panel; the history copy in ChannelLiveActivity.openChannel passes the username
 * there.
 */
public class LiveStreamGetterSetter implements Serializable {
    public int num;
    public String name;
    public String stream_type;
    public int stream_id;
    public String stream_icon;
    public String added;
    public int category_id;
    public String tv_archive;
    public int custom_sid;
    public String epg_channel_id;
    public String tv_archive_duration;
    /**
     * This holds the username, not a source, in the history copy; the value depends on where the
     * object was built.
     */
    public String direct_source;
    // Set by the screens: favourite flag and the position before sorting.
    public boolean fave;
    /**
     * Starts at 0. Once set, it lets a sorted list go back to the panel's order.
     */
    public int apiOrder;

    public LiveStreamGetterSetter(int num, String name, String stream_type, int stream_id, String stream_icon,
                                  String added, int category_id, String tv_archive, int custom_sid,
                                  String epg_channel_id, String tv_archive_duration, String direct_source) {
        this.num = num;
        this.name = name;
        this.stream_type = stream_type;
        this.stream_id = stream_id;
        this.stream_icon = stream_icon;
        this.added = added;
        this.category_id = category_id;
        this.tv_archive = tv_archive;
        this.custom_sid = custom_sid;
        this.epg_channel_id = epg_channel_id;
        this.tv_archive_duration = tv_archive_duration;
        this.direct_source = direct_source;
    }

    public int getNum() {
        return num;
    }

    public String getName() {
        return name;
    }

    public String getStream_type() {
        return stream_type;
    }

    public int getStream_id() {
        return stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getAdded() {
        return added;
    }

    public int getCategory_id() {
        return category_id;
    }

    public String getTv_archive() {
        return tv_archive;
    }

    public int getCustom_sid() {
        return custom_sid;
    }

    public String getEpg_channel_id() {
        return epg_channel_id;
    }

    public String getTv_archive_duration() {
        return tv_archive_duration;
    }

    public void setFave(boolean fave) {
        this.fave = fave;
    }

    public void setApiOrder(int apiOrder) {
        this.apiOrder = apiOrder;
    }
}

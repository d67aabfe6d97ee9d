/*
 * Carries one movie entry field by field: the constructor copies every value in, the getters read
 * a subset back, and fave is the one field changed later, through setFave. All fields are public,
 * so callers may also read or write them directly, and as a Serializable the whole object can be
 * written out as a serialized value.
 */
package com.valvanor.player.GetterSetter;

import java.io.Serializable;

/**
 * One movie from get_vod_streams, with the fields as the panel names them.
 */
public class MovieStreamsGetterSetter implements Serializable {
    /**
     * num, stream_id, category_id and custom_sid are ints, while rating, rating_5based and added
     * stay the strings passed to the constructor; nothing here parses them.
     */
    public int num;
    public String name;
    public String genre;
    public String actors;
    public String stream_type;
    public int stream_id;
    public String stream_icon;
    public String rating;
    public String rating_5based;
    public String added;
    public int category_id;
    public String container_extension;
    public int custom_sid;
    public String direct_source;
    // Set by the screens.
    public boolean fave;

    /**
     * The parameter order matches the field order, and many neighbours share the type String, so
     * swapping two arguments such as genre and actors compiles and silently mixes the fields.
     */
    public MovieStreamsGetterSetter(int num, String name, String genre, String actors, String stream_type,
                                    int stream_id, String stream_icon, String rating, String rating_5based,
                                    String added, int category_id, String container_extension, int custom_sid,
                                    String direct_source) {
        this.num = num;
        this.name = name;
        this.genre = genre;
        this.actors = actors;
        this.stream_type = stream_type;
        this.stream_id = stream_id;
        this.stream_icon = stream_icon;
        this.rating = rating;
        this.rating_5based = rating_5based;
        this.added = added;
        this.category_id = category_id;
        this.container_extension = container_extension;
        this.custom_sid = custom_sid;
        this.direct_source = direct_source;
    }

    public String getName() {
        return name;
    }

    public String getGenre() {
        return genre;
    }

    public String getActors() {
        return actors;
    }

    public int getStream_id() {
        return stream_id;
    }

    public String getStream_icon() {
        return stream_icon;
    }

    public String getRating() {
        return rating;
    }

    public String getRating_5based() {
        return rating_5based;
    }

    public String getAdded() {
        return added;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    /**
     * fave starts false for every new instance and is changed only here or by writing the public
     * field.
     */
    public void setFave(boolean fave) {
        this.fave = fave;
    }
}

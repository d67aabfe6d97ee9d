/*
 * Carries one series entry: the constructor copies sixteen panel values, and the screens later add
 * two of their own through setFave and setApiOrder. Only series_id and category_id have getters;
 * every other field is read directly, and all of them can be changed from outside.
 */
package com.valvanor.player.GetterSetter;

import java.io.Serializable;

/**
 * One series from get_series, with the fields as the panel names them. backdrop_path holds the
 * JSON text when the panel sends an array.
 */
public class SeriesStreamsGetterSetter implements Serializable {
    public int num;
    public String name;
    public int series_id;
    public String cover;
    public String plot;
    public String cast;
    public String director;
    public String genre;
    public String releaseDate;
    public String last_modified;
    public String rating;
    public String rating_5based;
    /**
     * A reader that needs one image must tell the two possible forms apart, a plain value or the
     * array's JSON text, before using it.
     */
    public String backdrop_path;
    public String youtube_trailer;
    public String episode_run_time;
    public int category_id;
    // Set by the screens: favourite flag and the position before sorting.
    public boolean fave;
    /**
     * Because it keeps the position from before sorting, sorting on this field again puts a list
     * sorted by name or rating back in the panel's order.
     */
    public int apiOrder;

    /**
     * releaseDate comes between genre and last_modified, and almost every argument is a String, so
     * a value passed in the wrong slot compiles without complaint.
     */
    public SeriesStreamsGetterSetter(int num, String name, int series_id, String cover, String plot, String cast,
                                     String director, String genre, String releaseDate, String last_modified,
                                     String rating, String rating_5based, String backdrop_path,
                                     String youtube_trailer, String episode_run_time, int category_id) {
        this.num = num;
        this.name = name;
        this.series_id = series_id;
        this.cover = cover;
        this.plot = plot;
        this.cast = cast;
        this.director = director;
        this.genre = genre;
        this.releaseDate = releaseDate;
        this.last_modified = last_modified;
        this.rating = rating;
        this.rating_5based = rating_5based;
        this.backdrop_path = backdrop_path;
        this.youtube_trailer = youtube_trailer;
        this.episode_run_time = episode_run_time;
        this.category_id = category_id;
    }

    public int getSeries_id() {
        return series_id;
    }

    public int getCategory_id() {
        return category_id;
    }

    public void setFave(boolean fave) {
        this.fave = fave;
    }

    public void setApiOrder(int apiOrder) {
        this.apiOrder = apiOrder;
    }
}

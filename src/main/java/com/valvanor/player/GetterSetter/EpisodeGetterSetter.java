/*
 * Holds one episode as parsed from the server or read from history. Because it implements
 * Serializable, it can be put into an Intent or Bundle. The constructor sets every field except
 * episodeNum, which stays 0 until setEpisodeNum is called. Fields are public and mutable, and the
 * getters return them unchanged.
 */
package com.valvanor.player.GetterSetter;

import java.io.Serializable;

/**
 * One episode of a series (get_series_info "episodes", or a row of the episode history). id is the
 * history row id, -1 for an episode read from the server; episodeID is the panel's episode id,
 * which the stream URL uses.
 */
public class EpisodeGetterSetter implements Serializable {
    /**
     * This is the history row id; it is distinct from episodeID and cannot be swapped with it.
     */
    public int id;
    public int episodeID;
    public String title;
    public String kinopoisk_url;
    /**
     * Kept as an int, so a missing value has to be mapped to a number before construction.
     */
    public int tmdb_id;
    public String cover_big;
    public String movie_image;
    public int season;
    public int seriesID;
    public String container_extension;
    public String plot;
    public String duration;
    /**
     * Not a constructor argument; it stays 0 until set.
     */
    public int episodeNum;

    public EpisodeGetterSetter(int id, int episodeID, String title, String kinopoisk_url, int tmdb_id,
                               String cover_big, String movie_image, int season, int seriesID,
                               String container_extension, String plot, String duration) {
        this.id = id;
        this.episodeID = episodeID;
        this.title = title;
        this.kinopoisk_url = kinopoisk_url;
        this.tmdb_id = tmdb_id;
        this.cover_big = cover_big;
        this.movie_image = movie_image;
        this.season = season;
        this.seriesID = seriesID;
        this.container_extension = container_extension;
        this.plot = plot;
        this.duration = duration;
    }

    public int getEpisodeID() {
        return episodeID;
    }

    public String getTitle() {
        return title;
    }

    public int getSeriesID() {
        return seriesID;
    }

    public String getCover_big() {
        return cover_big;
    }

    public String getMovie_image() {
        return movie_image;
    }

    public String getContainer_extension() {
        return container_extension;
    }

    public int getSeason() {
        return season;
    }

    public int getEpisodeNum() {
        return episodeNum;
    }

    public void setEpisodeNum(int episodeNum) {
        this.episodeNum = episodeNum;
    }
}

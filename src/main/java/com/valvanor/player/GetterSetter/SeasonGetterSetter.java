/*
 * Holds a season number and its episode count as two ints, set once by the constructor and read
 * through the getters; nothing checks that either is positive.
 */
package com.valvanor.player.GetterSetter;

import java.io.Serializable;

/**
 * One season of a series: its number (get_series_info "season_number") and episode count.
 */
public class SeasonGetterSetter implements Serializable {
    public int season;
    public int episodeCount;

    public SeasonGetterSetter(int season, int episodeCount) {
        this.season = season;
        this.episodeCount = episodeCount;
    }

    public int getSeason() {
        return season;
    }

    public int getEpisodeCount() {
        return episodeCount;
    }
}

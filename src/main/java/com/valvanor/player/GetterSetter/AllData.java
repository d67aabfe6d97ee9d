/*
 * Holds the loaded catalogue in volatile fields, so the loader thread and the UI thread always see
 * a whole list and never a half-assigned reference. Each setter copies its input and replaces the
 * field in a single write, so later changes to the caller's list do not show here. setMovieStreams
 * and setSeriesStreams also build a second copy sorted newest first, which the dashboard carousels
 * read. The guide is a map from channel id to its programmes.
 */
package com.valvanor.player.GetterSetter;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The content downloaded at start: categories, streams and the XMLTV guide. The splash loader
 * fills it once through the setters; the screens read it on the UI thread. Each setter swaps in a
 * new list, and the getters hand out the stored list itself (some callers cast it to ArrayList).
 * The category lists hold only the panel's categories: the screens add the ALL / FAVOURITES /
 * RECENTLY WATCHED (/ RECENTLY ADDED) rows and check the LPTV_PREF lock flags themselves, so the
 * Context the category getters take is not needed here.
 */
public class AllData {
    /**
     * Every field starts as an empty collection, so the getters return an empty list rather than
     * null before loading.
     */
    private volatile ArrayList<LiveCategoryGetterSetter> liveCategories = new ArrayList<>();
    private volatile ArrayList<LiveStreamGetterSetter> liveStreams = new ArrayList<>();
    private volatile ArrayList<MovieCategoryGetterSetter> movieCategories = new ArrayList<>();
    private volatile ArrayList<MovieStreamsGetterSetter> movieStreams = new ArrayList<>();
    private volatile ArrayList<MovieStreamsGetterSetter> latestMovieStreams = new ArrayList<>();
    private volatile ArrayList<SeriesCategoryGetterSetter> seriesCategories = new ArrayList<>();
    private volatile ArrayList<SeriesStreamsGetterSetter> seriesStreams = new ArrayList<>();
    private volatile ArrayList<SeriesStreamsGetterSetter> latestSeriesStreams = new ArrayList<>();
    private volatile Map<String, List<LiveEpg>> liveEpg = new HashMap<>();

    public List<LiveCategoryGetterSetter> getLiveCategoryGetterSetters(Context context) {
        return liveCategories;
    }

    public List<LiveStreamGetterSetter> getLiveStreamGetterSetters() {
        return liveStreams;
    }

    /** Programmes of one XMLTV channel in document order; empty when the guide has none. */
    public List<LiveEpg> getLiveEpgGetterSetters(String epgChannelId) {
        List<LiveEpg> list = liveEpg.get(epgChannelId);
        // An unknown channel gets a new empty list each time, never null. For example, an id
        // missing from the guide returns [].
        return list != null ? list : new ArrayList<>();
    }

    public List<MovieCategoryGetterSetter> getMovieCategoryGetterSetters(Context context) {
        return movieCategories;
    }

    public List<MovieStreamsGetterSetter> getMovieStreamsGetterSetters() {
        return movieStreams;
    }

    /** All movies, newest "added" first. */
    public List<MovieStreamsGetterSetter> getLatestMovieStreamsGetterSetters() {
        return latestMovieStreams;
    }

    public List<SeriesCategoryGetterSetter> getSeriesCategoryGetterSetters(Context context) {
        return seriesCategories;
    }

    public List<SeriesStreamsGetterSetter> getSeriesStreamsGetterSetters() {
        return seriesStreams;
    }

    /** All series, newest "last_modified" first (get_series has no "added"). */
    public List<SeriesStreamsGetterSetter> getLatestSeriesStreamsGetterSetters() {
        return latestSeriesStreams;
    }

    public void setLiveCategories(List<LiveCategoryGetterSetter> list) {
        liveCategories = new ArrayList<>(list);
    }

    public void setLiveStreams(List<LiveStreamGetterSetter> list) {
        liveStreams = new ArrayList<>(list);
    }

    public void setMovieCategories(List<MovieCategoryGetterSetter> list) {
        movieCategories = new ArrayList<>(list);
    }

    public void setMovieStreams(List<MovieStreamsGetterSetter> list) {
        ArrayList<MovieStreamsGetterSetter> latest = new ArrayList<>(list);
        // The comparator takes b before a, which sorts in descending order: "1700000100" comes
        // before "1700000000". A blank or non-numeric value counts as 0 and goes to the end.
        // Collections.sort is stable, so equal times keep their input order.
        Collections.sort(latest, (a, b) -> Long.compare(toLong(b.added), toLong(a.added)));
        latestMovieStreams = latest;
        // The unsorted copy keeps the panel's order for the normal lists.
        movieStreams = new ArrayList<>(list);
    }

    public void setSeriesCategories(List<SeriesCategoryGetterSetter> list) {
        seriesCategories = new ArrayList<>(list);
    }

    public void setSeriesStreams(List<SeriesStreamsGetterSetter> list) {
        ArrayList<SeriesStreamsGetterSetter> latest = new ArrayList<>(list);
        // Same descending order, keyed by last_modified.
        Collections.sort(latest, (a, b) -> Long.compare(toLong(b.last_modified), toLong(a.last_modified)));
        latestSeriesStreams = latest;
        seriesStreams = new ArrayList<>(list);
    }

    /** The guide grouped by XMLTV channel id (a stream's epg_channel_id). */
    public void setLiveEpg(Map<String, List<LiveEpg>> byChannelId) {
        // Only the map is copied; the programme lists inside it are the caller's own.
        liveEpg = new HashMap<>(byChannelId);
    }

    // The panel sends unix seconds as text; anything else sorts as oldest.
    private static long toLong(String value) {
        try {
            // trim accepts padded numbers such as " 17 ". Null input throws inside the try, and
            // the broad catch turns it into 0, as it does for text that is not a number.
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}

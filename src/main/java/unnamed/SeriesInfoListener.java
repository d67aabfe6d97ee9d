/*
 * Handles the get_series_info reply for two screens, chosen by the runtime type of the stored
 * activity. For the series page it rebuilds the seasons list and its adapter and fills the hero
 * from "info". It then always calls loadSeriesInfo, even after a parse error, so the episode
 * request still follows. For EpisodeActivity it reads only the array of the activity's season,
 * builds each entry with episode, sorts by the stored "episodeSort" and sets the adapter. username
 * and password are set only by the SeasonActivity constructor.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.valvanor.player.Activities.EpisodeActivity;
import com.valvanor.player.Activities.SeasonActivity;
import com.valvanor.player.GetterSetter.EpisodeGetterSetter;
import com.valvanor.player.GetterSetter.SeasonGetterSetter;
import com.jazzi.tv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

/**
 * Reply of get_series_info. For the series page (SeasonActivity) it fills the season strip from
 * "seasons" (or, when the panel sends none, from the season keys of "episodes") and the hero from
 * "info", then asks for the episodes (loadSeriesInfo). For EpisodeActivity it shows the episodes of
 * the activity's season, in the stored episode order.
 */
public final class SeriesInfoListener implements Response.Listener<String> {
    /**
     * Typed as Object so one field can hold either screen. The public constructors ensure it is
     * one of the two, which the cast in onResponse relies on.
     */
    public final Object activity;
    public final int seriesId;
    public final String username;
    public final String password;

    public SeriesInfoListener(SeasonActivity activity, int seriesId, String username, String password) {
        this((Object) activity, seriesId, username, password);
    }

    public SeriesInfoListener(EpisodeActivity activity, int seriesId) {
        this((Object) activity, seriesId, null, null);
    }

    /**
     * Private, so the only way in is through the two typed constructors.
     */
    private SeriesInfoListener(Object activity, int seriesId, String username, String password) {
        this.activity = activity;
        this.seriesId = seriesId;
        this.username = username;
        this.password = password;
    }

    @Override
    public void onResponse(String response) {
        if (activity instanceof SeasonActivity) showSeries((SeasonActivity) activity, response);
        else showEpisodes((EpisodeActivity) activity, response);
    }

    private void showSeries(SeasonActivity a, String response) {
        if (a.isFinishing()) return;
        try {
            JSONObject json = new JSONObject(response);
            // Cleared first, so a repeated reply does not duplicate seasons.
            a.seasons.clear();
            JSONArray seasons = json.optJSONArray("seasons");
            // A missing "seasons" array leaves the list empty. Entries that are not objects are
            // skipped, and missing fields read as 0 through optInt.
            for (int i = 0; seasons != null && i < seasons.length(); i++) {
                JSONObject s = seasons.optJSONObject(i);
                if (s != null) a.seasons.add(new SeasonGetterSetter(s.optInt("season_number"), s.optInt("episode_count")));
            }
            JSONObject episodes = json.optJSONObject("episodes");
            // This fallback runs only when "seasons" produced nothing.
            if (a.seasons.isEmpty() && episodes != null) {
                for (Iterator<String> keys = episodes.keys(); keys.hasNext(); ) {
                    String key = keys.next();
                    JSONArray list = episodes.optJSONArray(key);
                    try {
                        // Example: key "2" holding 10 entries gives season 2 with a count of 10. A
                        // key whose value is not an array gives a count of 0, and non-numeric keys
                        // are skipped.
                        a.seasons.add(new SeasonGetterSetter(Integer.parseInt(key), list == null ? 0 : list.length()));
                    } catch (NumberFormatException ignored) {
                    }
                }
                // JSON keys come in no numeric order, so seasons are sorted ascending, e.g. keys
                // "10", "2" become 2, 10.
                Collections.sort(a.seasons, (x, y) -> Integer.compare(x.getSeason(), y.getSeason()));
            }
            a.seasonAdapter = new SeasonAdapter(a, a.seasons, a);
            a.seasonRecycler.setAdapter(a.seasonAdapter);
            JSONObject info = json.optJSONObject("info");
            if (info != null) SeasonActivity.populateSeriesInfo(a, info);
        } catch (JSONException e) {
            Toast.makeText(a, R.string.error_network_parse_error, Toast.LENGTH_SHORT).show();
        }
        // Runs after the catch as well, so episodes are requested even when this reply was
        // unreadable.
        a.loadSeriesInfo(username, seriesId, password);
    }

    private void showEpisodes(EpisodeActivity a, String response) {
        if (a.isFinishing()) return;
        ArrayList<EpisodeGetterSetter> list = new ArrayList<>();
        try {
            JSONObject episodes = new JSONObject(response).optJSONObject("episodes");
            // Season arrays are keyed by the season number as a string, e.g. season 3 reads "3". A
            // missing array leaves the list empty.
            JSONArray array = episodes == null ? null : episodes.optJSONArray(String.valueOf(a.season));
            for (int i = 0; array != null && i < array.length(); i++) {
                JSONObject e = array.optJSONObject(i);
                // i is passed so that a missing episode number falls back to the entry's 1-based
                // position.
                if (e != null) list.add(episode(e, i, a.season, seriesId));
            }
        } catch (JSONException e) {
            Toast.makeText(a, R.string.error_network_parse_error, Toast.LENGTH_SHORT).show();
        }
        // The empty default matches no branch and keeps the reply's order. "Normal" uses
        // SortComparator 29, and "A-Z" and "Z-A" use EpisodeNameComparator 0 and 1.
        String order = AccountPrefs.get(a).prefs.getString("episodeSort", "");
        if (order.equals("Normal")) Collections.sort(list, new SortComparator(29));
        else if (order.equals("A-Z")) Collections.sort(list, new EpisodeNameComparator(0));
        else if (order.equals("Z-A")) Collections.sort(list, new EpisodeNameComparator(1));
        a.episodes = list;
        a.adapter = new EpisodeAdapter(a, list, a, a);
        a.recyclerView.setAdapter(a.adapter);
        a.loader.setVisibility(View.GONE);
    }

    /** One entry of an "episodes" season array (index = its position there), read as SeasonActivity.parseEpisodes does. */
    public static EpisodeGetterSetter episode(JSONObject e, int index, int season, int seriesId) {
        JSONObject info = e.optJSONObject("info");
        // The first argument is always -1. Without "info", the text fields are empty strings and
        // tmdb_id is 0.
        EpisodeGetterSetter episode = new EpisodeGetterSetter(-1, e.optInt("id"), e.optString("title"),
                info != null ? info.optString("kinopoisk_url") : "", info != null ? info.optInt("tmdb_id") : 0,
                info != null ? info.optString("cover_big") : "", info != null ? info.optString("movie_image") : "",
                season, seriesId, e.optString("container_extension"),
                info != null ? info.optString("description") : "", info != null ? info.optString("duration") : "");
        // When "episode_num" is missing, the third entry, for example, gets 3.
        episode.setEpisodeNum(e.optInt("episode_num", index + 1));
        return episode;
    }
}

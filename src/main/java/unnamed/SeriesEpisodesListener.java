/*
 * Handles the episodes reply on the series page. It fills episodesBySeason through parseEpisodes,
 * shows one season's episodes and ends the loading state. A reply that cannot be parsed shows a
 * toast but is still parsed as an empty object, so the page always leaves loading. showSeason is
 * also a public entry point that switches the episode list to another season.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.valvanor.player.Activities.SeasonActivity;
import com.valvanor.player.GetterSetter.EpisodeGetterSetter;
import com.jazzi.tv.R;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Episodes reply of the series page (loadSeriesInfo): parses "episodes" per season, shows the
 * selected season (or the first one that has episodes), sets the hero play button and, for a
 * series nobody started, scrolls down to the seasons.
 */
public final class SeriesEpisodesListener implements Response.Listener<String> {
    public final SeasonActivity activity;
    public final int seriesId;

    public SeriesEpisodesListener(SeasonActivity activity, int seriesId) {
        this.activity = activity;
        this.seriesId = seriesId;
    }

    @Override
    public void onResponse(String response) {
        SeasonActivity a = activity;
        // The reply can arrive after the screen has started closing, and then its views are not
        // touched.
        if (a.isFinishing()) return;
        JSONObject episodes = null;
        try {
            episodes = new JSONObject(response).optJSONObject("episodes");
        } catch (JSONException e) {
            Toast.makeText(a, R.string.error_network_parse_error, Toast.LENGTH_SHORT).show();
        }
        // An empty object stands in when "episodes" is missing or the reply could not be read.
        SeasonActivity.parseEpisodes(a, episodes != null ? episodes : new JSONObject(), seriesId);
        int season = a.selectedSeason;
        // If the stored season has no entry, the first key in the map's iteration order is used,
        // e.g. selected 1 with keys {2, 3}. If the map is empty, the selection stays and
        // showSeason shows an empty list.
        if (!a.episodesBySeason.containsKey(season) && !a.episodesBySeason.isEmpty()) {
            season = a.episodesBySeason.keySet().iterator().next();
        }
        showSeason(a, season);
        a.loadingBar.setVisibility(View.GONE);
        a.updateHeroButtons();
        SeasonActivity.refreshAfterDelay(a);
    }

    /** Shows the episodes of a season number in the list and highlights its chip. */
    public static void showSeason(SeasonActivity a, int season) {
        a.selectedSeason = season;
        ArrayList<EpisodeGetterSetter> list = a.episodesBySeason.get(season);
        // Copying keeps later changes to a.episodes out of the map. A missing season gives an
        // empty list.
        a.episodes = list == null ? new ArrayList<>() : new ArrayList<>(list);
        a.adapter = new EpisodeAdapter(a, a.episodes, a, a);
        a.episodeRecycler.setAdapter(a.adapter);
        a.selectCurrentSeason();
    }
}

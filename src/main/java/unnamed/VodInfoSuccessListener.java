/*
 * Handles the get_vod_info reply on the main thread, where Volley delivers responses. It hides the
 * spinner, parses the "info" object, and writes each field into the screen only when the value is
 * not blank, so existing text stays when the server sends nothing. Fields an earlier source may
 * already have filled (genre, cast, name, poster, rating) are set only while still empty. Handling
 * ends by passing a positive tmdb_id to loadCastById for the cast.
 */
package unnamed;

import android.view.View;

import com.android.volley.Response;
import com.valvanor.player.Activities.MovieDetailActivity;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Reply of get_vod_info: fills the detail screen's director, plot, duration, release date, the
 * genre and cast when the catalogue row had none, the rating, title and poster when the movie
 * came from nowhere else, and the backdrop; a TMDB id starts the cast look-up by id.
 */
public final class VodInfoSuccessListener implements Response.Listener<String> {
    public final MovieDetailActivity activity;

    public VodInfoSuccessListener(MovieDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        MovieDetailActivity a = activity;
        // The spinner is hidden before parsing, so it goes away even for a reply that turns out
        // unusable.
        a.progressBar.setVisibility(View.GONE);
        JSONObject info;
        try {
            // Both unparsable text and a reply without an "info" object give null, which ends
            // handling quietly.
            info = new JSONObject(response).optJSONObject("info");
        } catch (Exception e) {
            info = null;
        }
        // A finishing screen is left alone, so no view updates or image loads are started for it.
        if (info == null || a.isFinishing()) return;
        show(a.directorInfo, MovieDetailActivity.optTrimmed(a, info, "director"));
        show(a.movieInfo, MovieDetailActivity.firstNonBlank(MovieDetailActivity.optTrimmed(a, info, "plot"), MovieDetailActivity.optTrimmed(a, info, "description")));
        show(a.durationInfo, MovieDetailActivity.optTrimmed(a, info, "duration"));
        show(a.releaseDateInfo, MovieDetailActivity.formatDate(MovieDetailActivity.firstNonBlank(
                MovieDetailActivity.optTrimmed(a, info, "releasedate"), MovieDetailActivity.optTrimmed(a, info, "release_date"))));
        String genre = MovieDetailActivity.optTrimmed(a, info, "genre");
        // Genre chips are drawn only together with the text, so this reply never adds chips when
        // the row already had a genre.
        if (a.genreInfo != null && MovieDetailActivity.isBlank(a.genreInfo.getText().toString()) && !MovieDetailActivity.isBlank(genre)) {
            a.genreInfo.setText(genre);
            a.showGenreChips(genre);
        }
        String cast = MovieDetailActivity.firstNonBlank(MovieDetailActivity.optTrimmed(a, info, "cast"), MovieDetailActivity.optTrimmed(a, info, "actors"));
        // The cast value is computed even when the view already has text, but show is called only
        // on an empty view.
        if (a.castInfo != null && MovieDetailActivity.isBlank(a.castInfo.getText().toString())) show(a.castInfo, cast);
        // The reply's rating is used only when no current movie is known or that movie's rating is
        // blank. Both the rating and the rating_5based values are handed to showRating.
        if (a.currentMovie() == null || MovieDetailActivity.isBlank(a.currentMovie().getRating())) {
            a.showRating(MovieDetailActivity.optTrimmed(a, info, "rating"), MovieDetailActivity.optTrimmed(a, info, "rating_5based"));
        }
        if (a.movieName != null && MovieDetailActivity.isBlank(a.movieName.getText().toString())) {
            show(a.movieName, MovieDetailActivity.optTrimmed(a, info, "name"));
        }
        String poster = MovieDetailActivity.optTrimmed(a, info, "movie_image");
        // A null drawable means nothing has been loaded into the view yet, so an earlier poster is
        // never replaced.
        if (a.movieImage != null && a.movieImage.getDrawable() == null && !MovieDetailActivity.isBlank(poster)) {
            ImageLoader.instance.with(a).load(poster).into(a.movieImage);
        }
        JSONArray backdrops = info.optJSONArray("backdrop_path");
        // The first backdrop_path element is tried before cover_big. optString(0) gives an empty
        // string for an empty array, which leaves the cover_big value as the other candidate.
        String backdrop = MovieDetailActivity.firstNonBlank(backdrops != null ? backdrops.optString(0) : "", MovieDetailActivity.optTrimmed(a, info, "cover_big"));
        if (a.coverImage != null && !backdrop.isEmpty()) {
            ImageLoader.instance.with(a).load(backdrop).into(a.coverImage);
        }
        // optInt yields 0 for a missing or non-numeric id, so only a positive id starts the
        // look-up.
        int tmdbId = info.optInt("tmdb_id");
        if (tmdbId > 0) MovieDetailActivity.loadCastById(a, tmdbId);
    }

    private static void show(android.widget.TextView view, String text) {
        // Blank text leaves the view's current content in place, and a layout without the view is
        // skipped.
        if (view != null && !MovieDetailActivity.isBlank(text)) view.setText(text);
    }
}

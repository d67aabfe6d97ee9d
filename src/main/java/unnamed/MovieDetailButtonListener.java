/*
 * One listener class serves every button of the movie detail screen, and the int fixed at
 * construction picks the branch, so each button gets its own instance with its own kind. Every
 * branch acts on the activity passed in and reads the movie through currentMovie() at click time
 * rather than holding its own copy.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.valvanor.player.Activities.MovieDetailActivity;
import com.valvanor.player.GetterSetter.MovieStreamsGetterSetter;

/**
 * Buttons of the movie detail screen: 0 back, 1 "no" of the download dialog, 2 download (refused
 * with a dialog while LPTV_PREF isProviderValid is "0"), 3 play (noted as recently watched), 4 add
 * to / remove from favourites.
 */
public final class MovieDetailButtonListener implements View.OnClickListener {
    public final MovieDetailActivity activity;
    public final int kind;

    public MovieDetailButtonListener(MovieDetailActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.onBackPressed();
                break;
            case 1:
                activity.downloadDialog.dismiss();
                break;
            case 2:
                // The default "1" makes a missing key count as valid, so only an explicit "0"
                // blocks the download; the null check that follows keeps loadDownloads from
                // running before a movie is available.
                if ("0".equals(activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("isProviderValid", "1"))) {
                    MovieDetailActivity.showProviderNotOfficialDialog(activity);
                } else if (activity.currentMovie() != null) {
                    MovieDetailActivity.loadDownloads(activity, true);
                }
                break;
            case 3:
                // The movie goes to the user's recently watched list (RECENTLY WATCHED).
                if (activity.currentMovie() != null) new ChannelHistoryDb(activity).addRecentMovie(activity.currentMovie(), activity.username);
                // Playback starts even when currentMovie() is null; only the history entry is
                // skipped in that case.
                MovieDetailActivity.playMovie(activity);
                break;
            // Any kind other than 0-3 toggles the favourite, and updateFavouriteState is called
            // only after the toggle has been stored.
            default:
                MovieStreamsGetterSetter movie = activity.currentMovie();
                if (movie != null) {
                    MovieStreamAdapter.toggleFavourite(activity, movie, activity.username);
                    activity.updateFavouriteState();
                }
        }
    }
}

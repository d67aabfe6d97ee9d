/*
 * Error handler shared by the series page and EpisodeActivity. The two constructors allow only
 * those two types, and the instanceof split followed by a cast in onErrorResponse relies on that.
 * Each branch hides its own loading view and runs DispatchRunnable action 3 on its episode list
 * synchronously, before the toast.
 */
package unnamed;

import android.app.Activity;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvanor.player.Activities.EpisodeActivity;
import com.valvanor.player.Activities.SeasonActivity;
import com.jazzi.tv.R;

/**
 * get_series_info failed (series page or EpisodeActivity): the loading placeholders stop and a
 * toast tells the user.
 */
public final class SeriesInfoErrorListener implements Response.ErrorListener {
    public final Activity activity;

    public SeriesInfoErrorListener(SeasonActivity activity) {
        this.activity = activity;
    }

    public SeriesInfoErrorListener(EpisodeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        // A closing screen is left untouched.
        if (activity.isFinishing()) return;
        if (activity instanceof SeasonActivity) {
            SeasonActivity a = (SeasonActivity) activity;
            a.loadingBar.setVisibility(View.GONE);
            new DispatchRunnable(3, a.episodeRecycler).run();
        } else {
            EpisodeActivity a = (EpisodeActivity) activity;
            a.loader.setVisibility(View.GONE);
            new DispatchRunnable(3, a.recyclerView).run();
        }
        Toast.makeText(activity, R.string.error_network_server_offline, Toast.LENGTH_SHORT).show();
    }
}

/*
 * On a failed guide request it hides the loader, the guide box and the upcoming list and shows the
 * no-guide view, so the pane never stays stuck on loading. The error itself is not inspected:
 * every failure gives the same view.
 */
package unnamed;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvanor.player.Activities.ChannelLiveActivity;

/** Error side of ChannelLiveActivity.loadEpg: the guide pane shows "no guide". */
public final class EpgErrorListener implements Response.ErrorListener {
    public final ChannelLiveActivity activity;

    public EpgErrorListener(ChannelLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.epgLoaderLayout.setVisibility(View.GONE);
        activity.noGuideEpgLayout.setVisibility(View.VISIBLE);
        activity.epgBoxLayout.setVisibility(View.GONE);
        activity.upcomingEpgScroll.setVisibility(View.GONE);
    }
}

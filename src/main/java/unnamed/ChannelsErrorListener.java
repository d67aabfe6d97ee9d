/*
 * Handles a failed get_live_streams request on the live screen by hiding the loading bar and
 * showing an empty channel list with the no-channel message.
 */
package unnamed;

import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvanor.player.Activities.ChannelLiveActivity;
import com.jazzi.tv.R;

import java.util.ArrayList;

/** get_live_streams failed: the channel list shows as empty. */
public final class ChannelsErrorListener implements Response.ErrorListener {
    public final ChannelLiveActivity activity;

    public ChannelsErrorListener(ChannelLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.loadingProgress.setVisibility(View.GONE);
        // A fresh empty list goes to the adapter before refreshChannelList runs, so neither keeps
        // channels from the previous category.
        activity.channelList = new ArrayList<>();
        activity.channelAdapter.updateList(activity.channelList, false, false);
        activity.refreshChannelList();
        activity.noStreamText.setText(activity.getString(R.string.no_channel_found));
        activity.noStreamText.setVisibility(View.VISIBLE);
    }
}

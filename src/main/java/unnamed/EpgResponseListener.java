/*
 * Turns a get_short_epg JSON reply into LiveEpg rows for the live channel's guide pane, then hands
 * them to the activity and clears its retry flag, whether or not parsing succeeded.
 */
package unnamed;

import android.util.Base64;

import com.android.volley.Response;
import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.GetterSetter.LiveEpg;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;

/**
 * Fills the guide pane from get_short_epg (ChannelLiveActivity.loadEpg): the entries become
 * LiveEpg rows with XMLTV-style times and go to showEpgList.
 */
public final class EpgResponseListener implements Response.Listener<String> {
    public final ChannelLiveActivity activity;

    public EpgResponseListener(ChannelLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        ArrayList<LiveEpg> list = new ArrayList<>();
        try {
            JSONArray listings = new JSONObject(response).getJSONArray("epg_listings");
            for (int i = 0; i < listings.length(); i++) {
                JSONObject json = listings.getJSONObject(i);
                // Titles arrive Base64-encoded and are decoded as UTF-8; descriptions are used as
                // sent.
                String title = new String(Base64.decode(json.optString("title"), Base64.DEFAULT), "UTF-8");
                // Timestamps are in seconds, so they are multiplied by 1000; for example 3600
                // becomes 3600000 ms before formatting.
                String start = activity.epgDateFormat.format(new Date(Long.parseLong(json.optString("start_timestamp")) * 1000L));
                String stop = activity.epgDateFormat.format(new Date(Long.parseLong(json.optString("stop_timestamp")) * 1000L));
                list.add(new LiveEpg(json.optString("channel_id"), title, json.optString("description"), start, stop));
            }
        } catch (Exception e) {
            // An unreadable reply shows as an empty guide.
        }
        // This runs after a success and after a failure alike; a failure partway keeps the rows
        // parsed before it.
        activity.needsEpgRetry = false;
        activity.showEpgList(list);
    }
}

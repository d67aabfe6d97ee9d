/*
 * Turns the reply text into a channel list and passes it to show, which stores it on the
 * requesting screen and refreshes that screen.
 */
package unnamed;

import android.app.Activity;

import com.android.volley.Response;
import com.valvanor.player.Activities.CatchUpActivity;
import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.EpgCategoryActivity;

import java.util.ArrayList;

/** get_live_streams reply of one category: the guide and catch-up screens list the parsed channels. */
public final class LiveStreamsResponseListener implements Response.Listener<String> {
    public final Activity activity;

    public LiveStreamsResponseListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        ArrayList list;
        try {
            // A parse failure is logged and replaced by an empty list, so the screen still
            // refreshes instead of waiting on a list that never arrives.
            list = ChannelLiveActivity.parseLiveStreams(null, response);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("Live streams: "), "LiveStreamsResponseListener");
            list = new ArrayList();
        }
        show(activity, list);
    }

    /** Binds the list on whichever of the two screens asked. */
    public static void show(Activity activity, ArrayList list) {
        // Any activity that is not the guide screen is cast to CatchUpActivity, so only these two
        // screens may use this listener; the guide sorts the list before showing it, catch-up
        // shows it in reply order.
        if (activity instanceof EpgCategoryActivity) {
            EpgCategoryActivity epg = (EpgCategoryActivity) activity;
            epg.streams = list;
            epg.sortAndRefreshStreams();
        } else {
            CatchUpActivity catchUp = (CatchUpActivity) activity;
            catchUp.streams = list;
            catchUp.refreshStreamList();
        }
    }
}

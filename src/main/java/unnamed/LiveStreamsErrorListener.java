/*
 * Treats any Volley failure, network or HTTP status, like an empty reply: it goes through the same
 * show path with an empty list, so the screen still refreshes, with no channels.
 */
package unnamed;

import android.app.Activity;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import java.util.ArrayList;

/** A failed get_live_streams: the guide or catch-up screen shows its empty channel list. */
public final class LiveStreamsErrorListener implements Response.ErrorListener {
    public final Activity activity;

    public LiveStreamsErrorListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        LiveStreamsResponseListener.show(activity, new ArrayList());
    }
}

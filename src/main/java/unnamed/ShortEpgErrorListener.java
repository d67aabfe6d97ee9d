/*
 * Only logs the failure as a warning under the tag "ShortEpg", with the error's text; no view is
 * touched.
 */
package unnamed;

import android.util.Log;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/** Error side of the player overlay's short-EPG request: the now/next texts stay as they are. */
public final class ShortEpgErrorListener implements Response.ErrorListener {
    @Override
    public void onErrorResponse(VolleyError error) {
        Log.w("ShortEpg", "get_short_epg failed: " + error);
    }
}

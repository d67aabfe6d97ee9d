/*
 * Any failure of the catch-up table request, whatever the VolleyError, is treated as no archive:
 * SimpleDataSuccessListener.showRows gets an empty list, which hides the loader and shows the
 * empty view.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvanor.player.Activities.CatchUpActivity;

import java.util.ArrayList;

/** A failed get_simple_data_table on catch-up: the empty archive is shown. */
public final class SimpleDataErrorListener implements Response.ErrorListener {
    public final CatchUpActivity activity;

    public SimpleDataErrorListener(CatchUpActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        SimpleDataSuccessListener.showRows(activity, new ArrayList());
    }
}

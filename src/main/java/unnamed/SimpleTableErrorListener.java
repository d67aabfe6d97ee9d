/*
 * Any failure of the guide's table request, whatever the VolleyError, is treated as no listings:
 * showRows gets an empty list, which hides the loader and shows the empty state.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvanor.player.Activities.EpgCategoryActivity;

import java.util.ArrayList;

/** A failed get_simple_data_table on the TV guide: the empty guide is shown. */
public final class SimpleTableErrorListener implements Response.ErrorListener {
    public final EpgCategoryActivity activity;

    public SimpleTableErrorListener(EpgCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        SimpleTableResponseListener.showRows(activity, new ArrayList());
    }
}

/*
 * Handles a failed get_series request for a category. It reads the highlighted category row from
 * categoryAdapter. Outside server-API mode it hands that id to selectCategory and stops. Otherwise
 * it records the id as selected and shows the empty state with the server-offline text.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valvanor.player.Activities.SeriesCategoryActivity;
import com.valvanor.player.GetterSetter.SeriesCategoryGetterSetter;
import com.jazzi.tv.R;

/**
 * get_series for a category failed. Without server-API mode the whole catalogue is cached, so the
 * category selected in the list is shown from the cache; otherwise it becomes the shown category
 * with an empty grid and the error text.
 */
public final class SeriesErrorListener implements Response.ErrorListener {
    public final SeriesCategoryActivity activity;

    public SeriesErrorListener(SeriesCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        if (activity.isFinishing()) return;
        SeriesCategoryAdapter categories = activity.categoryAdapter;
        int position = categories.selectedPosition;
        // Covers selectedPosition -1 and a position past the end after filtering. In that case no
        // id is recorded and the empty state is shown directly.
        if (position >= 0 && position < categories.items.size()) {
            int categoryId = ((SeriesCategoryGetterSetter) categories.items.get(position)).getCategory_id();
            if (!activity.useServerApi) {
                activity.selectCategory(categoryId);
                return;
            }
            activity.selectedCategoryId = categoryId;
        }
        SeriesResponseListener.showEmpty(activity, activity.getString(R.string.error_network_server_offline));
    }
}

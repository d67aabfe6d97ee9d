/*
 * Counts, in one pass over all cached series, how many fall in each category and how many belong
 * to categories not locked in LPTV_PREF. It then writes each count onto the matching category
 * object and keeps the totals in static fields for the list to read.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import com.valvanor.player.GetterSetter.SeriesCategoryGetterSetter;
import com.valvanor.player.GetterSetter.SeriesStreamsGetterSetter;

import java.util.HashMap;
import java.util.List;

/**
 * Series counts shown in the category list: each category's count from the cached series, the
 * total for ALL (series of categories that are not locked, as ALL lists them) and the number of
 * recently added series.
 */
public final class CategoryCounter {
    public static int total;
    public static int latest;

    public static void update(Context context, List<SeriesCategoryGetterSetter> categories, int latestCount) {
        SharedPreferences prefs = context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        HashMap<Integer, Integer> counts = new HashMap<>();
        int visible = 0;
        for (SeriesStreamsGetterSetter s : AppState.allData.getSeriesStreamsGetterSetters()) {
            Integer n = counts.get(s.category_id);
            counts.put(s.category_id, n == null ? 1 : n + 1);
            // A category is locked when LPTV_PREF holds true under its id as text, e.g. "7".
            // Example: series in categories 5, 5 and 7, with 7 locked, give counts 5→2 and 7→1 and
            // a total of 2.
            if (!prefs.getBoolean(String.valueOf(s.category_id), false)) visible++;
        }
        for (SeriesCategoryGetterSetter c : categories) {
            Integer n = counts.get(c.getCategory_id());
            // Categories with no cached series get 0, overwriting any earlier count.
            c.count = n == null ? 0 : n;
        }
        total = visible;
        latest = latestCount;
    }
}

/*
 * Counts the movies held in AppState.allData by category id in one pass, writes each count onto
 * the matching category object, and keeps ALL's total and the recent count in static fields the
 * category adapter reads.
 */
package unnamed;

import android.content.Context;

import com.valvanor.player.GetterSetter.MovieCategoryGetterSetter;
import com.valvanor.player.GetterSetter.MovieStreamsGetterSetter;

import java.util.HashMap;
import java.util.List;

/**
 * Movie counts shown in the category list: each category's count from the movies loaded at
 * start, the total for ALL and the number of recently added movies.
 */
public final class MovieCategoryCounts {
    public static int total;
    public static int latest;

    public static void refresh(Context context, List<MovieCategoryGetterSetter> categories, int latestCount) {
        HashMap<Integer, Integer> counts = new HashMap<>();
        List<MovieStreamsGetterSetter> movies = AppState.allData.getMovieStreamsGetterSetters();
        for (MovieStreamsGetterSetter m : movies) {
            Integer n = counts.get(m.category_id);
            // Example: movies in categories 5, 5 and 7 give {5: 2, 7: 1}.
            counts.put(m.category_id, n == null ? 1 : n + 1);
        }
        for (MovieCategoryGetterSetter c : categories) {
            Integer n = counts.get(c.getCategory_id());
            // A category with no loaded movies keeps whatever count it already had.
            if (n != null) c.count = n;
        }
        // ALL counts every movie in the loaded list.
        total = movies.size();
        latest = latestCount;
    }
}

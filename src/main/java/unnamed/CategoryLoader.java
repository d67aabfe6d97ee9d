/*
 * Turns the panel's JSON category replies into category objects stored in AppState.allData, one
 * save method per content type, all reading the array through objects. It also holds two helpers
 * for the player screens: a window colour mode setter and a D-pad chain that links a back button
 * to a row of boxes.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;

import com.valvanor.player.Activities.SplashActivity;
import com.valvanor.player.GetterSetter.LiveCategoryGetterSetter;
import com.valvanor.player.GetterSetter.MovieCategoryGetterSetter;
import com.valvanor.player.GetterSetter.SeriesCategoryGetterSetter;
import com.jazzi.tv.R;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Stores the panel's category lists (get_live/vod/series_categories) in the content store, sets
 * the player window's colour mode, and links the D-pad focus of the multi-screen boxes.
 */
public final class CategoryLoader {

    public static void saveLiveCategories(SplashActivity activity, String json) {
        ArrayList<LiveCategoryGetterSetter> list = new ArrayList<>();
        for (JSONObject o : objects(json)) {
            // Missing fields read as 0 or empty text through optInt and optString, so an entry
            // without category_id gets id 0.
            list.add(new LiveCategoryGetterSetter(o.optInt("category_id"), o.optString("category_name"),
                    o.optInt("parent_id"), 0, o.optString("logo")));
        }
        // The parsed list is stored even when it is empty, e.g. after a malformed reply.
        AppState.allData.setLiveCategories(list);
    }

    public static void saveMovieCategories(SplashActivity activity, String json) {
        ArrayList<MovieCategoryGetterSetter> list = new ArrayList<>();
        for (JSONObject o : objects(json)) {
            list.add(new MovieCategoryGetterSetter(o.optInt("category_id"), o.optString("category_name"),
                    o.optInt("parent_id"), 0, o.optString("logo")));
        }
        AppState.allData.setMovieCategories(list);
    }

    public static void saveSeriesCategories(SplashActivity activity, String json) {
        ArrayList<SeriesCategoryGetterSetter> list = new ArrayList<>();
        for (JSONObject o : objects(json)) {
            list.add(new SeriesCategoryGetterSetter(o.optInt("category_id"), o.optString("category_name"),
                    o.optInt("parent_id"), 0, o.optString("logo")));
        }
        AppState.allData.setSeriesCategories(list);
    }

    // A missing or malformed reply gives no categories.
    static ArrayList<JSONObject> objects(String json) {
        // Example: an array holding an object, the number 5 and null yields one object, since
        // non-object entries are skipped.
        ArrayList<JSONObject> list = new ArrayList<>();
        if (json == null || json.isEmpty()) {
            return list;
        }
        try {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.optJSONObject(i);
                if (o != null) {
                    list.add(o);
                }
            }
        } catch (Exception e) {
            // On a parse error the objects read so far are discarded, so callers get all entries
            // or none.
            list.clear();
        }
        return list;
    }

    /** mode is an ActivityInfo colour mode (1 = wide colour gamut) for the player window. */
    public static void setColorMode(Context context, int mode) {
        // Does nothing for a non-Activity context or below Android 8.0, where Window.setColorMode
        // is not available.
        if (context instanceof Activity && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ((Activity) context).getWindow().setColorMode(mode);
        }
    }

    /**
     * Back button above a row of boxes: down from back goes to the first box, up from any box to
     * back, and left/right move along the row. Missing views are skipped.
     */
    public static void linkFocus(View back, View... boxes) {
        // previous is the last non-null box, so a skipped null does not break the left/right
        // chain.
        View previous = null;
        for (View box : boxes) {
            if (box == null) {
                continue;
            }
            box.setFocusable(true);
            // Without a back view no up links are set, and the boxes are linked only to each
            // other.
            if (back != null) {
                // Links use view ids, so back and the boxes need distinct ids for them to resolve.
                box.setNextFocusUpId(back.getId());
                if (previous == null) {
                    back.setFocusable(true);
                    // Example: back B with boxes X, null, Y gives B down to X, X and Y up to B, X
                    // right to Y and Y left to X.
                    back.setNextFocusDownId(box.getId());
                }
            }
            if (previous != null) {
                previous.setNextFocusRightId(box.getId());
                box.setNextFocusLeftId(previous.getId());
            }
            previous = box;
        }
    }

    /** The two-box screens: back, box 1 and box 3. */
    public static void setupScreenFocus(Activity activity) {
        // Views missing from the layout come back as null and are skipped by linkFocus.
        linkFocus(activity.findViewById(R.id.btn_back_multiscreen), activity.findViewById(R.id.app_video_box1_1),
                activity.findViewById(R.id.app_video_box_3));
    }
}

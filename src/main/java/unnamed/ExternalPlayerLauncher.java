/*
 * Static helpers for the browse screens. launch finds the video players that can open a URL and
 * starts the one whose activity or app label matches the stored name, returning false so the
 * caller can play the URL itself. handleKey moves D-pad focus among the tab, the search box and
 * the category list, using rowOf to find the list row that holds the focused view. The remaining
 * methods collect genre and cast texts for filter values and copy or select stream lists.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewParent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.GetterSetter.FilterItem;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;
import com.valvanor.player.GetterSetter.SeriesStreamsGetterSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Static helpers of the browse screens: starting the external player chosen in the settings,
 * D-pad moves between the section tab, the category search box and the category list, the genre
 * and actor filter values of a series list, and copying or filtering stream lists.
 */
public final class ExternalPlayerLauncher {

    /** Hidden-string hook: returns its argument unchanged. */
    public static String decode(String text) {
        return text;
    }

    /**
     * Plays url in the installed video player whose label (its own or its app's) is playerName,
     * the name the settings store. False when there is no such player or it cannot be started, so
     * the caller falls back to the built-in player. resumeMs > 0 is passed as "position".
     */
    public static boolean launch(Context context, String url, String playerName, String type, int id, long resumeMs) {
        // A null or blank name means no external player is set.
        if (playerName == null || playerName.trim().isEmpty()) return false;
        PackageManager pm = context.getPackageManager();
        Uri uri = Uri.parse(url);
        Intent query = new Intent(Intent.ACTION_VIEW);
        query.setDataAndType(uri, "video/*");
        // Only activities that accept ACTION_VIEW for a video type are candidates, and the first
        // whose label matches is used.
        for (ResolveInfo info : pm.queryIntentActivities(query, 0)) {
            String name = playerName.trim();
            // Only the stored name is trimmed; either label may match, ignoring case.
            if (!name.equalsIgnoreCase(String.valueOf(info.loadLabel(pm)))
                    && !name.equalsIgnoreCase(String.valueOf(pm.getApplicationLabel(info.activityInfo.applicationInfo)))) continue;
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "video/*");
            intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
            // Sent as int milliseconds; a resume point of 0 or less sends no position extra.
            if (resumeMs > 0) intent.putExtra("position", (int) resumeMs);
            // Starting an activity from a non-activity context requires a new task.
            if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                context.startActivity(intent);
                return true;
            } catch (Exception e) {
                // A failed start returns false at once, without trying any later matching player.
                return false;
            }
        }
        return false;
    }

    /**
     * D-pad between the top of a browse screen and its category list: up from the first category
     * goes to the search box when it is shown, else to the tab; up from the search box goes to
     * the tab; down from the tab goes to the search box or the list, down from the search box to
     * the list. True when focus was moved.
     */
    public static boolean handleKey(KeyEvent event, View focused, RecyclerView categories, View tab, EditText search) {
        // Only key-down events act; key-up events and missing views fall through as unhandled.
        if (event.getAction() != KeyEvent.ACTION_DOWN || focused == null || categories == null) return false;
        boolean searchShown = search != null && search.isShown();
        int key = event.getKeyCode();
        if (key == KeyEvent.KEYCODE_DPAD_UP) {
            // Up from the search box always goes to the tab.
            if (focused == search) return tab != null && tab.requestFocus();
            View row = rowOf(focused, categories);
            // Only the row at adapter position 0 leaves the list upward; for other rows the list
            // moves focus itself.
            if (row != null && categories.getChildAdapterPosition(row) == 0) {
                return searchShown ? search.requestFocus() : tab != null && tab.requestFocus();
            }
        } else if (key == KeyEvent.KEYCODE_DPAD_DOWN) {
            if (focused == tab && searchShown) return search.requestFocus();
            // Down goes to the first laid-out child, which is not adapter position 0 when the list
            // is scrolled.
            if ((focused == tab || focused == search) && categories.getChildCount() > 0) {
                return categories.getChildAt(0).requestFocus();
            }
        }
        return false;
    }

    /** The direct child of list that holds view, or null when view is not in the list. */
    private static View rowOf(View view, RecyclerView list) {
        View row = view;
        // Walks up the parents, remembering the last view below the list; a parent that is not a
        // View ends the walk with null.
        for (ViewParent p = view.getParent(); p != null; p = p.getParent()) {
            if (p == list) return row;
            if (!(p instanceof View)) return null;
            row = (View) p;
        }
        return null;
    }

    public static ArrayList<FilterItem> getGenres(List<SeriesStreamsGetterSetter> series) {
        ArrayList<String> texts = new ArrayList<>();
        // Genre texts, possibly null, are passed as they are to MovieDatabase.filterItems to build
        // the filter values.
        for (SeriesStreamsGetterSetter s : series) texts.add(s.genre);
        return MovieDatabase.filterItems(texts);
    }

    public static ArrayList<FilterItem> getActors(List<SeriesStreamsGetterSetter> series) {
        ArrayList<String> texts = new ArrayList<>();
        for (SeriesStreamsGetterSetter s : series) texts.add(s.cast);
        return MovieDatabase.filterItems(texts);
    }

    public static ArrayList toArrayList(List list) {
        // A null list gives a new empty list; otherwise a shallow copy, so adding to or removing
        // from it leaves the source list alone.
        return list == null ? new ArrayList() : new ArrayList(list);
    }

    public static ArrayList filterByCategory(int categoryId, List<LiveStreamGetterSetter> streams) {
        ArrayList<LiveStreamGetterSetter> out = new ArrayList<>();
        // A null list gives an empty result; otherwise streams are kept only when their category
        // id matches exactly.
        if (streams == null) return out;
        for (LiveStreamGetterSetter s : streams) {
            if (s.getCategory_id() == categoryId) out.add(s);
        }
        return out;
    }
}

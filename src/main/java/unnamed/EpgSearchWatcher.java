/*
 * Filters the channel or category list of the guide or catch-up screen as the user types,
 * rebuilding the shown list from the activity's full list on each change. The activity must be one
 * of those two screens, or the cast fails. Mode 0 swaps the shared stream list and marks the
 * adapter as filtered, while mode 1 replaces the category adapter's own list. In both modes the
 * selection is cleared and the adapter redrawn.
 */
package unnamed;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;

import com.valvanor.player.Activities.CatchUpActivity;
import com.valvanor.player.Activities.EpgCategoryActivity;
import com.valvanor.player.GetterSetter.LiveCategoryGetterSetter;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Search fields of the guide and catch-up screens: mode 0 filters the channel list, mode 1 the
 * category list, by a case-insensitive substring of the name. An empty text shows the whole list.
 */
public final class EpgSearchWatcher implements TextWatcher {
    public final Activity activity;
    public final int mode;

    public EpgSearchWatcher(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        // The query is trimmed and lowercased once in the US locale, so " News " matches the same
        // rows as "news".
        String query = editable.toString().trim().toLowerCase(Locale.US);
        boolean epg = activity instanceof EpgCategoryActivity;
        if (mode == 0) {
            LiveStreamAdapter adapter = epg ? ((EpgCategoryActivity) activity).streamAdapter : ((CatchUpActivity) activity).streamAdapter;
            ArrayList all = epg ? ((EpgCategoryActivity) activity).streams : ((CatchUpActivity) activity).streams;
            // If the lists are not loaded yet, typing has no effect.
            if (adapter == null || all == null) return;
            ArrayList shown = new ArrayList();
            for (Object o : all) {
                String name = ((LiveStreamGetterSetter) o).getName();
                // A null name never matches a non-empty query but is still shown for an empty one.
                if (query.isEmpty() || (name != null && name.toLowerCase(Locale.US).contains(query))) shown.add(o);
            }
            // The stream list is a static field of LiveStreamAdapter, so every instance of that
            // adapter sees this list.
            LiveStreamAdapter.streams = shown;
            // The flag is set only while the query is non-empty; clearing the text resets it.
            adapter.filtered = !query.isEmpty();
            // -1 clears the highlight, because positions from the old list no longer point at the
            // same rows.
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
        } else {
            EpgCategoryAdapter adapter = epg ? ((EpgCategoryActivity) activity).categoryAdapter : ((CatchUpActivity) activity).categoryAdapter;
            ArrayList all = epg ? ((EpgCategoryActivity) activity).categories : ((CatchUpActivity) activity).categories;
            if (adapter == null || all == null) return;
            ArrayList shown = new ArrayList();
            for (Object o : all) {
                String name = ((LiveCategoryGetterSetter) o).getCategory_name();
                if (query.isEmpty() || (name != null && name.toLowerCase(Locale.US).contains(query))) shown.add(o);
            }
            adapter.categories = shown;
            adapter.selectedPosition = -1;
            adapter.notifyDataSetChanged();
        }
    }
}

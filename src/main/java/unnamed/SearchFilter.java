/*
 * An android.widget.Filter shared by several adapters and switched on mode. For modes 6 and 9,
 * performFiltering runs on the Filter's worker thread and only builds the narrowed list from the
 * unfiltered source. publishResults then runs on the main thread, installs that list in the
 * adapter and notifies it. For modes 10 and 11 the worker step returns empty results, and the
 * main-thread step passes the raw text to the adapter's own filter instead.
 */
package unnamed;

import android.content.Context;
import android.widget.Filter;

import com.valvanor.player.GetterSetter.LiveCategoryGetterSetter;
import com.valvanor.player.GetterSetter.SeasonGetterSetter;
import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Narrows a list to the rows whose name contains the text (case-insensitive); an empty text shows
 * every row. Modes: 6 live categories (CategoryLiveAdapter), 9 seasons (SeasonAdapter, by their
 * "Season N" label), 10 and 11 the series and series-category adapters, which filter themselves
 * (TextFilterable).
 */
public final class SearchFilter extends Filter {
    public final Object adapter;
    public final int mode;

    public SearchFilter(Object adapter, int mode) {
        this.adapter = adapter;
        this.mode = mode;
    }

    @Override
    protected FilterResults performFiltering(CharSequence text) {
        FilterResults results = new FilterResults();
        if (mode == 10 || mode == 11) {
            return results;
        }
        // Trimmed and lowered with Locale.ROOT, so matching does not depend on the device
        // language; for example, "  Spo " becomes "spo" and keeps "Sports".
        String query = text == null ? "" : text.toString().trim().toLowerCase(Locale.ROOT);
        ArrayList source = mode == 6 ? CategoryLiveAdapter.filteredCategories : ((SeasonAdapter) adapter).allItems;
        ArrayList shown = new ArrayList();
        for (Object item : source) {
            // An empty query keeps every row; the source list is only read and copied, never
            // changed.
            if (query.isEmpty() || label(item).toLowerCase(Locale.ROOT).contains(query)) {
                shown.add(item);
            }
        }
        results.values = shown;
        results.count = shown.size();
        return results;
    }

    @Override
    protected void publishResults(CharSequence text, FilterResults results) {
        switch (mode) {
            case 6:
                CategoryLiveAdapter.categories = (ArrayList) results.values;
                ((CategoryLiveAdapter) adapter).notifyDataSetChanged();
                return;
            case 9:
                ((SeasonAdapter) adapter).items = (ArrayList) results.values;
                ((SeasonAdapter) adapter).notifyDataSetChanged();
                return;
            default:
                ((TextFilterable) adapter).filter(text == null ? "" : text.toString());
        }
    }

    String label(Object item) {
        if (item instanceof LiveCategoryGetterSetter) {
            LiveCategoryGetterSetter category = (LiveCategoryGetterSetter) item;
            // Categories match on their translated name, the text the user sees.
            return AppState.translateCategory(((CategoryLiveAdapter) adapter).activity, category.getCategory_name());
        }
        Context context = ((SeasonAdapter) adapter).context;
        return context.getString(R.string.season_format, String.valueOf(((SeasonGetterSetter) item).getSeason()));
    }
}

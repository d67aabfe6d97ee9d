/*
 * Rebuilds the picker's shown list from the full list on each text change and asks the adapter to
 * redraw.
 */
package unnamed;

import com.valvanor.player.GetterSetter.LiveCategoryGetterSetter;

import java.util.ArrayList;
import java.util.Locale;

/** Narrows the picker's shown categories to the names containing the text (case-insensitive). */
public final class CategoryFilter implements TextFilterable {
    public final ArrayList<LiveCategoryGetterSetter> shown;
    public final ArrayList<LiveCategoryGetterSetter> all;
    public final CategoryAdapter adapter;

    public CategoryFilter(ArrayList<LiveCategoryGetterSetter> shown, ArrayList<LiveCategoryGetterSetter> all, CategoryAdapter adapter) {
        this.shown = shown;
        this.all = all;
        this.adapter = adapter;
    }

    @Override
    public void filter(String text) {
        // Locale.US keeps lower-casing the same whatever the device language.
        String query = text.toLowerCase(Locale.US);
        // shown is refilled in place, so the adapter must be showing this same list object for the
        // change to appear.
        shown.clear();
        for (LiveCategoryGetterSetter category : all) {
            String name = category.getCategory_name();
            // Empty text keeps every category; otherwise categories with a null name are dropped.
            // Example: "new" matches "NEWS" and "Newsroom".
            if (query.isEmpty() || (name != null && name.toLowerCase(Locale.US).contains(query))) shown.add(category);
        }
        adapter.notifyDataSetChanged();
    }
}

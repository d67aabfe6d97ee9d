/*
 * Checks the PIN typed into an adapter's category password dialog and, on a match, selects and
 * opens the category through that adapter's own screen. kind chooses both the adapter type and the
 * dialog field that holds the text box.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.jazzi.tv.R;

/**
 * "OK" of the locked-category dialog (view_password_verification). The entered text must be the
 * parental PIN; then the PIN is remembered for this session (AppState.passwords, so further
 * locked categories open directly), the dialog closes and the category opens. Kinds: 0 live
 * (CategoryLiveAdapter), 1 movies (MovieCategoryAdapter), 2 series (SeriesCategoryAdapter).
 */
public final class CategoryPasswordListener implements View.OnClickListener {
    public final Object adapter;
    public final View anchorView;
    public final int position;
    public final int categoryId;
    public final String categoryName;
    public final int kind;

    public CategoryPasswordListener(Object adapter, View anchorView, int position, int categoryId, String categoryName, int kind) {
        this.adapter = adapter;
        this.anchorView = anchorView;
        this.position = position;
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        this.kind = kind;
    }

    public CategoryPasswordListener(Object adapter, View anchorView, int position, int categoryId) {
        // Short form for the series list: no name and kind 2.
        this(adapter, anchorView, position, categoryId, null, 2);
    }

    @Override
    public void onClick(View view) {
        // Any kind other than 0 or 1 is treated as series, so adapter must match kind.
        Dialog dialog = kind == 0 ? ((CategoryLiveAdapter) adapter).loadingDialog
                : kind == 1 ? ((MovieCategoryAdapter) adapter).dialog : ((SeriesCategoryAdapter) adapter).dialog;
        // Surrounding spaces are trimmed before comparing.
        String entered = ((EditText) dialog.findViewById(R.id.edt_category_password)).getText().toString().trim();
        String pin = AccountState.provider.get(view.getContext()).getPin();
        // Exact match only; a null account PIN never matches, so every entry is refused. On
        // failure the dialog stays open for another try.
        if (!entered.equals(pin)) {
            Toast.makeText(view.getContext(), R.string.wrong_category_password, Toast.LENGTH_SHORT).show();
            return;
        }
        AppState.passwords.add(entered);
        dialog.dismiss();
        // In every branch the row is marked current and the list redrawn before the screen loads
        // the category.
        switch (kind) {
            case 0: {
                CategoryLiveAdapter live = (CategoryLiveAdapter) adapter;
                live.selectedPosition = position;
                live.notifyDataSetChanged();
                live.activity.onCategorySelected(position, categoryId);
                return;
            }
            case 1: {
                MovieCategoryAdapter movies = (MovieCategoryAdapter) adapter;
                movies.selectedPosition = position;
                movies.notifyDataSetChanged();
                movies.context.selectCategory(categoryId);
                return;
            }
            default: {
                SeriesCategoryAdapter series = (SeriesCategoryAdapter) adapter;
                series.selectedPosition = position;
                series.notifyDataSetChanged();
                series.context.fetchSeriesByCategory(categoryId);
            }
        }
    }
}

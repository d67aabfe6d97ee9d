/*
 * Closes the password dialog of whichever category adapter it was built for; kind picks both the
 * adapter's type and the dialog field to dismiss.
 */
package unnamed;

import android.view.View;

/**
 * "Close" of the locked-category dialog: 9 live (CategoryLiveAdapter), 14 movies
 * (MovieCategoryAdapter), 22 series (SeriesCategoryAdapter).
 */
public final class ButtonClickListener implements View.OnClickListener {
    public final int kind;
    public final Object adapter;

    public ButtonClickListener(int kind, Object adapter) {
        this.kind = kind;
        this.adapter = adapter;
    }

    @Override
    public void onClick(View view) {
        // Any kind other than 9 or 14 falls to the series branch, so the adapter passed in must
        // match kind or the cast throws ClassCastException.
        switch (kind) {
            case 9:
                ((CategoryLiveAdapter) adapter).loadingDialog.dismiss();
                return;
            case 14:
                ((MovieCategoryAdapter) adapter).dialog.dismiss();
                return;
            default:
                ((SeriesCategoryAdapter) adapter).dialog.dismiss();
        }
    }
}

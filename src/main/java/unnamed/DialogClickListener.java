/*
 * Click listener shared by several dialogs. onClick ignores both the clicked view and kind, and
 * always dismisses the dialog it was given.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Closes a dialog from one of its views (background, cancel or "no" button). Every kind in use
 * (2, 4, 5, 7, 14, 15, 16) only dismisses it.
 */
public final class DialogClickListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public DialogClickListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}

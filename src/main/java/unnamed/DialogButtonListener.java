/*
 * Click listener that always dismisses the dialog it was built with. Both kinds take the same
 * path, so one class serves either button.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;

/**
 * Buttons of the "provider not official" dialog: 13 OK and 14 cancel both close it.
 */
public final class DialogButtonListener implements View.OnClickListener {
    public final Dialog dialog;
    public final int kind;

    public DialogButtonListener(Dialog dialog, int kind) {
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        dialog.dismiss();
    }
}

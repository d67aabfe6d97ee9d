/*
 * Set as a dialog's key listener, it handles only Back and leaves every other key to the dialog's
 * normal handling.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Back key of dialogs that are not cancelable (category password, multi-screen pickers, the
 * series player choice): releasing Back closes the dialog. kind tells which screen built it.
 */
public final class BackKeyDismissListener implements DialogInterface.OnKeyListener {
    public final int kind;
    public final Object owner;

    public BackKeyDismissListener(int kind, Object owner) {
        this.kind = kind;
        this.owner = owner;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // Both the press and the release of Back are consumed, but only the release dismisses, so
        // one press closes the dialog once.
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
        }
        return true;
    }
}

package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

/**
 * Kind 1, the live screen's no-network dialog: it cannot be cancelled, so Back closes the dialog
 * and leaves the screen.
 */
public final class KeyDismissListener implements DialogInterface.OnKeyListener {
    public final int kind;

    public KeyDismissListener(int kind) {
        this.kind = kind;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        if (event.getAction() == KeyEvent.ACTION_UP) {
            dialog.dismiss();
            Activity owner = ((Dialog) dialog).getOwnerActivity();
            if (owner != null) {
                owner.finish();
            }
        }
        return true;
    }
}

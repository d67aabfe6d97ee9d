/*
 * Key listener that closes a dialog when Back is released. The kind decides the target's type, and
 * any kind other than 0 or 1 closes the reason dialog.
 */
package unnamed;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;

import com.valvanor.player.Activities.MovieStreamActivity;

/**
 * Back closes a dialog: kind 0 the movie filter dialog, 1 the dialog given as target, 2 the
 * movie feedback-reason dialog.
 */
public final class DialogKeyListener implements DialogInterface.OnKeyListener {
    public final Object target;
    public final int kind;

    public DialogKeyListener(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
        // Only the release of Back is handled. The press and every other key return false, so the
        // dialog handles them as usual.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) return false;
        switch (kind) {
            case 0: ((MovieStreamActivity) target).filterDialog.dismiss(); break;
            case 1: ((Dialog) target).dismiss(); break;
            default: ((MovieStreamActivity) target).reasonDialog.dismiss();
        }
        // Returning true marks the Back release as consumed, so the dialog's own Back handling is
        // skipped.
        return true;
    }
}

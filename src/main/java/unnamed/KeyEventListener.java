/*
 * Handles Back in the settings dialogs and closes a dialog chosen by kind, not by which dialog
 * sent the event. Kind 10 closes the player selector; any other kind closes the theme dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.valvanor.player.Activities.SettingActivity;

/** Back in a settings dialog closes it: kind 10 the player selector, 12 the theme image dialog. */
public final class KeyEventListener implements DialogInterface.OnKeyListener {
    public final SettingActivity activity;
    public final int kind;

    public KeyEventListener(SettingActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Any other key, and the press-down of Back, returns false and is left to the dialog's
        // default handling.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) return false;
        if (kind == 10) activity.playerSelectorDialog.dismiss();
        else activity.themeDialog.dismiss();
        return true;
    }
}

/*
 * Handles the back key on a ParentalControlActivity dialog by dismissing the dialog and setting
 * the activity's checkbox to the opposite of previousState.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.valvanor.player.Activities.ParentalControlActivity;

public final class DismissOnBackListener implements DialogInterface.OnKeyListener {
    public final ParentalControlActivity activity;
    public final boolean previousState;

    public DismissOnBackListener(ParentalControlActivity activity, boolean previousState) {
        this.activity = activity;
        this.previousState = previousState;
    }

    @Override
    public final boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
        // Reacts only to the back key's release, so one press acts once; other keys and the press
        // itself fall through.
        if (keyCode != KeyEvent.KEYCODE_BACK || event.getAction() != KeyEvent.ACTION_UP) return false;
        activity.dialog.dismiss();
        activity.checkBox.setChecked(!previousState);
        return true;
    }
}

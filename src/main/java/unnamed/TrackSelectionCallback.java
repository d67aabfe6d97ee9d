/*
 * Resets the static TrackSelectionDialog.isShowing flag whenever the dialog closes, whatever
 * closed it.
 */
package unnamed;

import android.content.DialogInterface;

import com.valvanor.player.track_selection_dialog.TrackSelectionDialog;

/** Clears the "track dialog showing" flag once the dialog is gone. */
public final class TrackSelectionCallback implements DialogInterface.OnDismissListener {
    @Override
    public void onDismiss(DialogInterface dialog) {
        TrackSelectionDialog.isShowing = false;
    }
}

/*
 * Key listener for the dashboard fragment's dialogs. When the back key is released, it dismisses
 * the options dialog if type is 0 and the confirm dialog for any other type, and consumes that
 * event.
 */
package unnamed;

import android.content.DialogInterface;
import android.view.KeyEvent;

import com.valvanor.player.Fragments.MainDashboardFragment;

public final class DialogKeyDismissListener implements DialogInterface.OnKeyListener {

    public final int type;

  public final MainDashboardFragment fragment;

  public DialogKeyDismissListener(MainDashboardFragment fragment, int type) {

    this.type = type;
    this.fragment = fragment;
  }

  @Override
  public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
      switch (type) {
          case 0:
              // Only ACTION_UP is matched, so the ACTION_DOWN half of the back press returns false
              // and is left to the dialog's default key handling.
              if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                  this.fragment.optionsDialog.dismiss();
                  return true;
              }
              break;
          default:
              if (keyCode == KeyEvent.KEYCODE_BACK && keyEvent.getAction() == KeyEvent.ACTION_UP) {
                  this.fragment.confirmDialog.dismiss();
                  return true;
              }
              break;
      }
      return false;
  }
}

/*
 * Dialog button listener that closes the dialog it is attached to. Type 0, type 1 and every other
 * value run the same dismiss call, so the constructor argument does not change what a click does.
 */
package unnamed;

import android.content.DialogInterface;


public final class DismissClickListener implements DialogInterface.OnClickListener {

  public final int type;

  public DismissClickListener(int type) {

    this.type = type;
  }

  @Override
  public final void onClick(DialogInterface dialogInterface, int which) {
      switch (type) {
          case 0:
              dialogInterface.dismiss();
              return;
          case 1:
              dialogInterface.dismiss();
              return;
          default:
              dialogInterface.dismiss();
              return;
      }
  }
}

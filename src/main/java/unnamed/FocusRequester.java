/*
 * Runnable that moves focus to one of the dashboard activity's static tab views, chosen by type 0,
 * 1 or 2. Any other type, or a tab that is still null, leaves focus unchanged.
 */
package unnamed;

import android.view.View;

import com.valvanor.player.Activities.NewDashboardActivity;

public final class FocusRequester implements Runnable {

  public final int type;

  public FocusRequester(int type) {

    this.type = type;
  }

  @Override
  public final void run() {
      View target = null;
      if (type == 0 && NewDashboardActivity.firstTab != null) {
          target = NewDashboardActivity.firstTab;
      } else if (type == 1 && NewDashboardActivity.secondTab != null) {
          target = NewDashboardActivity.secondTab;
      } else if (type == 2) {
          target = NewDashboardActivity.thirdTab;
      }
      if (target != null) {
          target.requestFocus();
      }
  }
}

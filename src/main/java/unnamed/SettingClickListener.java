/*
 * Click handler for SettingActivity whose mode chooses the action: 0 opens NewDashboardActivity
 * and closes the settings screen, 1 just closes it, and 2 to 6 dismiss one of its dialogs. Modes 5
 * and 6 both dismiss playerSelectorDialog, and any other mode value dismisses epgDialog.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SettingActivity;

public final class SettingClickListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final int mode;
    public SettingClickListener(SettingActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        switch (mode) {
            case 0:
                // The dashboard is started before finish, so the settings screen is replaced by
                // it.
                activity.startActivity(new Intent(activity, NewDashboardActivity.class));
                activity.finish();
                break;
            case 1:
                activity.finish();
                break;
            case 2:
                activity.playerDialog.dismiss();
                break;
            case 3:
                activity.tmdbDialog.dismiss();
                break;
            case 4:
                activity.catchupDialog.dismiss();
                break;
            case 5:
                activity.playerSelectorDialog.dismiss();
                break;
            case 6:
                activity.playerSelectorDialog.dismiss();
                break;
            default:
                activity.epgDialog.dismiss();
        }
    }
}

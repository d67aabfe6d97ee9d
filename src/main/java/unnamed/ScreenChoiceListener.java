/*
 * Handles choices in the settings activity's screen-layout dialog. Index 0, 1 or 2 shows the
 * matching image in bannerView and stores "screen3", "screen4" or "screen5" as pendingPlayerName;
 * any other index only closes the dialog.
 */
package unnamed;

import android.view.View;

import com.valvanor.player.Activities.SettingActivity;
import com.jazzi.tv.R;

public final class ScreenChoiceListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final int index;

    public ScreenChoiceListener(SettingActivity settingActivity, int index) {
        this.index = index;
        this.activity = settingActivity;
    }

    @Override
    public final void onClick(View view) {
        // Every branch ends by dismissing multiDialog. Index values other than 0 to 2 leave
        // bannerView and pendingPlayerName unchanged, and this listener only stores the name
        // without applying it.
        switch (this.index) {
            case 0:
                this.activity.bannerView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.img_screen3));
                this.activity.pendingPlayerName = "screen3";
                this.activity.multiDialog.dismiss();
                return;
            case 1:
                this.activity.bannerView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.img_screen4));
                this.activity.pendingPlayerName = "screen4";
                this.activity.multiDialog.dismiss();
                return;
            case 2:
                this.activity.bannerView.setImageDrawable(this.activity.getResources().getDrawable(R.drawable.img_screen5));
                this.activity.pendingPlayerName = "screen5";
                this.activity.multiDialog.dismiss();
                return;
            default:
                this.activity.multiDialog.dismiss();
                return;
        }
    }
}

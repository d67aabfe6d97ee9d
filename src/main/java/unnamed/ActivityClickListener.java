/*
 * Each instance carries a screen and a number. onClick first checks for the settings screen and
 * otherwise casts to the series page, so any other activity type fails the cast. Logout takes two
 * steps: kind 1 builds a dialog whose buttons get new instances with kinds 4 and 5, and those read
 * the same dialog field back. Kinds 0, 10 and 11 and the default case each start another screen.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.valvanor.player.Activities.DownloadsActivity;
import com.valvanor.player.Activities.LoginUsernamePasswordActivity;
import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SeasonActivity;
import com.valvanor.player.Activities.SettingActivity;
import com.valvanor.player.Activities.SplashActivity;
import com.valvanor.player.GetterSetter.SeriesStreamsGetterSetter;
import com.jazzi.tv.R;

/**
 * Buttons of two screens, told apart by the activity.
 * SeasonActivity (series page): 0 settings, 1 logout (asks first; 4 yes, 5 no), 2 add to or remove
 * from the favourites, 3 back, 7 closes the download dialog, 10 dashboard, 11 reload all content,
 * 12 downloads.
 * SettingActivity (theme image dialog): 0 picks another image (request 202), 1 closes the dialog.
 * SettingActivity also builds kinds 5 and 9 (its actionClickListener / optionClickListener fields)
 * without attaching them to a view; they do nothing.
 */
public final class ActivityClickListener implements View.OnClickListener {
    public final Activity activity;
    public final int kind;

    public ActivityClickListener(Activity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        // On this screen, kinds other than 0 and 1 reach the return and do nothing.
        if (activity instanceof SettingActivity) {
            SettingActivity settingActivity = (SettingActivity) activity;
            if (kind == 0) {
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                // The picked image comes back to SettingActivity's result handling under request
                // code 202.
                settingActivity.startActivityForResult(pick, 202);
            } else if (kind == 1) {
                settingActivity.themeDialog.dismiss();
            }
            return;
        }
        SeasonActivity seasonActivity = (SeasonActivity) activity;
        switch (kind) {
            case 0:
                seasonActivity.startActivity(new Intent(seasonActivity, SettingActivity.class));
                break;
            case 1:
                seasonActivity.dialog = new Dialog(seasonActivity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                seasonActivity.dialog.setContentView(R.layout.custom_logout_dilogue);
                seasonActivity.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                // The dialog takes 95% of the screen in each direction; for example, a 1920x1080
                // display gives 1824x1026.
                seasonActivity.dialog.getWindow().setLayout((int) (seasonActivity.getResources().getDisplayMetrics().widthPixels * 0.95),
                        (int) (seasonActivity.getResources().getDisplayMetrics().heightPixels * 0.95));
                // The dialog is not cancelable, so Back and outside touches cannot close it; only
                // the yes and no buttons do.
                seasonActivity.dialog.setCancelable(false);
                seasonActivity.dialog.findViewById(R.id.btn_yes).setOnClickListener(new ActivityClickListener(seasonActivity, 4));
                seasonActivity.dialog.findViewById(R.id.btn_no).setOnClickListener(new ActivityClickListener(seasonActivity, 5));
                seasonActivity.dialog.show();
                break;
            case 2: {
                // The shown series is the favoriteStreams entry at favoriteIndex; after the
                // toggle, the button is redrawn to match the new state.
                SeriesStreamsGetterSetter series = (SeriesStreamsGetterSetter) seasonActivity.favoriteStreams.get(seasonActivity.favoriteIndex);
                SeriesAdapterHelper.toggleFavourite(seasonActivity, series, seasonActivity.username);
                seasonActivity.updateFavoriteButton();
                break;
            }
            case 3:
                seasonActivity.finish();
                break;
            case 4:
                seasonActivity.dialog.dismiss();
                PrefsHolder.get(seasonActivity).clearAll();
                // Both PrefsHolder's store and LPTV_PREF are emptied before the login screen
                // opens, so no earlier account data remains.
                seasonActivity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().clear().apply();
                LoginUsernamePasswordActivity.start(seasonActivity);
                // finishAffinity closes every activity of the task, so Back from the login screen
                // cannot return here.
                seasonActivity.finishAffinity();
                break;
            case 5:
                seasonActivity.dialog.dismiss();
                break;
            case 7:
                seasonActivity.downloadLimitDialog.dismiss();
                break;
            case 10:
                seasonActivity.startActivity(new Intent(seasonActivity, NewDashboardActivity.class));
                break;
            case 11: {
                Intent intent = new Intent(seasonActivity, SplashActivity.class);
                // Restarts the splash screen with isFromLogin set, then closes every screen of the
                // task so the app continues only from the splash.
                intent.putExtra("isFromLogin", true);
                seasonActivity.startActivity(intent);
                seasonActivity.finishAffinity();
                break;
            }
            default:
                // Reached by kind 12 and by every kind not listed above, such as 6, 8 and 9.
                seasonActivity.startActivity(new Intent(seasonActivity, DownloadsActivity.class));
        }
    }
}

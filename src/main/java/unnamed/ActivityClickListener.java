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
        if (activity instanceof SettingActivity) {
            SettingActivity s = (SettingActivity) activity;
            if (kind == 0) {
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                s.startActivityForResult(pick, 202);
            } else if (kind == 1) {
                s.themeDialog.dismiss();
            }
            return;
        }
        SeasonActivity a = (SeasonActivity) activity;
        switch (kind) {
            case 0:
                a.startActivity(new Intent(a, SettingActivity.class));
                break;
            case 1:
                a.dialog = new Dialog(a, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                a.dialog.setContentView(R.layout.custom_logout_dilogue);
                a.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                a.dialog.getWindow().setLayout((int) (a.getResources().getDisplayMetrics().widthPixels * 0.95),
                        (int) (a.getResources().getDisplayMetrics().heightPixels * 0.95));
                a.dialog.setCancelable(false);
                a.dialog.findViewById(R.id.btn_yes).setOnClickListener(new ActivityClickListener(a, 4));
                a.dialog.findViewById(R.id.btn_no).setOnClickListener(new ActivityClickListener(a, 5));
                a.dialog.show();
                break;
            case 2: {
                SeriesStreamsGetterSetter series = (SeriesStreamsGetterSetter) a.favoriteStreams.get(a.favoriteIndex);
                SeriesAdapterHelper.toggleFavourite(a, series, a.username);
                a.updateFavoriteButton();
                break;
            }
            case 3:
                a.finish();
                break;
            case 4:
                a.dialog.dismiss();
                PrefsHolder.get(a).clearAll();
                a.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().clear().apply();
                LoginUsernamePasswordActivity.start(a);
                a.finishAffinity();
                break;
            case 5:
                a.dialog.dismiss();
                break;
            case 7:
                a.downloadLimitDialog.dismiss();
                break;
            case 10:
                a.startActivity(new Intent(a, NewDashboardActivity.class));
                break;
            case 11: {
                Intent intent = new Intent(a, SplashActivity.class);
                intent.putExtra("isFromLogin", true);
                a.startActivity(intent);
                a.finishAffinity();
                break;
            }
            default:
                a.startActivity(new Intent(a, DownloadsActivity.class));
        }
    }
}

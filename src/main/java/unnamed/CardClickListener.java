/*
 * Handles every tap in the episode screen's toolbar and in the two dialogs it opens, with code
 * choosing the action. Code 11 and the default branch build a dialog on the activity and wire its
 * buttons to new instances with codes 0/1 or 2/3. Those instances then read and write the
 * activity's sortOrder, sortDialog and logoutDialog fields. So the sort dialog must have been
 * opened through code 11 before codes 0 or 1 run, and the logout dialog through the default branch
 * before 2 or 3.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.RadioButton;

import com.valvanor.player.Activities.DownloadsActivity;
import com.valvanor.player.Activities.EpisodeActivity;
import com.valvanor.player.Activities.LoginUsernamePasswordActivity;
import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SettingActivity;
import com.valvanor.player.Activities.SplashActivity;
import com.jazzi.tv.R;

import java.util.Collections;

/**
 * Toolbar cards of EpisodeActivity: 7 search, 8 home, 9 reload all content, 10 downloads,
 * 11 episode order, 12 settings, 13 logout. Internal: 0/1 the order dialog's save/close,
 * 2/3 the logout dialog's yes/no.
 */
public final class CardClickListener implements View.OnClickListener {
    public final EpisodeActivity activity;
    public final int code;

    public CardClickListener(EpisodeActivity activity, int code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onClick(View view) {
        EpisodeActivity a = activity;
        switch (code) {
            // An order other than the three known names leaves the episode list as it is, but the
            // choice is still saved.
            case 0: {
                // Stores the order picked through SortRadioListener and applies it as onResume does.
                SharedPreferences prefs = AccountPrefs.get(a).prefs;
                prefs.edit().putString("episodeSort", a.sortOrder).apply();
                if (a.sortOrder.equals("Normal")) Collections.sort(a.episodes, new SortComparator(29));
                else if (a.sortOrder.equals("A-Z")) Collections.sort(a.episodes, new EpisodeNameComparator(0));
                else if (a.sortOrder.equals("Z-A")) Collections.sort(a.episodes, new EpisodeNameComparator(1));
                // Re-applies the search text, so a searched grid shows the new order too.
                a.adapter.filter(a.searchView.getText().toString());
                a.sortDialog.dismiss();
                return;
            }
            case 1:
                a.sortDialog.dismiss();
                return;
            // Logout drops both stored preference sets before the login screen starts, including
            // LPTV_PREF with its category locks and load flags.
            case 2:
                a.logoutDialog.dismiss();
                PrefsHolder.get(a).clearAll();
                a.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().clear().apply();
                LoginUsernamePasswordActivity.start(a);
                // finishAffinity closes every activity of this task, so Back cannot return to the
                // signed-out screens.
                a.finishAffinity();
                return;
            case 3:
                a.logoutDialog.dismiss();
                return;
            // The card's visibility is the toggle state: a hidden or gone card opens, a visible
            // one closes. Closing also clears the typed text.
            case 7: {
                // Search mode (searchOpen) lets RecyclerScrollListener 3 hide the bar while scrolled.
                boolean open = a.searchLayoutCard.getVisibility() != View.VISIBLE;
                a.searchOpen = open;
                a.searchLayoutCard.setVisibility(open ? View.VISIBLE : View.GONE);
                if (open) a.searchView.requestFocus();
                else a.searchView.setText("");
                return;
            }
            case 8:
                a.startActivity(new Intent(a, NewDashboardActivity.class));
                return;
            // Reload starts the splash screen with isFromLogin set and finishes the whole task, so
            // loading runs again with no screens left behind.
            case 9: {
                Intent intent = new Intent(a, SplashActivity.class);
                intent.putExtra("isFromLogin", true);
                a.startActivity(intent);
                a.finishAffinity();
                return;
            }
            case 10:
                a.startActivity(new Intent(a, DownloadsActivity.class));
                return;
            case 11: {
                // The dialog starts from the saved order, "Normal" when none is saved. sortOrder
                // holds the pending pick until Save stores it.
                a.sortOrder = AccountPrefs.get(a).prefs.getString("episodeSort", "Normal");
                a.sortDialog = new Dialog(a, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                a.sortDialog.setContentView(R.layout.dialog_episode_sort);
                RadioButton normal = a.sortDialog.findViewById(R.id.rb_normal);
                RadioButton aToZ = a.sortDialog.findViewById(R.id.rb_atoz);
                RadioButton zToA = a.sortDialog.findViewById(R.id.rb_ztoa);
                normal.setChecked(a.sortOrder.equals("Normal"));
                aToZ.setChecked(a.sortOrder.equals("A-Z"));
                zToA.setChecked(a.sortOrder.equals("Z-A"));
                // Each radio listener gets the other two buttons and its own index: 0 Normal, 1
                // A-Z, 2 Z-A.
                normal.setOnCheckedChangeListener(new SortRadioListener(a, aToZ, zToA, 0));
                aToZ.setOnCheckedChangeListener(new SortRadioListener(a, normal, zToA, 1));
                zToA.setOnCheckedChangeListener(new SortRadioListener(a, normal, aToZ, 2));
                a.sortDialog.findViewById(R.id.bt_sort_save).setOnClickListener(new CardClickListener(a, 0));
                a.sortDialog.findViewById(R.id.bt_sort_close).setOnClickListener(new CardClickListener(a, 1));
                a.sortDialog.show();
                return;
            }
            case 12:
                a.startActivity(new Intent(a, SettingActivity.class));
                return;
            // Code 13 and any code not listed above end here and only ask for confirmation. Only
            // the yes button (code 2) logs out.
            default: {
                a.logoutDialog = new Dialog(a, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                a.logoutDialog.setContentView(R.layout.dialog_logout_confirm);
                a.logoutDialog.findViewById(R.id.btn_logout_yes).setOnClickListener(new CardClickListener(a, 2));
                a.logoutDialog.findViewById(R.id.btn_logout_no).setOnClickListener(new CardClickListener(a, 3));
                a.logoutDialog.show();
            }
        }
    }
}

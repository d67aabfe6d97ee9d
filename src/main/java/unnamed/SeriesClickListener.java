/*
 * A single OnClickListener class drives the series screen's buttons and its own dialogs, and the
 * action code given at construction picks the branch. Dialog buttons are wired with new instances
 * of this class. The logout dialog lives in secondaryDialog and the sort dialog in dialog, and the
 * actions that dismiss them expect those fields to hold the dialog just shown. The search and
 * filter panels are kept exclusive: opening one closes the other and clears its state. The chosen
 * sort is stored as "seriesSort" in the account prefs, and the grid is then rebuilt through
 * populateSeries.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.Toast;

import com.valvanor.player.Activities.DownloadsActivity;
import com.valvanor.player.Activities.LoginUsernamePasswordActivity;
import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SeriesCategoryActivity;
import com.valvanor.player.Activities.SettingActivity;
import com.valvanor.player.Activities.SplashActivity;
import com.jazzi.tv.R;

/**
 * Cards and buttons of the series screen: 0 logout (asks first), 4 logo and 11 home (dashboard),
 * 5 genre and 6 actor picker, 7 reset filter, 9 search panel, 10 filter panel, 12 reload all
 * content, 13 downloads, 14 sort order, 15 settings. The dialogs built here use 1 save sort, 3 close
 * sort, 2 logout, 8 close logout.
 */
public final class SeriesClickListener implements View.OnClickListener {
    /** Sort keys of the sort dialog's radio buttons (normal, A-Z, Z-A, server order). */
    static final String[] SORT_KEYS = {"Normal", "A-Z", "Z-A", "Server"};
    /**
     * Runs parallel to SORT_KEYS: the button at index i stands for the key at index i, and both
     * saving and restoring depend on this order.
     */
    static final int[] SORT_BUTTONS = {R.id.rb_normal, R.id.rb_atoz, R.id.rb_ztoa, R.id.rb_lastadded};

    public final SeriesCategoryActivity activity;
    /**
     * Fixed per instance and picks the branch in onClick.
     */
    public final int action;

    public SeriesClickListener(SeriesCategoryActivity activity, int action) {
        this.activity = activity;
        this.action = action;
    }

    @Override
    public void onClick(View view) {
        SeriesCategoryActivity a = activity;
        switch (action) {
            case 0: {
                // The logout confirmation fills 95% of the screen, e.g. 1080x1920 gives 1026x1824.
                // It cannot be cancelled, so only its yes or no button closes it.
                a.secondaryDialog = new Dialog(a, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                a.secondaryDialog.setContentView(R.layout.custom_logout_dilogue);
                a.secondaryDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                a.secondaryDialog.getWindow().setLayout((int) (a.getResources().getDisplayMetrics().widthPixels * 0.95),
                        (int) (a.getResources().getDisplayMetrics().heightPixels * 0.95));
                a.secondaryDialog.setCancelable(false);
                // Yes goes to action 2 (log out) and no goes to action 8 (close).
                a.secondaryDialog.findViewById(R.id.btn_yes).setOnClickListener(new SeriesClickListener(a, 2));
                a.secondaryDialog.findViewById(R.id.btn_no).setOnClickListener(new SeriesClickListener(a, 8));
                a.secondaryDialog.show();
                break;
            }
            case 1: {
                String key = "Server";
                // The last checked button wins. If none is checked, the key stays "Server". This
                // reads a.dialog, so it needs the dialog that showSortDialog built.
                for (int i = 0; i < SORT_BUTTONS.length; i++) {
                    if (((RadioButton) a.dialog.findViewById(SORT_BUTTONS[i])).isChecked()) key = SORT_KEYS[i];
                }
                AccountPrefs.get(a).prefs.edit().putString("seriesSort", key).apply();
                a.dialog.dismiss();
                // Rebuilds the current category in the new order. The stored isSeriesAllLoaded
                // flag is passed on and reads as false when absent.
                a.populateSeries(a.selectedCategoryId, a.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean("isSeriesAllLoaded", false));
                break;
            }
            case 2:
                a.secondaryDialog.dismiss();
                // Both the account prefs and LPTV_PREF are wiped, including lock flags and
                // isSeriesAllLoaded. finishAffinity then closes this task's activities, so back
                // cannot return to the logged-out screen.
                PrefsHolder.get(a).clearAll();
                a.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().clear().apply();
                LoginUsernamePasswordActivity.start(a);
                a.finishAffinity();
                break;
            case 3:
                a.dialog.dismiss();
                break;
            case 5:
            case 6:
                // filterMode 0 picks a genre, 1 an actor (onFilterSelected).
                a.filterMode = action == 5 ? 0 : 1;
                // filterItems is the list the genre or actor dialog shows.
                a.filterItems = action == 5 ? a.genreFilters : a.actorFilters;
                SeriesCategoryActivity.showFilterDialog(a, a.filterMode);
                break;
            case 7:
                a.genresFilterText.setText(a.getString(R.string.select_genre));
                a.actorsFilterText.setText(a.getString(R.string.select_actor));
                // -1 means no filter is picked. applyFilter with two empty strings shows the whole
                // category.
                a.filterMode = -1;
                a.seriesAdapter.applyFilter("", "");
                Toast.makeText(a, a.getString(R.string.msg_filters_reset), Toast.LENGTH_SHORT).show();
                break;
            case 8:
                a.secondaryDialog.dismiss();
                break;
            case 9: {
                // Search and filter panels are exclusive: opening search closes the filter panel
                // and shows the whole category again.
                boolean open = a.searchLayout.getVisibility() != View.VISIBLE && a.searchCard.getVisibility() != View.VISIBLE;
                // This runs only when search is opening. Closing search leaves the filter panel
                // and its state alone.
                if (open && a.filterLayout.getVisibility() == View.VISIBLE) {
                    a.filterLayout.setVisibility(View.GONE);
                    resetFilter(a);
                }
                a.searchLayout.setVisibility(open ? View.VISIBLE : View.GONE);
                a.searchCard.setVisibility(open ? View.VISIBLE : View.GONE);
                // SeriesRecyclerListener does nothing while this is false.
                a.isSearchFiltered = open;
                LayoutHelper.setupSearch(a.categorySearchView, a.seriesSearchView, a.categoryRecycler, a.seriesRecycler, open);
                break;
            }
            case 10:
                if (a.filterLayout.getVisibility() == View.VISIBLE) {
                    a.filterLayout.setVisibility(View.GONE);
                } else {
                    // Opening filters closes search and empties its text, the mirror of action 9.
                    if (a.searchLayout.getVisibility() == View.VISIBLE || a.searchCard.getVisibility() == View.VISIBLE) {
                        a.searchLayout.setVisibility(View.GONE);
                        a.searchCard.setVisibility(View.GONE);
                        a.isSearchFiltered = false;
                        // Clearing the text stops the hidden search from still narrowing the grid.
                        a.seriesSearchView.setText("");
                        LayoutHelper.setupSearch(a.categorySearchView, a.seriesSearchView, a.categoryRecycler, a.seriesRecycler, false);
                    }
                    a.filterLayout.setVisibility(View.VISIBLE);
                }
                break;
            // The logo and home both open the dashboard without finishing this screen.
            case 4:
            case 11:
                a.startActivity(new Intent(a, NewDashboardActivity.class));
                break;
            case 12: {
                // Restarts from the splash screen with isFromLogin set, and finishAffinity drops
                // this task's activities, so all content loads again.
                Intent intent = new Intent(a, SplashActivity.class);
                intent.putExtra("isFromLogin", true);
                a.startActivity(intent);
                a.finishAffinity();
                break;
            }
            case 13:
                a.startActivity(new Intent(a, DownloadsActivity.class));
                break;
            case 14:
                showSortDialog(a);
                break;
            // Handles 15 and any code not listed above.
            default:
                a.startActivity(new Intent(a, SettingActivity.class));
        }
    }

    /**
     * Does the same as action 7 without the toast. It is used when opening search closes the
     * filter panel.
     */
    private static void resetFilter(SeriesCategoryActivity a) {
        a.genresFilterText.setText(a.getString(R.string.select_genre));
        a.actorsFilterText.setText(a.getString(R.string.select_actor));
        a.filterMode = -1;
        a.seriesAdapter.applyFilter("", "");
    }

    /** The sort dialog (sort_layout): the four orders of "seriesSort", the stored one checked. */
    private static void showSortDialog(SeriesCategoryActivity a) {
        // Defaults to "Server" when nothing is stored, so the server-order button is checked on
        // first open.
        String current = AccountPrefs.get(a).prefs.getString("seriesSort", "Server");
        a.dialog = new Dialog(a, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        a.dialog.setContentView(R.layout.sort_layout);
        a.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        a.dialog.getWindow().setLayout((int) (a.getResources().getDisplayMetrics().widthPixels * 0.95),
                (int) (a.getResources().getDisplayMetrics().heightPixels * 0.95));
        a.dialog.setCancelable(false);
        // sort_layout also holds the channel sort buttons, which have no meaning for series.
        a.dialog.findViewById(R.id.rb_channel_asc).setVisibility(View.GONE);
        a.dialog.findViewById(R.id.rb_channel_desc).setVisibility(View.GONE);
        RadioButton server = a.dialog.findViewById(R.id.rb_lastadded);
        server.setText(a.getString(R.string.sort_server_order));
        RadioButton[] buttons = new RadioButton[SORT_BUTTONS.length];
        for (int i = 0; i < buttons.length; i++) {
            buttons[i] = a.dialog.findViewById(SORT_BUTTONS[i]);
            // When the stored key is one of SORT_KEYS, exactly one button is checked. Otherwise
            // none is, and saving without a pick stores "Server".
            buttons[i].setChecked(SORT_KEYS[i].equals(current));
        }
        // Checking one button unchecks the others.
        CompoundButton.OnCheckedChangeListener exclusive = (button, checked) -> {
            // Events for unchecking are ignored. The setChecked(false) calls below fire this
            // listener again, and this early return stops that from cascading.
            if (!checked) return;
            for (RadioButton b : buttons) if (b != button) b.setChecked(false);
        };
        for (RadioButton b : buttons) b.setOnCheckedChangeListener(exclusive);
        // Save goes to action 1 and close goes to action 3.
        a.dialog.findViewById(R.id.bt_save_password).setOnClickListener(new SeriesClickListener(a, 1));
        a.dialog.findViewById(R.id.bt_close).setOnClickListener(new SeriesClickListener(a, 3));
        a.dialog.show();
    }
}

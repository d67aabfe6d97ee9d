/*
 * Routes clicks on the movie list screen through one listener whose action code picks a branch,
 * and each branch reads or writes fields of the shared MovieStreamActivity. Several branches build
 * dialogs and attach new instances of this class to their buttons, so one action chains to
 * another. Action 0 shows a logout confirmation whose yes and no run 2 and 8. Action 17 shows a
 * sort dialog whose save and close run 1 and 3, and action 9 shows a reasons dialog whose
 * background runs 12. Other actions toggle the search and filter panels, reset filters or start
 * other screens.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.DownloadsActivity;
import com.valvanor.player.Activities.LoginUsernamePasswordActivity;
import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SettingActivity;
import com.valvanor.player.Activities.SplashActivity;
import com.valvanor.player.GetterSetter.FilterItem;
import com.valvanor.player.GetterSetter.MovieStreamsGetterSetter;
import com.jazzi.tv.R;

import java.util.ArrayList;

public final class MovieStreamClickListener implements View.OnClickListener {
    /**
     * Codes 0 to 17 have their own cases; any other value opens the settings screen.
     */
    public final int action;
    /**
     * The screen whose dialogs, panels, adapter and filter state the branches change.
     */
    public final MovieStreamActivity activity;

    public MovieStreamClickListener(MovieStreamActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MovieStreamActivity activity = this.activity;

        switch (this.action) {
            case 0: {

                // The dialog is stored on the activity so that action 8 can dismiss it later.
                activity.logoutDialog = new Dialog(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);


                activity.logoutDialog.setContentView(R.layout.custom_logout_dilogue);
                // The dialog takes 95 percent of the screen in each direction, with the cast
                // dropping fractions; for example, 1920 by 1080 pixels gives 1824 by 1026.
                int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.95d);
                int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.95d);
                activity.logoutDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                activity.logoutDialog.getWindow().setLayout(width, height);
                // Back and touches outside do nothing, so only the yes or no button closes the
                // dialog.
                activity.logoutDialog.setCancelable(false);
                Button yesButton = activity.logoutDialog.findViewById(R.id.btn_yes);
                Button noButton = activity.logoutDialog.findViewById(R.id.btn_no);
                activity.logoutDialog.show();
                yesButton.setOnClickListener(new MovieStreamClickListener(activity, 2));

                noButton.setOnClickListener(new MovieStreamClickListener(activity, 8));
                break;
            }
            case 1: {
                // The chosen label goes to setMovieSort first, whichever branch follows.
                AccountPrefs.get(activity).setMovieSort(activity.pendingText);

                // A null item list is refilled by a new query built for the current category. A
                // set list is reloaded only for categories -2 and -3; for any other category only
                // the preference changes.
                if (activity.streamAdapter.items != null) {
                    String sort = activity.pendingText;
                    // -2 and -3 are the locally stored lists; other categories are reloaded by query
                    if (activity.currentCategoryId == -2) {
                        // Category -2 lists the user's favorites from the data helper, each
                        // flagged with setFave(true), sorted in place by the pending label and
                        // passed on with fromDb true.
                        boolean fromDb = true;
                        boolean favorite = false;
                        if (activity.currentCategoryId == -3) {
                            favorite = true;
                        }
                        ArrayList<MovieStreamsGetterSetter> movies = activity.getDataHelper().getFavoriteMovies(activity.username);
                        for (MovieStreamsGetterSetter movie : movies) {
                            movie.setFave(true);
                        }

                        MovieStreamActivity.sortMovies(movies, sort);

                        activity.streamAdapter.setItems(movies, fromDb, favorite);

                    } else if (activity.currentCategoryId == -3) {
                        // Category -3 lists recent movies the same way, but passes fromDb false
                        // and favorite true to the adapter.
                        ArrayList<MovieStreamsGetterSetter> movies = activity.getDataHelper().getRecentMovies(activity.username);

                        MovieStreamActivity.sortMovies(movies, sort);

                        activity.streamAdapter.setItems(movies, false, true);


                    }

                } else {
                    activity.streamAdapter.submitQuery(activity.buildQuery(activity.currentCategoryId));
                }
                // The sort dialog closes in every branch, after the save and any reload.
                activity.sortDialog.dismiss();

                break;
            }
            case 2: {
                // The account store and the LPTV_PREF preferences are both cleared before the login
                // screen opens.
                PrefsHolder.get(activity).clearAll();
                activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().clear().apply();
                LoginUsernamePasswordActivity.start(activity);
                break;
            }
            case 3: {
                // Closes without calling setMovieSort; pendingText keeps the pick, but action 17
                // reloads it from the stored movieSort value on the next open.
                activity.sortDialog.dismiss();
                break;
            }
            case 4: {
                // Actions 4 and 14 both start the dashboard; this screen is not finished here.
                activity.startActivity(new Intent(activity, NewDashboardActivity.class));
                break;
            }
            case 5: {
                // The genre picker stores filterType 0 and points filterItems at the genre list
                // before the shared filter dialog opens, and that dialog receives only an index.
                activity.filterType = 0;
                activity.filterItems = activity.genreList;
                String selectedText = activity.genreFilterText.getText().toString().trim();
                // Preselects the item whose name equals the trimmed label. For example, the label
                // " Drama " against [Action, Drama] gives 1; an empty label or no match leaves 0,
                // the first item.
                int currentIndex = 0;

                if (!selectedText.isEmpty()) {
                    for (int index = 0; index < activity.filterItems.size(); index++) {
                        if (((FilterItem) activity.filterItems.get(index)).getName().equals(selectedText)) {
                            currentIndex = index;
                            break;
                        }
                    }
                }

                MovieStreamActivity.showFilterDialog(activity, currentIndex);
                break;
            }
            case 6: {
                // Same as the genre picker, but with filterType 1 and the actor list and label.
                activity.filterType = 1;
                activity.filterItems = activity.actorList;
                String selectedText = activity.actorFilterText.getText().toString().trim();
                int currentIndex = 0;

                if (!selectedText.isEmpty()) {
                    for (int index = 0; index < activity.filterItems.size(); index++) {
                        if (((FilterItem) activity.filterItems.get(index)).getName().equals(selectedText)) {
                            currentIndex = index;
                            break;
                        }
                    }
                }

                MovieStreamActivity.showFilterDialog(activity, currentIndex);

                break;
            }
            case 7: {
                // Resets both labels, sets the filter type to -1 and clears both selections, then
                // always requeries, unlike the panel toggles, which requery only when no item list
                // is set.
                activity.genreFilterText.setText(activity.getString(R.string.select_genre));

                activity.actorFilterText.setText(activity.getString(R.string.select_actor));

                activity.filterType = -1;
                activity.selectedActor = null;
                activity.selectedGenre = null;

                activity.streamAdapter.submitQuery(activity.buildQuery(activity.currentCategoryId));
                Toast.makeText(activity, activity.getString(R.string.msg_filters_reset), Toast.LENGTH_SHORT).show();
                break;
            }
            case 8: {
                // Runs from the no button of the dialog built by action 0, which sets logoutDialog
                // first.
                activity.logoutDialog.dismiss();
                break;
            }
            case 9: {

                // The reasons dialog has the same 95 percent size; unlike the logout and sort
                // dialogs it stays cancelable.
                activity.reasonDialog = new Dialog(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);


                activity.reasonDialog.setContentView(R.layout.feedback_reasons);
                int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.95d);
                int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.95d);
                activity.reasonDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                activity.reasonDialog.getWindow().setLayout(width, height);

                MixedAdapter reasonAdapter = new MixedAdapter(activity, FeedbackReasons.reasons, activity);

                ((RecyclerView) activity.reasonDialog.findViewById(R.id.reasonsRecycler)).setAdapter(reasonAdapter);
                // Key presses go to DialogKeyListener mode 2, and a tap on bgView runs action 12,
                // which dismisses this dialog.
                activity.reasonDialog.setOnKeyListener(new DialogKeyListener(activity, 2));
                activity.reasonDialog.findViewById(R.id.bgView).setOnClickListener(new MovieStreamClickListener(activity, 12));
                activity.reasonDialog.show();
                break;
            }
            case 10: {
                // Search counts as open if either search view is visible, so one tap hides both
                // even if only one was showing.
                if (activity.searchPanel.getVisibility() == View.VISIBLE || activity.searchCard.getVisibility() == View.VISIBLE) {
                    activity.searchPanel.setVisibility(View.GONE);
                    activity.searchCard.setVisibility(View.GONE);
                    activity.searchActive = false;
                } else {
                    // Opening search closes an open filter panel and clears its selections; the
                    // list is requeried only when the adapter has no item list.
                    if (activity.filterPanel.getVisibility() == View.VISIBLE) {
                        activity.filterPanel.setVisibility(View.GONE);
                        activity.genreFilterText.setText(activity.getString(R.string.select_genre));
                        activity.actorFilterText.setText(activity.getString(R.string.select_actor));
                        activity.filterType = -1;
                        activity.selectedActor = null;
                        activity.selectedGenre = null;
                        if (activity.streamAdapter.items == null) {
                            activity.streamAdapter.submitQuery(activity.buildQuery(activity.currentCategoryId));
                        }
                    }
                    activity.searchPanel.setVisibility(View.VISIBLE);
                    activity.searchCard.setVisibility(View.VISIBLE);
                    activity.searchActive = true;
                }
                // The new searchActive value is passed to setupSearch after either branch.
                boolean isVisible = activity.searchActive;
                LayoutHelper.setupSearch(activity.categorySearchInput, activity.movieSearchInput, activity.categoryRecycler, activity.streamRecycler, isVisible);
                break;
            }
            case 11: {
                // No branch here creates feedbackDialog, so it has to be set on the activity
                // before this runs.
                activity.feedbackDialog.dismiss();
                break;
            }
            case 12: {
                activity.reasonDialog.dismiss();
                break;
            }
            case 13: {
                // Filter toggle that mirrors action 10. Opening the panel hides search and clears
                // searchText and the search input, requerying only when no item list is set.
                // Closing the panel keeps any chosen filters.
                if (activity.filterPanel.getVisibility() == View.VISIBLE) {
                    activity.filterPanel.setVisibility(View.GONE);
                } else {
                    if (activity.searchPanel.getVisibility() == View.VISIBLE || activity.searchCard.getVisibility() == View.VISIBLE) {
                        activity.searchPanel.setVisibility(View.GONE);
                        activity.searchCard.setVisibility(View.GONE);
                        activity.searchActive = false;
                        activity.searchText = "";
                        activity.movieSearchInput.setText("");
                        if (activity.streamAdapter.items == null) {
                            activity.streamAdapter.submitQuery(activity.buildQuery(activity.currentCategoryId));

                        }
                    }
                    activity.filterPanel.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 14: {
                activity.startActivity(new Intent(activity, NewDashboardActivity.class));

                break;
            }
            case 15: {
                // The splash screen gets isFromLogin true, and finishAffinity closes this activity
                // and the ones below it in its task, so back does not return here.
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.putExtra("isFromLogin", true);
                activity.startActivity(intent);
                activity.finishAffinity();
                break;
            }
            case 16: {

                activity.startActivity(new Intent(activity, DownloadsActivity.class));


                break;
            }
            case 17: {


                // The stored sort seeds pendingText, so the dialog opens on the saved choice; with
                // nothing stored it reads Server.
                activity.pendingText = ((SharedPreferences) AccountPrefs.get(activity).prefs).getString("movieSort", "Server");

                activity.sortDialog = new Dialog(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);


                activity.sortDialog.setContentView(R.layout.sort_layout);
                int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.95d);
                int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.95d);
                activity.sortDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                activity.sortDialog.getWindow().setLayout(width, height);
                activity.sortDialog.setCancelable(false);
                Button saveButton = activity.sortDialog.findViewById(R.id.bt_save_password);

                RadioButton normal = activity.sortDialog.findViewById(R.id.rb_normal);
                RadioButton aToz = activity.sortDialog.findViewById(R.id.rb_atoz);
                RadioButton zToa = activity.sortDialog.findViewById(R.id.rb_ztoa);


                // The last-added button is reused as a server-order option with a label from
                // resources, and the two channel-order buttons are hidden.
                RadioButton last = activity.sortDialog.findViewById(R.id.rb_lastadded);
                last.setVisibility(View.VISIBLE);
                last.setText(this.activity.getString(R.string.sort_server_order));

                RadioButton channelAsc = activity.sortDialog.findViewById(R.id.rb_channel_asc);
                RadioButton channelDesc = activity.sortDialog.findViewById(R.id.rb_channel_desc);

                channelAsc.setVisibility(View.GONE);
                channelDesc.setVisibility(View.GONE);
                Button closeButton = activity.sortDialog.findViewById(R.id.bt_close);
                // Buttons are checked before their listeners are attached, so this preselection
                // does not run MovieSortListener; a stored value other than the four labels leaves
                // all of them unchecked.
                if (activity.pendingText.equals("Normal")) {
                    normal.setChecked(true);
                } else if (activity.pendingText.equals("A-Z")) {
                    aToz.setChecked(true);
                } else if (activity.pendingText.equals("Z-A")) {
                    zToa.setChecked(true);
                } else if (activity.pendingText.equals("Server")) {
                    last.setChecked(true);
                }
                // Each button gets the three others and its mode, 0 to 3, which makes one
                // exclusive group of four.
                normal.setOnCheckedChangeListener(new MovieSortListener(activity, aToz, zToa, last, 0));
                aToz.setOnCheckedChangeListener(new MovieSortListener(activity, normal, zToa, last, 1));
                zToa.setOnCheckedChangeListener(new MovieSortListener(activity, aToz, normal, last, 2));
                last.setOnCheckedChangeListener(new MovieSortListener(activity, normal, aToz, zToa, 3));
                activity.sortDialog.show();
                // The button listeners are attached after show: save runs action 1 and close runs
                // action 3.
                saveButton.setOnClickListener(new MovieStreamClickListener(activity, 1));

                closeButton.setOnClickListener(new MovieStreamClickListener(activity, 3));
                break;

            }
            default: {
                // Any code without a case, such as 18, opens settings.
                activity.startActivity(new Intent(activity, SettingActivity.class));
                break;
            }
        }
    }

}

/*
 * Dispatches the live screen's toolbar, player and order-dialog buttons on the kind number fixed
 * at construction. Some kinds act directly; others delegate to EpgMenuClickListener or to the
 * activity's own methods. Kind 3 builds the order dialog, whose save and close buttons are new
 * ClickListeners of kinds 23 and 24. The choice travels through activity.pendingText and
 * activity.messageDialog, so showSortDialog must run before 23 or 24 is clicked.
 */
package unnamed;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SettingActivity;
import com.valvanor.player.Activities.SplashActivity;
import com.valvanor.player.track_selection_dialog.TrackSelectionDialog;
import com.jazzi.tv.R;

import java.util.Collections;

/**
 * Buttons of the live screen. Toolbar: 0 home and 8 logo open the dashboard, 1 reloads all
 * content (splash), 2 reloads the TV guide, 3 asks for the channel order, 4 opens the settings,
 * 5 asks to log out, 22 opens or closes the search boxes. Player: 13 back, 14 (phone) full screen
 * for the playing channel, 15 hides the controls, 16/17 next/previous channel, 18 the track
 * dialog. 9 closes the app (VPN alert). 23/24 save/close the order dialog.
 */
public final class ClickListener implements View.OnClickListener {
    public final ChannelLiveActivity activity;
    public final int kind;

    public ClickListener(ChannelLiveActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
            case 8:
                activity.startActivity(new Intent(activity, NewDashboardActivity.class));
                return;
            case 1: {
                Intent intent = new Intent(activity, SplashActivity.class);
                intent.putExtra("isFromLogin", true);
                activity.startActivity(intent);
                // finishAffinity after starting the splash closes every screen of the task, so
                // back cannot return to the content being reloaded.
                activity.finishAffinity();
                return;
            }
            case 2:
                new EpgMenuClickListener(activity, 8).onClick(view);
                return;
            case 3:
                showSortDialog();
                return;
            case 4:
                activity.startActivity(new Intent(activity, SettingActivity.class));
                return;
            case 5:
                new EpgMenuClickListener(activity, 11).onClick(view);
                return;
            case 9:
                activity.finishAffinity();
                return;
            case 13:
                activity.onBackPressed();
                return;
            case 14:
                // Needs a player and a currentIndex inside channelList, else get would throw. The
                // current channel is reopened with its index, its stream id and true as the last
                // argument.
                if (ChannelLiveActivity.player != null && activity.currentIndex < activity.channelList.size()) {
                    activity.openChannel(activity.channelList.get(activity.currentIndex), activity.currentIndex, activity.currentStreamId, true);
                }
                return;
            case 15:
                activity.playerView.hideController();
                return;
            case 16:
                activity.nextChannel();
                return;
            case 17:
                activity.previousChannel();
                return;
            case 18:
                // Only one track dialog at a time, and only once the selector has mapped track
                // info, that is after the tracks of a stream are known.
                if (!TrackSelectionDialog.isShowing && activity.trackSelector != null && activity.trackSelector.getCurrentMappedTrackInfo() != null) {
                    TrackSelectionDialog.createForTrackSelector(activity.trackSelector, null).show(activity.getSupportFragmentManager(), null);
                }
                return;
            case 22:
                toggleSearch();
                return;
            case 23: {
                // Saves the pending order, then sorts channelList in place with a comparator mode:
                // A-Z gives 10, Z-A 11, anything else (Normal) 9. E.g. pendingText Z-A sorts with
                // mode 11.
                AccountPrefs prefs = AccountPrefs.get(activity);
                prefs.setLiveSort(activity.pendingText);
                prefs.commit();
                int mode = "A-Z".equals(activity.pendingText) ? 10 : "Z-A".equals(activity.pendingText) ? 11 : 9;
                Collections.sort(activity.channelList, new SortComparator(mode));
                // The adapter is notified after sorting because the list was changed in place.
                activity.channelAdapter.notifyDataSetChanged();
                activity.messageDialog.dismiss();
                return;
            }
            // Kind 24 and any kind not listed above only close the order dialog.
            default:
                activity.messageDialog.dismiss();
        }
    }

    /** sort_layout with its three channel orders; the radio buttons write activity.pendingText. */
    void showSortDialog() {
        // Starts from the saved order, or Normal when none is saved, so the dialog opens on the
        // current choice.
        activity.pendingText = AccountPrefs.get(activity).prefs.getString("liveSort", "Normal");
        Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        // Kept on the activity so the kind 23 and 24 listeners can close this dialog.
        activity.messageDialog = dialog;
        dialog.setContentView(R.layout.sort_layout);
        RadioButton normal = dialog.findViewById(R.id.rb_normal);
        RadioButton aToZ = dialog.findViewById(R.id.rb_atoz);
        RadioButton zToA = dialog.findViewById(R.id.rb_ztoa);
        // The layout's other three orders are hidden; only Normal, A-Z and Z-A apply to live
        // channels.
        dialog.findViewById(R.id.rb_lastadded).setVisibility(View.GONE);
        dialog.findViewById(R.id.rb_channel_asc).setVisibility(View.GONE);
        dialog.findViewById(R.id.rb_channel_desc).setVisibility(View.GONE);
        // The initial checks are set before any listener is attached, so they do not fire and
        // pendingText keeps the saved value.
        normal.setChecked("Normal".equals(activity.pendingText));
        aToZ.setChecked("A-Z".equals(activity.pendingText));
        zToA.setChecked("Z-A".equals(activity.pendingText));
        // Each listener gets the other two buttons and its own index, 0, 1 or 2.
        normal.setOnCheckedChangeListener(new ChannelSortListener(activity, aToZ, zToA, 0));
        aToZ.setOnCheckedChangeListener(new ChannelSortListener(activity, normal, zToA, 1));
        zToA.setOnCheckedChangeListener(new ChannelSortListener(activity, normal, aToZ, 2));
        dialog.findViewById(R.id.bt_save_password).setOnClickListener(new ClickListener(activity, 23));
        dialog.findViewById(R.id.bt_close).setOnClickListener(new ClickListener(activity, 24));
        dialog.show();
    }

    /** Opening shows both search boxes; closing empties them, which shows the full lists again. */
    void toggleSearch() {
        // The flag is flipped first so the visibility calls and setupSearch below all see the new
        // state.
        boolean open = !activity.isSearchActive;
        activity.isSearchActive = open;
        activity.searchLayoutFirst.setVisibility(open ? View.VISIBLE : View.GONE);
        activity.searchLayoutSecond.setVisibility(open ? View.VISIBLE : View.GONE);
        if (!open) {
            // Both boxes are emptied before setupSearch runs, which brings back the full lists;
            // opening puts focus on the channel box instead.
            activity.categorySearchEdit.setText("");
            activity.streamSearchEdit.setText("");
        } else {
            activity.streamSearchEdit.requestFocus();
        }
        LayoutHelper.setupSearch(activity.categorySearchEdit, activity.streamSearchEdit, activity.categoryView, activity.channelView, open);
    }
}

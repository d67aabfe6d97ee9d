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
        ChannelLiveActivity act = activity;
        switch (kind) {
            case 0:
            case 8:
                act.startActivity(new Intent(act, NewDashboardActivity.class));
                return;
            case 1: {
                Intent intent = new Intent(act, SplashActivity.class);
                intent.putExtra("isFromLogin", true);
                act.startActivity(intent);
                act.finishAffinity();
                return;
            }
            case 2:
                new EpgMenuClickListener(act, 8).onClick(view);
                return;
            case 3:
                showSortDialog();
                return;
            case 4:
                act.startActivity(new Intent(act, SettingActivity.class));
                return;
            case 5:
                new EpgMenuClickListener(act, 11).onClick(view);
                return;
            case 9:
                act.finishAffinity();
                return;
            case 13:
                act.onBackPressed();
                return;
            case 14:
                if (ChannelLiveActivity.player != null && act.currentIndex < act.channelList.size()) {
                    act.openChannel(act.channelList.get(act.currentIndex), act.currentIndex, act.currentStreamId, true);
                }
                return;
            case 15:
                act.playerView.hideController();
                return;
            case 16:
                act.nextChannel();
                return;
            case 17:
                act.previousChannel();
                return;
            case 18:
                if (!TrackSelectionDialog.isShowing && act.trackSelector != null && act.trackSelector.getCurrentMappedTrackInfo() != null) {
                    TrackSelectionDialog.createForTrackSelector(act.trackSelector, null).show(act.getSupportFragmentManager(), null);
                }
                return;
            case 22:
                toggleSearch();
                return;
            case 23: {
                AccountPrefs prefs = AccountPrefs.get(act);
                prefs.setLiveSort(act.pendingText);
                prefs.commit();
                int mode = "A-Z".equals(act.pendingText) ? 10 : "Z-A".equals(act.pendingText) ? 11 : 9;
                Collections.sort(act.channelList, new SortComparator(mode));
                act.channelAdapter.notifyDataSetChanged();
                act.messageDialog.dismiss();
                return;
            }
            default:
                act.messageDialog.dismiss();
        }
    }

    /** sort_layout with its three channel orders; the radio buttons write activity.pendingText. */
    void showSortDialog() {
        ChannelLiveActivity act = activity;
        act.pendingText = AccountPrefs.get(act).prefs.getString("liveSort", "Normal");
        Dialog dialog = new Dialog(act, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        act.messageDialog = dialog;
        dialog.setContentView(R.layout.sort_layout);
        RadioButton normal = dialog.findViewById(R.id.rb_normal);
        RadioButton aToZ = dialog.findViewById(R.id.rb_atoz);
        RadioButton zToA = dialog.findViewById(R.id.rb_ztoa);
        dialog.findViewById(R.id.rb_lastadded).setVisibility(View.GONE);
        dialog.findViewById(R.id.rb_channel_asc).setVisibility(View.GONE);
        dialog.findViewById(R.id.rb_channel_desc).setVisibility(View.GONE);
        normal.setChecked("Normal".equals(act.pendingText));
        aToZ.setChecked("A-Z".equals(act.pendingText));
        zToA.setChecked("Z-A".equals(act.pendingText));
        normal.setOnCheckedChangeListener(new ChannelSortListener(act, aToZ, zToA, 0));
        aToZ.setOnCheckedChangeListener(new ChannelSortListener(act, normal, zToA, 1));
        zToA.setOnCheckedChangeListener(new ChannelSortListener(act, normal, aToZ, 2));
        dialog.findViewById(R.id.bt_save_password).setOnClickListener(new ClickListener(act, 23));
        dialog.findViewById(R.id.bt_close).setOnClickListener(new ClickListener(act, 24));
        dialog.show();
    }

    /** Opening shows both search boxes; closing empties them, which shows the full lists again. */
    void toggleSearch() {
        ChannelLiveActivity act = activity;
        boolean open = !act.isSearchActive;
        act.isSearchActive = open;
        act.searchLayoutFirst.setVisibility(open ? View.VISIBLE : View.GONE);
        act.searchLayoutSecond.setVisibility(open ? View.VISIBLE : View.GONE);
        if (!open) {
            act.categorySearchEdit.setText("");
            act.streamSearchEdit.setText("");
        } else {
            act.streamSearchEdit.requestFocus();
        }
        LayoutHelper.setupSearch(act.categorySearchEdit, act.streamSearchEdit, act.categoryView, act.channelView, open);
    }
}

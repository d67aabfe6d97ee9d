/*
 * Clears a stream's guide channel by reusing DialogActionListener in mode 2, then closes the
 * picker. If the live screen is on that stream, its guide fields are reset too.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.valvanor.player.Activities.ChannelLiveActivity;

/**
 * "Remove assignment" of the guide-channel picker: drops the stream's guide channel (as
 * DialogActionListener mode 2 does) and closes the picker.
 */
public final class ClearAssignmentListener implements View.OnClickListener {
    public final ChannelAdapter channelAdapter;
    public final SharedPreferences prefs;
    public final int slot;
    public final Dialog dialog;

    public ClearAssignmentListener(ChannelAdapter channelAdapter, SharedPreferences prefs, int slot, Dialog dialog) {
        this.channelAdapter = channelAdapter;
        this.prefs = prefs;
        this.slot = slot;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        new DialogActionListener(channelAdapter, prefs, slot, 2).onClick(dialog, 0);
        dialog.dismiss();
        Context context = channelAdapter.context;
        // slot is compared with currentStreamId, so it holds a stream id. Only on a match are the
        // screen's guide name, assigned channel and channel id cleared and the unavailable state
        // shown.
        if (context instanceof ChannelLiveActivity && ((ChannelLiveActivity) context).currentStreamId == slot) {
            ChannelLiveActivity activity = (ChannelLiveActivity) context;
            activity.epgSourceName = null;
            activity.epgAssignedChannelId = -1;
            activity.epgChannelId = null;
            activity.updateEpgUnavailable(null);
        }
        // Redraws every row so the cleared assignment disappears from the list.
        channelAdapter.notifyDataSetChanged();
    }
}

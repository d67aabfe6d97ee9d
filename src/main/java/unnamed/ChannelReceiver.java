/*
 * One receiver class serves three registrations; kind, fixed at construction, chooses the branch
 * onReceive takes for every broadcast.
 */
package unnamed;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;

/**
 * The live screen's receivers, by kind: 0 connectivity changes (shows the VPN alert while a
 * blocked VPN is up, closes it otherwise), 1 "media_control" from the picture-in-picture buttons
 * (control_type 1 play, 2 pause), 2 "closeNoInternetActivity" closes the screen.
 */
public final class ChannelReceiver extends BroadcastReceiver {
    public final ChannelLiveActivity activity;
    public final int kind;

    public ChannelReceiver(ChannelLiveActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        switch (kind) {
            case 0:
                // The VPN check runs again on every connectivity broadcast; while it holds,
                // showVpnAlert is called and nothing else happens.
                if (AccountValidator.isVpnActive(activity, activity.isNetworkRequired, activity.fallbackUrls)) {
                    activity.showVpnAlert();
                    return;
                }
                Dialog alert = activity.vpnAlertDialog;
                if (alert != null && alert.isShowing()) {
                    alert.dismiss();
                    // Fullscreen flags are reapplied only when an alert was actually open and is
                    // now dismissed.
                    activity.applyFullscreenFlags();
                }
                return;
            case 1: {
                SimpleExoPlayer player = ChannelLiveActivity.player;
                // A missing player or intent makes the broadcast a no-op.
                if (player == null || intent == null) {
                    return;
                }
                // A missing extra gives 0, which, like any value but 1 or 2, is ignored.
                int type = intent.getIntExtra("control_type", 0);
                if (type == 1) {
                    player.play();
                } else if (type == 2) {
                    player.pause();
                }
                return;
            }
            // Any kind other than 0 or 1 finishes the activity.
            default:
                activity.finish();
        }
    }
}

/*
 * Handles broadcasts for a PlayerActivity in one of three ways, chosen by the mode given at
 * construction. Mode 0 turns media-control intents into play or pause on the shared static
 * exoPlayer, falling back to the activity's playerHolder when that is null. Mode 1 reacts to
 * connectivity changes: while AccountValidator reports a VPN it builds the alert dialog once,
 * pauses playback and shows the dialog; otherwise it dismisses the dialog and reports connected or
 * disconnected through showNetworkState. Any other mode finishes the activity.
 */
package unnamed;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Button;
import android.widget.TextView;

import com.valvanor.player.CustomPlayerUI.PlayerActivity;
import com.google.android.exoplayer2.BasePlayer;
import com.jazzi.tv.R;

public final class PlayerBroadcastReceiver extends BroadcastReceiver {
    public final int mode;
    public final PlayerActivity activity;

    public PlayerBroadcastReceiver(PlayerActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        PlayerActivity playerActivity = this.activity;
        switch (mode) {
            case 0:
                // Play/pause requests sent from the media controls
                if (intent != null && "media_control".equals(intent.getAction())) {
                    // control_type 1 means play and 2 means pause; a missing extra reads as 0 and,
                    // like any other value, is ignored.
                    switch (intent.getIntExtra("control_type", 0)) {
                        case 1:
                            // The static exoPlayer takes priority, and playerHolder is used only
                            // when no exoPlayer exists; with neither, the request is dropped.
                            BasePlayer basePlayer = PlayerActivity.exoPlayer;
                            if (basePlayer != null) {
                                basePlayer.play();
                                return;
                            }
                            PlayerHolder playerHolder = playerActivity.playerHolder;
                            if (playerHolder != null) {
                                playerHolder.player.setPlayWhenReady(true);
                                return;
                            }
                            return;
                        case 2:
                            BasePlayer basePlayer2 = PlayerActivity.exoPlayer;
                            if (basePlayer2 != null) {
                                basePlayer2.pause();
                                return;
                            }
                            PlayerHolder playerHolder2 = playerActivity.playerHolder;
                            if (playerHolder2 != null) {
                                playerHolder2.player.setPlayWhenReady(false);
                                return;
                            }
                            return;
                        default:
                            return;
                    }
                }
                return;
            case 1:
                // Connectivity changed: block playback while a VPN is detected
                NetworkInfo activeNetworkInfo = ((ConnectivityManager) playerActivity.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (AccountValidator.isVpnActive(playerActivity, playerActivity.vpnCheckPrimary, playerActivity.vpnCheckSecondary)) {
                    // The dialog is built once and kept on the activity, so later VPN broadcasts
                    // only show the existing one again.
                    if (playerActivity.vpnDialog == null) {
                        Dialog dialog = new Dialog(playerActivity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                        playerActivity.vpnDialog = dialog;
                        dialog.setContentView(R.layout.vpn_alert_dialog);
                        playerActivity.vpnDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        // On phones the dialog cannot be cancelled, so back does not close it; on
                        // TV it becomes cancelable.
                        playerActivity.vpnDialog.setCancelable(false);
                        if (AppState.isTv) {
                            playerActivity.vpnDialog.setCancelable(true);
                        }
                        TextView title = playerActivity.vpnDialog.findViewById(R.id.txtTitle);
                        TextView message = playerActivity.vpnDialog.findViewById(R.id.txtMessage);
                        Button closeButton = playerActivity.vpnDialog.findViewById(R.id.btnCloseApp);
                        // Title and message text come from the account state rather than from
                        // string resources.
                        AccountState accountState = AccountState.provider.get(playerActivity);
                        title.setText(accountState.getVpnAlertTitle());
                        message.setText(accountState.getVpnAlertMessage());
                        closeButton.setOnClickListener(new PlayerControlListener(playerActivity, 3));
                    }
                    // Applied on every VPN broadcast, including when the dialog already existed.
                    playerActivity.vpnDialog.setCanceledOnTouchOutside(false);
                    // Pausing and showing happen only while the dialog is not already up, so
                    // repeated broadcasts do not pause or show it again.
                    if (!playerActivity.vpnDialog.isShowing()) {
                        BasePlayer basePlayer = PlayerActivity.exoPlayer;
                        if (basePlayer != null && basePlayer.isPlaying()) {
                            playerActivity.pausePlayback();
                        }
                        playerActivity.vpnDialog.show();
                        return;
                    }
                    return;
                }
                Dialog dialog = playerActivity.vpnDialog;
                if (dialog != null && dialog.isShowing()) {
                    playerActivity.vpnDialog.dismiss();
                    // Reapplies a fixed set of system UI visibility flags to the decor view once
                    // the dialog has been dismissed.
                    playerActivity.getWindow().getDecorView().setSystemUiVisibility(4871);
                }
                // A null active network counts as disconnected, as does any state other than
                // CONNECTED.
                if (activeNetworkInfo != null && activeNetworkInfo.getState() == NetworkInfo.State.CONNECTED) {
                    playerActivity.showNetworkState(playerActivity.connectedMessage, true);
                    return;
                } else {
                    playerActivity.showNetworkState(playerActivity.disconnectedMessage, false);
                    return;
                }
            default:
                // Any mode other than 0 or 1 closes the player activity whenever a broadcast
                // arrives.
                playerActivity.finish();
                return;
        }
    }
}

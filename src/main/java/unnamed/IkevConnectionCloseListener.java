/*
 * Handles clicks on the IKEv2 connection screen, and kind chooses the action: kind 0 closes the
 * screen, and any other kind connects, switches profiles or asks before closing the connection.
 * While connected, a saved connected profile name that differs from the selected profile's name
 * triggers a disconnect followed by a connect. A matching or missing name opens a confirmation
 * dialog instead. While not connected, the click connects directly.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.valvanor.player.vpnFiles.IKEv2ConnectionActivity;
import com.valvanor.player.vpnFiles.Ikev2Profile;
import com.jazzi.tv.R;

public final class IkevConnectionCloseListener implements View.OnClickListener {
    public final int kind;
    public final IKEv2ConnectionActivity activity;

    public IkevConnectionCloseListener(IKEv2ConnectionActivity connectionActivity, int kind) {
        this.kind = kind;
        this.activity = connectionActivity;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        final IKEv2ConnectionActivity activity = this.activity;
        switch (i) {
            case 0:
                activity.finish();
                return;
            default:
                if (activity.connected) {
                    SharedPreferences sharedPreferences = activity.settings.prefs;
                    String selectedName = "";
                    // The connected name is read from shared preferences under
                    // ikev2_connected_profile_name and defaults to empty; selectedName stays empty
                    // when no profile is selected.
                    String connectedName = sharedPreferences.getString("ikev2_connected_profile_name", "");
                    Ikev2Profile ikev2Profile = activity.selectedProfile;
                    if (ikev2Profile != null) {
                        selectedName = ikev2Profile.getProfileName();
                    }
                    // A switch needs both names to be non-empty and different, and disconnect runs
                    // before connect. For example, connected "A" with selected "B" reconnects,
                    // while connected "A" with selected "A" or no selection goes to the dialog.
                    if (connectedName != null && !connectedName.isEmpty() && selectedName != null && !selectedName.isEmpty() && !connectedName.equals(selectedName)) {
                        activity.disconnect();
                        activity.connect();
                        return;
                    } else if (!activity.isFinishing() && !activity.isDestroyed()) {
                        final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                        dialog.setContentView(R.layout.playera_add_alert_box);
                        // The window is 95% of the screen in each direction, so a 1920×1080 pixel
                        // screen gives 1824×1026.
                        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.95d);
                        int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.95d);
                        if (dialog.getWindow() != null) {
                            dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialog.getWindow().setLayout(width, height);
                        }
                        // Not cancelable, so back presses and outside touches do not dismiss the
                        // dialog.
                        dialog.setCancelable(false);
                        TextView descriptionView = (TextView) dialog.findViewById(R.id.tv_description);
                        Button yesButton = (Button) dialog.findViewById(R.id.btn_yes);
                        Button noButton = (Button) dialog.findViewById(R.id.btn_no);
                        descriptionView.setText(R.string.ikev2_connection_close_confirm);
                        dialog.show();
                        // On TV the buttons become focusable in touch mode and yes takes focus, so
                        // remote navigation starts on it.
                        if (AppState.isTv) {
                            yesButton.setFocusableInTouchMode(true);
                            noButton.setFocusableInTouchMode(true);
                            yesButton.requestFocus();
                        }
                        // Both listeners are attached after show() and are given the same dialog
                        // instance.
                        yesButton.setOnClickListener(new ViewClickListener(9, activity, dialog));
                        noButton.setOnClickListener(new DialogClickListener(dialog, 2));
                        return;
                    } else {
                        return;
                    }
                }
                // Not connected: connect immediately, with no confirmation.
                activity.connect();
                return;
        }
    }
}

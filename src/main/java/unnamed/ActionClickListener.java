/*
 * Handles the confirm button of two different dialogs, with the branch chosen by kind. Kind 0
 * checks the IKEv2 profile form, rejects a profile name that is already in use, saves a new
 * profile and closes the dialog. Any other kind stores four content-load checkbox choices and
 * passes them to the splash screen. The four TextView slots and the two extra slots are reused for
 * each kind, so callers must pass EditTexts for kind 0, or CheckBoxes, a SharedPreferences and a
 * Dialog for other kinds, in the order onClick casts them. A mismatch fails with a
 * ClassCastException at click time.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valvanor.player.Activities.SplashActivity;
import com.valvanor.player.vpnFiles.IKEv2ManagerActivity;
import com.valvanor.player.vpnFiles.Ikev2Profile;
import com.jazzi.tv.R;

import java.util.Iterator;

public final class ActionClickListener implements View.OnClickListener {
    /**
     * Selects the branch in onClick: 0 for the profile form, any other value for the content-load
     * dialog.
     */
    public final int kind;
    public final Activity activity;
    public final TextView first;
    public final TextView fourth;
    public final TextView second;
    /**
     * Holds the password EditText for kind 0 and the SharedPreferences to write for other kinds.
     */
    public final Object secondaryValue;
    public final TextView third;
    /**
     * Holds the extra EditText for kind 0 and the Dialog to dismiss for other kinds.
     */
    public final KeyEvent.Callback tertiaryValue;

    public ActionClickListener(Activity activity, TextView first, TextView second, TextView third, TextView fourth, Object secondaryValue, KeyEvent.Callback tertiaryValue, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.secondaryValue = secondaryValue;
        this.tertiaryValue = tertiaryValue;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0:
                IKEv2ManagerActivity managerActivity = (IKEv2ManagerActivity) activity;
                EditText name = (EditText) first;
                String nameText = ErrorLogger.getTextOf(name);
                EditText server = (EditText) second;
                String serverText = ErrorLogger.getTextOf(server);
                String remoteId = ErrorLogger.getTextOf((EditText) third);
                EditText username = (EditText) fourth;
                String usernameText = ErrorLogger.getTextOf(username);
                EditText password = (EditText) secondaryValue;
                String passwordText = ErrorLogger.getTextOf(password);
                String extraValue = ErrorLogger.getTextOf((EditText) tertiaryValue);
                // Required fields are checked in the order name, server, username, password. Only
                // the first empty one gets an error and focus, and nothing is saved; the remote id
                // and extra field may be empty.
                if (nameText.isEmpty()) {
                    name.setError(managerActivity.getString(R.string.ikev2_name));
                    name.requestFocus();
                    return;
                }
                if (serverText.isEmpty()) {
                    server.setError(managerActivity.getString(R.string.ikev2_invalid_server));
                    server.requestFocus();
                    return;
                }
                if (usernameText.isEmpty()) {
                    username.setError(managerActivity.getString(R.string.ikev2_invalid_username));
                    username.requestFocus();
                    return;
                }
                if (passwordText.isEmpty()) {
                    password.setError(managerActivity.getString(R.string.ikev2_invalid_password));
                    password.requestFocus();
                    return;
                }
                // an empty third field falls back to the server address
                if (remoteId.isEmpty()) {
                    remoteId = serverText;
                }
                // Names are compared with exact, case-sensitive equals against each of the
                // activity's loaded profiles. A match shows a toast and returns with the dialog
                // still open.
                Iterator it = managerActivity.profiles.iterator();
                while (it.hasNext()) {
                    if (nameText.equals(((Ikev2Profile) it.next()).getProfileName())) {
                        Toast.makeText(managerActivity, managerActivity.getString(R.string.vpn_profile_exists), Toast.LENGTH_SHORT).show();
                        return;
                    }
                }
                // The new profile gets 0 as its first argument, then "local", the extra field, an
                // empty string, false, and the current time in milliseconds as its last argument.
                long currentTimeMillis = System.currentTimeMillis();
                managerActivity.profileStore.save(new Ikev2Profile(0, nameText, serverText, remoteId, usernameText, passwordText, "local", extraValue, "", false, currentTimeMillis));
                // Refresh runs after save so the list can pick up the new profile, and the dialog
                // closes only after both have run.
                managerActivity.refreshProfiles();
                managerActivity.dialog.dismiss();
                return;
            default:
                SplashActivity splashActivity = (SplashActivity) activity;
                boolean loadLive = ((CheckBox) first).isChecked();
                boolean loadMovies = ((CheckBox) second).isChecked();
                boolean loadSeries = ((CheckBox) third).isChecked();
                boolean loadEpg = ((CheckBox) fourth).isChecked();
                ((SharedPreferences) secondaryValue).edit().putBoolean("content_load_live", loadLive).putBoolean("content_load_movies", loadMovies).putBoolean("content_load_series", loadSeries).putBoolean("content_load_epg", loadEpg).apply();
                ((Dialog) tertiaryValue).dismiss();
                // The preferences are written with apply, which is asynchronous, and the dialog is
                // dismissed before the activity receives the four choices, so the selection does
                // not wait on the disk write.
                splashActivity.applyContentLoadSelection(loadLive, loadMovies, loadSeries, loadEpg);
                return;
        }
    }
}

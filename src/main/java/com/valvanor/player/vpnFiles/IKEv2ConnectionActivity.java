/*
 * Shows a spinner of stored IKEv2 profiles with a status line, a server line and one button, and
 * drives VpnManager to connect or disconnect. The connected flag and the connected profile's name
 * in the account prefs together decide what showState displays, so connect and disconnect update
 * both before calling it. The initial selection comes from the profile_name extra, or else from
 * the last connected name.
 */
package com.valvanor.player.vpnFiles;

import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jazzi.tv.R;
import com.valvanor.player.utility.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;

import unnamed.AccountPrefs;
import unnamed.IkevConnectionCloseListener;
import unnamed.ProfileUtils;
import unnamed.VpnManager;
import unnamed.VpnProfileStore;

/**
 * Connects with an IKEv2 profile (the strongSwan back end). The button connects; while connected it
 * switches to another selected profile, or asks before closing the connection
 * (IkevConnectionCloseListener). The connected profile's name is kept in the account prefs.
 */
public class IKEv2ConnectionActivity extends BaseActivity {
    public boolean connected;
    public AccountPrefs settings;
    public Ikev2Profile selectedProfile;
    public ArrayList profiles;
    public VpnManager connectionManager;
    public TextView statusText, detailText;
    public Button connectButton;
    public Spinner profileSpinner;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_connection);
        settings = AccountPrefs.get(this);
        connectionManager = VpnManager.getInstance(this);
        // Counts as connected only when the manager's active connection kind is IKEv2, so another
        // VPN kind shows as disconnected here.
        connected = connectionManager.activeKind.equals(VpnManager.IKEV2);
        profiles = new VpnProfileStore(this, VpnManager.IKEV2).load();
        ArrayList<String> names = new ArrayList<>();
        for (Object profile : profiles) names.add(((Ikev2Profile) profile).getProfileName());
        String select = getIntent().getStringExtra("profile_name");
        profileSpinner = VpnConnectionActivity.profileSpinner(this, R.string.vpn_type_ikev2, names,
                select != null ? select : settings.prefs.getString("ikev2_connected_profile_name", ""));
        statusText = findViewById(R.id.vpn_conn_status);
        detailText = findViewById(R.id.vpn_conn_detail);
        connectButton = findViewById(R.id.vpn_conn_button);
        connectButton.setOnClickListener(new IkevConnectionCloseListener(this, 1));
        findViewById(R.id.vpn_conn_back).setOnClickListener(new IkevConnectionCloseListener(this, 0));
        profileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Spinner positions match profile list positions because the names were added in
                // list order.
                selectedProfile = (Ikev2Profile) profiles.get(position);
                showState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        // With no profiles, selectedProfile stays null and connect only shows a toast.
        if (!profiles.isEmpty()) selectedProfile = (Ikev2Profile) profiles.get(profileSpinner.getSelectedItemPosition());
        showState();
    }

    public void connect() {
        if (selectedProfile == null) {
            Toast.makeText(this, R.string.vpn_no_profile_selected, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            // connected and the stored name are set only after connectIkev2 returns without an
            // IOException.
            connectionManager.connectIkev2(selectedProfile);
            connected = true;
            settings.prefs.edit().putString("ikev2_connected_profile_name", selectedProfile.getProfileName()).apply();
        } catch (IOException e) {
            connected = false;
            // On failure the stored name is removed, so showState shows the disconnected line and
            // the connect label.
            settings.prefs.edit().remove("ikev2_connected_profile_name").apply();
            Toast.makeText(this, getString(R.string.vpn_error_prefix, e.getMessage()), Toast.LENGTH_SHORT).show();
        }
        showState();
    }

    public void disconnect() {
        connectionManager.disconnect();
        connected = false;
        settings.prefs.edit().remove("ikev2_connected_profile_name").apply();
        showState();
    }

    /** Status line, selected server and button for the connection state. */
    public void showState() {
        String connectedName = settings.prefs.getString("ikev2_connected_profile_name", "");
        // The connected line names the stored profile, which is the one last connected and not
        // necessarily the one selected.
        statusText.setText(connected ? getString(R.string.vpn_state_connected, connectedName) : getString(R.string.vpn_state_disconnected));
        detailText.setText(selectedProfile == null ? ""
                : getString(R.string.ikev2_detail_server, ProfileUtils.formatAddress(selectedProfile.getServerAddress())));
        // Disconnect is offered only for the profile that is connected, so if A is connected and B
        // is selected, the button offers to connect.
        connectButton.setText(connected && selectedProfile != null && connectedName.equals(selectedProfile.getProfileName())
                ? R.string.vpn_disconnect : R.string.wg_connect_now);
    }
}

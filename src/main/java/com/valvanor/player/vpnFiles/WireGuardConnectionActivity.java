/*
 * Lets the user pick a stored WireGuard tunnel and bring it up or down through the shared
 * VpnManager. toggle runs connectWireGuard on a new thread and sets isConnecting first, which
 * updateUi uses to lock the button and spinner until the attempt ends. The success path clears the
 * flag on the main thread. A spinner listener calls showState on every selection, so the button
 * text follows the chosen tunnel.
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

import java.util.ArrayList;

import unnamed.UiTaskRunner;
import unnamed.VpnManager;
import unnamed.VpnProfileStore;

/**
 * Brings one of the WireGuard tunnels up through GoBackend (on a worker thread; a failure comes back
 * as UiTaskRunner 12, the tunnel's details as UiTaskRunner 13), or takes it down.
 */
public class WireGuardConnectionActivity extends BaseActivity {
    /**
     * Written and read only on the main thread: in toggle, and in the tasks it posts with
     * runOnUiThread.
     */
    public boolean isConnecting;
    public TextView statusText, detailText;
    public Button connectButton;
    public Spinner profileSpinner;
    public ArrayList profiles;
    public VpnManager connectionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_connection);
        connectionManager = VpnManager.getInstance(this);
        // Loaded once in the spinner's order, so a spinner position indexes this list.
        profiles = new VpnProfileStore(this, VpnManager.WIREGUARD).load();
        ArrayList<String> names = new ArrayList<>();
        for (Object profile : profiles) names.add(((WgProfile) profile).getProfileName());
        boolean up = connectionManager.activeKind.equals(VpnManager.WIREGUARD);
        profileSpinner = VpnConnectionActivity.profileSpinner(this, R.string.vpn_type_wireguard, names, up ? connectionManager.activeName : null);
        statusText = findViewById(R.id.vpn_conn_status);
        detailText = findViewById(R.id.vpn_conn_detail);
        connectButton = findViewById(R.id.vpn_conn_button);
        connectButton.setOnClickListener(v -> toggle());
        findViewById(R.id.vpn_conn_back).setOnClickListener(v -> finish());
        profileSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                showState();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        showState();
        // When WireGuard is up, this shows the selected tunnel's endpoint. That is the active
        // tunnel when its name is listed. Otherwise the spinner stays on its first entry, whose
        // endpoint is shown.
        if (up) detailText.setText(getString(R.string.wg_detail_endpoint, ((WgProfile) profiles.get(profileSpinner.getSelectedItemPosition())).getEndpoint()));
    }

    public WgProfile selectedProfile() {
        // Returns null when there are no tunnels, and toggle checks for it.
        return profiles.isEmpty() ? null : (WgProfile) profiles.get(profileSpinner.getSelectedItemPosition());
    }

    public void toggle() {
        WgProfile profile = selectedProfile();
        // Taps during an attempt are ignored, alongside the disabled button.
        if (isConnecting) return;
        if (profile == null) {
            Toast.makeText(this, R.string.vpn_no_profile_selected, Toast.LENGTH_SHORT).show();
            return;
        }
        if (connectionManager.isActive(VpnManager.WIREGUARD, profile.getProfileName())) {
            // Disconnecting happens here on the main thread, and the detail line is cleared with
            // it.
            connectionManager.disconnect();
            detailText.setText("");
            showState();
            return;
        }
        // Set before the thread starts, so a second tap in the meantime is ignored.
        isConnecting = true;
        statusText.setText(R.string.vpn_state_connecting);
        updateUi();
        new Thread(() -> {
            try {
                connectionManager.connectWireGuard(profile);
                runOnUiThread(() -> {
                    isConnecting = false;
                    showState();
                });
                // Posted after the state task, and main-thread tasks run in order, so the state is
                // refreshed before the endpoint appears.
                runOnUiThread(new UiTaskRunner(13, this, getString(R.string.wg_detail_endpoint, profile.getEndpoint())));
            } catch (Exception e) {
                runOnUiThread(new UiTaskRunner(12, this, e));
            }
        }).start();
    }

    /** Status line and button for the tunnel state. */
    public void showState() {
        WgProfile profile = selectedProfile();
        boolean up = connectionManager.activeKind.equals(VpnManager.WIREGUARD);
        statusText.setText(up ? getString(R.string.vpn_state_connected, connectionManager.activeName) : getString(R.string.vpn_state_disconnected));
        // The button reads Disconnect only when the selected tunnel is the active WireGuard one.
        connectButton.setText(up && profile != null && connectionManager.activeName.equals(profile.getProfileName())
                ? R.string.vpn_disconnect : R.string.wg_connect_now);
        updateUi();
    }

    /** No second attempt and no other profile while one is connecting. */
    public void updateUi() {
        // The spinner is locked too, so the selection cannot change mid-attempt and make showState
        // describe a different tunnel.
        connectButton.setEnabled(!isConnecting);
        profileSpinner.setEnabled(!isConnecting);
    }
}

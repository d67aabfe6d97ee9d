/*
 * Lets the user pick a stored OpenVPN server by name and connect or disconnect it through the
 * shared VpnManager. The server list is loaded once in onCreate, and the spinner shows the names
 * in the same order, so a spinner position indexes straight into servers. showState rebuilds the
 * state line and the button text from the manager's activeKind and activeName, once on creation
 * and again after every toggle. The button reads Disconnect only when the active tunnel is OpenVPN
 * and its name matches the selected server.
 */
package com.valvanor.player.vpnFiles;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.jazzi.tv.R;
import com.valvanor.player.utility.BaseActivity;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import unnamed.DispatchRunnable;
import unnamed.VpnManager;
import unnamed.VpnProfileStore;

/**
 * Connects with one of the OpenVPN servers (the OpenVPN back end), or disconnects; after each change
 * it looks up the public IP (DispatchRunnable 10, shown by UiTaskRunner 9 in statusText).
 */
public class VpnConnectionActivity extends BaseActivity {
    public TextView stateText;
    /** The public IP line. */
    public TextView statusText;
    public Button connectButton;
    public Spinner profileSpinner;
    /**
     * Loaded once, so servers added on VpnActivity appear here only when this screen is created
     * again.
     */
    public ArrayList servers;
    public VpnManager connectionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_connection);
        connectionManager = VpnManager.getInstance(this);
        servers = new VpnProfileStore(this, VpnManager.OPENVPN).load();
        ArrayList<String> names = new ArrayList<>();
        for (Object server : servers) names.add(((ServerFile) server).getCountryName());
        profileSpinner = profileSpinner(this, R.string.vpn_type_openvpn, names,
                connectionManager.activeKind.equals(VpnManager.OPENVPN) ? connectionManager.activeName : null);
        stateText = findViewById(R.id.vpn_conn_status);
        statusText = findViewById(R.id.vpn_conn_detail);
        findViewById(R.id.vpn_conn_detail_label).setVisibility(View.VISIBLE);
        // "-" stands until the IP lookup started by toggle reports a result.
        statusText.setText("-");
        connectButton = findViewById(R.id.vpn_conn_button);
        connectButton.setOnClickListener(v -> toggle());
        findViewById(R.id.vpn_conn_back).setOnClickListener(v -> finish());
        showState();
    }

    public void toggle() {
        // With no servers the spinner has no selection, so its position could not index the list.
        // The guard stops that.
        if (servers.isEmpty()) {
            Toast.makeText(this, R.string.vpn_no_profile_selected, Toast.LENGTH_SHORT).show();
            return;
        }
        ServerFile server = (ServerFile) servers.get(profileSpinner.getSelectedItemPosition());
        // Tapping the server that is already active disconnects it. Any other selection connects.
        if (connectionManager.isActive(VpnManager.OPENVPN, server.getCountryName())) {
            connectionManager.disconnect();
        } else {
            try {
                connectionManager.connectOpenVpn(server);
            } catch (IOException e) {
                // A failed connect only shows a toast. The state and IP lookup below still run, so
                // the screen reflects whatever state resulted.
                Toast.makeText(this, getString(R.string.vpn_error_prefix, e.getMessage()), Toast.LENGTH_SHORT).show();
            }
        }
        showState();
        // Reset before the lookup, so the previous IP is not shown for the new state.
        statusText.setText("-");
        // The IP lookup uses the network, so it runs on its own thread.
        new Thread(new DispatchRunnable(10, this)).start();
    }

    public void showState() {
        boolean up = connectionManager.activeKind.equals(VpnManager.OPENVPN);
        stateText.setText(up ? getString(R.string.vpn_state_connected, connectionManager.activeName) : getString(R.string.vpn_state_disconnected));
        // With no servers, selected is "", which no active name matches, so the button shows
        // Connect.
        String selected = servers.isEmpty() ? "" : ((ServerFile) servers.get(profileSpinner.getSelectedItemPosition())).getCountryName();
        connectButton.setText(up && connectionManager.activeName.equals(selected) ? R.string.vpn_disconnect : R.string.wg_connect_now);
    }

    /** Title and profile chooser of a connection screen; selects selectName when it is listed. */
    static Spinner profileSpinner(Activity activity, int title, List<String> names, String selectName) {
        ((TextView) activity.findViewById(R.id.vpn_conn_title)).setText(title);
        Spinner spinner = activity.findViewById(R.id.vpn_conn_profile);
        ArrayAdapter<String> adapter = new ArrayAdapter<>(activity, android.R.layout.simple_spinner_item, names);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(adapter);
        // With duplicate names, indexOf selects the first one.
        if (selectName != null && names.contains(selectName)) spinner.setSelection(names.indexOf(selectName));
        return spinner;
    }
}

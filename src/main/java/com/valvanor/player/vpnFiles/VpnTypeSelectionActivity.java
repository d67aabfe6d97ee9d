/*
 * Hub screen that opens one activity per VPN kind and shows the current connection on a status
 * line. The line is recomputed in onResume, so returning from a connection screen shows the new
 * state. statusLine is static so that the list screens can show the same text.
 */
package com.valvanor.player.vpnFiles;

import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import com.jazzi.tv.R;
import com.valvanor.player.utility.BaseActivity;

import unnamed.ClickRouter;
import unnamed.VpnManager;

/** The settings VPN tile's screen: pick OpenVPN, WireGuard, IKEv2 or a proxy; shows what is connected. */
public class VpnTypeSelectionActivity extends BaseActivity {
    public TextView statusText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_type_selection);
        statusText = findViewById(R.id.vpn_type_status);
        findViewById(R.id.vpn_type_back).setOnClickListener(new ClickRouter(27, this));
        findViewById(R.id.vpn_type_openvpn).setOnClickListener(v -> startActivity(new Intent(this, VpnActivity.class)));
        findViewById(R.id.vpn_type_wireguard).setOnClickListener(v -> startActivity(new Intent(this, WireGuardActivity.class)));
        findViewById(R.id.vpn_type_ikev2).setOnClickListener(v -> startActivity(new Intent(this, IKEv2ManagerActivity.class)));
        findViewById(R.id.vpn_type_proxy).setOnClickListener(v -> startActivity(new Intent(this, ProxyManagerActivity.class)));
        // Gives the OpenVPN entry initial focus, so key navigation has a starting point.
        findViewById(R.id.vpn_type_openvpn).requestFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusText.setText(statusLine(this));
    }

    /** "Connected: name (kind)" or "Not connected", for the VPN screens' status lines. */
    public static String statusLine(android.content.Context context) {
        VpnManager manager = VpnManager.getInstance(context);
        // The static isConnected decides the branch. When it is true, the name and kind come from
        // the manager instance's activeName and activeKind.
        return VpnManager.isConnected() ? context.getString(R.string.vpn_status_connected, manager.activeName, manager.activeKind)
                : context.getString(R.string.vpn_status_none);
    }
}

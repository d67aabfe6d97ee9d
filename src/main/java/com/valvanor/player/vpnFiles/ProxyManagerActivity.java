/*
 * Lists the stored proxies and lets the user add one, clear them, or pick one for the app's
 * connections through VpnManager. ProxyClickListener handles add (0), the empty view (1) and clear
 * (2), and showAddProxyDialog checks the form and saves the new proxy. A save ends with
 * refreshProxyList then updateEmptyState, which reload the list the adapter shows and switch
 * between the list and the empty view. onResume does the same through updateConnectionState.
 */
package com.valvanor.player.vpnFiles;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;
import com.valvanor.player.utility.BaseActivity;

import java.util.ArrayList;

import unnamed.ProfileListAdapter;
import unnamed.ProxyClickListener;
import unnamed.SettingToggleListener;
import unnamed.VpnManager;
import unnamed.VpnProfileStore;

/**
 * The proxies: add one, clear them all (ProxyClickListener), details, test or delete (long click,
 * MenuActionHandler 8). A click uses the proxy for the app's connections, or stops using it.
 */
public class ProxyManagerActivity extends BaseActivity implements ProfileListAdapter.Host {
    public static final int proxyState = 0;

    public RecyclerView listView;
    public TextView emptyView, statusText;
    public Dialog dialog;
    /**
     * Owned by the activity and given to the adapter; refreshProxyList clears and refills this
     * same list instead of replacing it, so the adapter keeps a valid reference.
     */
    public final ArrayList profiles = new ArrayList();
    public ProfileListAdapter adapter;
    public VpnProfileStore profileStore;
    public VpnManager connectionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_list);
        profileStore = new VpnProfileStore(this, VpnManager.PROXY);
        connectionManager = VpnManager.getInstance(this);
        adapter = new ProfileListAdapter(this, profiles, 8);
        VpnActivity.setUpList(this, 1, R.string.proxy_title, R.string.proxy_add, adapter);
        listView = findViewById(R.id.vpn_list);
        emptyView = findViewById(R.id.vpn_list_empty);
        statusText = findViewById(R.id.vpn_list_status);
        findViewById(R.id.vpn_list_back).setOnClickListener(v -> finish());
        findViewById(R.id.vpn_list_add).setOnClickListener(new ProxyClickListener(this, 0));
        emptyView.setOnClickListener(new ProxyClickListener(this, 1));
        // The list layout is shared with the IKEv2 screen, so here the connect button is hidden
        // and the clear button shown.
        findViewById(R.id.vpn_list_connect).setVisibility(View.GONE);
        View clear = findViewById(R.id.vpn_list_clear);
        clear.setVisibility(View.VISIBLE);
        clear.setOnClickListener(new ProxyClickListener(this, 2));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateConnectionState();
    }

    /** Reloads the proxies from the store (the one in use ticked). */
    public void refreshProxyList() {
        profiles.clear();
        profiles.addAll(profileStore.load());
        // A full reload from the store, after which updateEmptyState must run to keep the empty
        // view in step.
        adapter.notifyDataSetChanged();
    }

    public void updateEmptyState() {
        // Exactly one of the empty view and the list is visible.
        emptyView.setVisibility(profiles.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(profiles.isEmpty() ? View.GONE : View.VISIBLE);
    }

    public void updateConnectionState() {
        statusText.setText(VpnTypeSelectionActivity.statusLine(this) + "\n" + getString(R.string.proxy_list_hint));
        refreshProxyList();
        updateEmptyState();
    }

    public static void showAddProxyDialog(ProxyManagerActivity activity) {
        Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        activity.dialog = dialog;
        dialog.setContentView(R.layout.dialog_proxy_profile);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
        EditText name = dialog.findViewById(R.id.proxy_edit_name);
        EditText host = dialog.findViewById(R.id.proxy_edit_host);
        EditText port = dialog.findViewById(R.id.proxy_edit_port);
        EditText username = dialog.findViewById(R.id.proxy_edit_username);
        EditText password = dialog.findViewById(R.id.proxy_edit_password);
        CheckBox auth = dialog.findViewById(R.id.proxy_auth_check);
        auth.setOnCheckedChangeListener(new SettingToggleListener(dialog.findViewById(R.id.proxy_auth_layout), 0));
        dialog.findViewById(R.id.proxy_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.findViewById(R.id.proxy_save).setOnClickListener(v -> {
            String nameText = name.getText().toString().trim();
            String hostText = host.getText().toString().trim();
            int portNumber;
            try {
                // Empty or non-numeric text becomes 0, which the range check below rejects, and
                // "70000" parses but is rejected as above 65535.
                portNumber = Integer.parseInt(port.getText().toString().trim());
            } catch (NumberFormatException e) {
                portNumber = 0;
            }
            // Name and host are trimmed first, so input made only of spaces counts as empty.
            if (nameText.isEmpty() || hostText.isEmpty() || portNumber < 1 || portNumber > 65535) {
                Toast.makeText(activity, R.string.proxy_invalid, Toast.LENGTH_SHORT).show();
                return;
            }
            // Names must be unique among the profiles currently loaded, and the comparison is
            // exact, so "Home" and "home" can both exist.
            for (Object other : activity.profiles) {
                if (((ProxyProfile) other).getProfileName().equals(nameText)) {
                    Toast.makeText(activity, R.string.vpn_profile_exists, Toast.LENGTH_SHORT).show();
                    return;
                }
            }
            // SOCKS when its radio button is checked, HTTP otherwise.
            String type = ((RadioButton) dialog.findViewById(R.id.proxy_type_socks)).isChecked() ? "socks" : "http";
            // Without the auth box ticked, empty credentials are saved even if the fields hold
            // text. The password is not trimmed, so spaces in it are kept.
            String user = auth.isChecked() ? username.getText().toString().trim() : "";
            String pass = auth.isChecked() ? password.getText().toString() : "";
            // Saved with id 0, source local and the current time as its creation time.
            activity.profileStore.save(new ProxyProfile(0, nameText, type, hostText, portNumber, user, pass, "local", System.currentTimeMillis()));
            dialog.dismiss();
            // The list is reloaded from the store after saving, so the new proxy appears as the
            // store returns it.
            activity.refreshProxyList();
            activity.updateEmptyState();
        });
        dialog.show();
    }

    @Override
    public String[] describe(Object item) {
        ProxyProfile proxy = (ProxyProfile) item;
        // The second line gives the type upper-cased, then host and port, as in SOCKS host:1080.
        return new String[]{proxy.getProfileName(), proxy.getProxyType().toUpperCase() + " " + proxy.getHost() + ":" + proxy.getPort()};
    }

    @Override
    public String[] menuItems(Object item) {
        // Three menu entries in this order: details, test, delete.
        return new String[]{getString(R.string.vpn_menu_details), getString(R.string.proxy_menu_test), getString(R.string.action_delete)};
    }

    @Override
    public boolean isActive(Object item) {
        return ((ProxyProfile) item).isActive();
    }

    @Override
    public void onItemClicked(Object item) {
        ProxyProfile proxy = (ProxyProfile) item;
        // Clicking the proxy in use disconnects, and clicking any other hands it to useProxy.
        // Either way the status line and list are rebuilt.
        if (proxy.isActive()) connectionManager.disconnect();
        else connectionManager.useProxy(proxy);
        updateConnectionState();
    }
}

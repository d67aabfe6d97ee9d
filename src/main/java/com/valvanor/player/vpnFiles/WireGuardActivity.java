/*
 * Lists the stored WireGuard tunnels and imports new ones, reusing VpnActivity's grid,
 * list-refresh and URL-dialog helpers. The typed URL goes to UiTaskRunner 10 on a new thread. The
 * result comes back into addDownloadedProfile, which hides the progress view, refuses a name
 * already listed and otherwise saves and reloads. onResume refreshes the shared status line and
 * reloads from the store each time the screen shows. parseEndpoint reads the peer's Endpoint out
 * of a config's text.
 */
package com.valvanor.player.vpnFiles;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;
import com.valvanor.player.utility.BaseActivity;

import java.util.ArrayList;

import unnamed.ItemListAdapter;
import unnamed.UiTaskRunner;
import unnamed.VpnManager;
import unnamed.VpnProfileStore;

/**
 * The WireGuard tunnels: import a config from a URL (UiTaskRunner 10 downloads it, EpgLoaderTask 12
 * hands it back to addDownloadedProfile), see a tunnel's details, delete it (MenuActionHandler,
 * default kind); "Connect" opens WireGuardConnectionActivity.
 */
public class WireGuardActivity extends BaseActivity implements ItemListAdapter.Host {
    public RecyclerView listView;
    public TextView emptyView, statusText;
    public View downloadProgress;
    public Dialog dialog;
    /**
     * The adapter was built on this list, and showItems refills it in place.
     */
    public final ArrayList profiles = new ArrayList();
    public ItemListAdapter adapter;
    public VpnProfileStore profileStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_list);
        // The WIREGUARD store, so the WgProfile casts below rely on its load returning only
        // tunnels.
        profileStore = new VpnProfileStore(this, VpnManager.WIREGUARD);
        adapter = new ItemListAdapter(this, profiles, 10);
        VpnActivity.setUpList(this, 3, R.string.wg_title, R.string.wg_import, adapter);
        listView = findViewById(R.id.vpn_list);
        emptyView = findViewById(R.id.vpn_list_empty);
        statusText = findViewById(R.id.vpn_list_status);
        downloadProgress = findViewById(R.id.vpn_list_progress);
        findViewById(R.id.vpn_list_back).setOnClickListener(v -> finish());
        findViewById(R.id.vpn_list_add).setOnClickListener(v -> showImportDialog());
        findViewById(R.id.vpn_list_connect).setOnClickListener(v -> startActivity(new Intent(this, WireGuardConnectionActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        statusText.setText(VpnTypeSelectionActivity.statusLine(this));
        loadProfiles();
    }

    public void loadProfiles() {
        // Unlike the OpenVPN list, nothing is posted after the reload.
        VpnActivity.showItems(profiles, profileStore.load(), adapter, emptyView, listView);
    }

    @Override
    public String[] describe(Object item) {
        WgProfile profile = (WgProfile) item;
        return new String[]{profile.getProfileName(), getString(R.string.wg_detail_endpoint, profile.getEndpoint())};
    }

    @Override
    public String[] menuItems(Object item) {
        // Every tunnel gets both entries, because no WireGuard tunnel is marked as provided.
        return new String[]{getString(R.string.vpn_menu_details), getString(R.string.action_delete)};
    }

    public void showImportDialog() {
        dialog = VpnActivity.urlDialog(this, R.string.wg_import_title);
        EditText urlField = dialog.findViewById(R.id.vpn_import_url);
        dialog.findViewById(R.id.vpn_import_ok).setOnClickListener(v -> {
            String url = urlField.getText().toString().trim();
            // An empty field ignores the tap and leaves the dialog open.
            if (url.isEmpty()) return;
            dialog.dismiss();
            // The progress view stays visible until addDownloadedProfile hides it.
            downloadProgress.setVisibility(View.VISIBLE);
            new Thread(new UiTaskRunner(10, this, url)).start();
        });
        dialog.show();
    }

    /** A downloaded config (on the main thread): stored under its name unless that name is taken. */
    public void addDownloadedProfile(String name, String config, String endpoint) {
        // Hidden first, so a refused duplicate also clears it.
        downloadProgress.setVisibility(View.GONE);
        // Names are compared exactly and case-sensitively against the loaded list.
        for (Object other : profiles) {
            if (((WgProfile) other).getProfileName().equals(name)) {
                Toast.makeText(this, R.string.vpn_profile_exists, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Stored with source "download" and id 0, then reloaded, so the list shows the stored
        // copy.
        profileStore.save(new WgProfile(0, name, config, endpoint, "download", System.currentTimeMillis()));
        loadProfiles();
    }

    /** The Endpoint value of the config's [Peer] section ("host:port"), or "" when it has none. */
    public static String parseEndpoint(String config) {
        String section = "";
        for (String line : config.split("\n")) {
            line = line.trim();
            if (line.startsWith("[")) {
                section = line.toLowerCase();
            } else if (section.equals("[peer]") && line.toLowerCase().startsWith("endpoint") && line.contains("=")) {
                return line.substring(line.indexOf('=') + 1).trim();
            }
        }
        return "";
    }
}

/*
 * Lists the stored OpenVPN servers in a two-column grid and adds new ones from a downloaded .ovpn
 * file. onResume reloads the list from the store each time the screen shows, and addServer saves
 * and then reloads the same way. The download runs on a plain thread and hands its text to
 * addServer, or its error to a toast, through runOnUiThread, because views may only be touched on
 * the main thread. The static helpers are shared with the WireGuard screens, which use the same
 * list and dialog layouts.
 */
package com.valvanor.player.vpnFiles;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;
import com.valvanor.player.utility.BaseActivity;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import unnamed.ClickRouter;
import unnamed.DispatchRunnable;
import unnamed.ItemListAdapter;
import unnamed.SingleChildSpanLookup;
import unnamed.VpnManager;
import unnamed.VpnProfileStore;

/**
 * The OpenVPN servers: import a .ovpn config from a URL, see a server's details, delete it (menu
 * through MenuActionHandler 9); "Connect" opens VpnConnectionActivity.
 */
public class VpnActivity extends BaseActivity implements ItemListAdapter.Host {
    public RecyclerView listView;
    public FrameLayout containerView;
    public TextView emptyView, statusText;
    public ProgressBar downloadProgress;
    public Dialog dialog;
    /**
     * The adapter was built on this list, and showItems refills it in place, so the adapter always
     * sees the current servers.
     */
    public final ArrayList serverFiles = new ArrayList();
    public ItemListAdapter adapter;
    public VpnProfileStore serverStore;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_list);
        // The store is opened for the OPENVPN kind, and the ServerFile casts below rely on its
        // load returning only servers.
        serverStore = new VpnProfileStore(this, VpnManager.OPENVPN);
        adapter = new ItemListAdapter(this, serverFiles, 9);
        setUpList(this, 2, R.string.vpn_title_openvpn, R.string.vpn_add_ovpn, adapter);
        listView = findViewById(R.id.vpn_list);
        containerView = findViewById(R.id.vpn_list_container);
        emptyView = findViewById(R.id.vpn_list_empty);
        statusText = findViewById(R.id.vpn_list_status);
        downloadProgress = findViewById(R.id.vpn_list_progress);
        findViewById(R.id.vpn_list_back).setOnClickListener(new ClickRouter(26, this));
        findViewById(R.id.vpn_list_add).setOnClickListener(v -> showImportDialog());
        findViewById(R.id.vpn_list_connect).setOnClickListener(v -> startActivity(new Intent(this, VpnConnectionActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Refreshed on every resume, because the connection may have changed on
        // VpnConnectionActivity.
        statusText.setText(VpnTypeSelectionActivity.statusLine(this));
        loadServers();
    }

    public void loadServers() {
        showItems(serverFiles, serverStore.load(), adapter, emptyView, listView);
        // Posted to the list's queue, so DispatchRunnable 9 runs on the main thread after this
        // method and the adapter's change notice return.
        listView.post(new DispatchRunnable(9, this));
    }

    @Override
    public String[] describe(Object item) {
        ServerFile server = (ServerFile) item;
        return new String[]{server.getCountryName(), server.isRemoteVpn() ? getString(R.string.vpn_detail_source_managed)
                : getString(R.string.vpn_detail_server, server.configValue("remote"))};
    }

    @Override
    public String[] menuItems(Object item) {
        // Provided servers get no delete entry, which is what keeps the user from deleting them.
        return ((ServerFile) item).isRemoteVpn() ? new String[]{getString(R.string.vpn_menu_details)}
                : new String[]{getString(R.string.vpn_menu_details), getString(R.string.action_delete)};
    }

    public void showServerDetails(ServerFile server) {
        // A config without a proto line is shown as "udp".
        String proto = server.configValue("proto");
        new AlertDialog.Builder(this)
                .setTitle(server.getCountryName())
                .setMessage(getString(R.string.vpn_detail_name, server.getCountryName()) + "\n"
                        + getString(R.string.vpn_detail_server, server.configValue("remote")) + "\n"
                        + getString(R.string.vpn_detail_proto, proto.isEmpty() ? "udp" : proto) + "\n"
                        + getString(R.string.vpn_detail_file_ovpn))
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    /** Downloads the .ovpn file at the URL typed in and adds it, named after the file. */
    public void showImportDialog() {
        dialog = urlDialog(this, R.string.vpn_import_ovpn_title);
        EditText urlField = dialog.findViewById(R.id.vpn_import_url);
        dialog.findViewById(R.id.vpn_import_ok).setOnClickListener(v -> {
            String url = urlField.getText().toString().trim();
            // An empty field ignores the tap and leaves the dialog open.
            if (url.isEmpty()) return;
            dialog.dismiss();
            // The progress bar stays visible until addServer or the failure branch hides it.
            downloadProgress.setVisibility(View.VISIBLE);
            // Network I/O is not allowed on Android's main thread, so the download runs on its own
            // thread.
            new Thread(() -> {
                try {
                    String config = download(url);
                    // The name comes from the typed URL, e.g. ".../files/de.ovpn" gives "de".
                    runOnUiThread(() -> addServer(fileName(url, ".ovpn", "OpenVPN"), config));
                } catch (Exception e) {
                    runOnUiThread(() -> {
                        downloadProgress.setVisibility(View.GONE);
                        Toast.makeText(this, getString(R.string.wg_download_failed, e.getMessage()), Toast.LENGTH_SHORT).show();
                    });
                }
            }).start();
        });
        dialog.show();
    }

    public void addServer(String name, String config) {
        // Hidden first, so every outcome, including a rejection below, clears it.
        downloadProgress.setVisibility(View.GONE);
        ServerFile server = new ServerFile(0, name, config, false, System.currentTimeMillis());
        // Text with no remote directive, such as an HTML error page, is refused as a config.
        if (server.configValue("remote").isEmpty()) {
            Toast.makeText(this, R.string.vpn_invalid_ovpn, Toast.LENGTH_SHORT).show();
            return;
        }
        // Names are compared exactly against the loaded list, so "DE" and "de" can both be stored.
        for (Object other : serverFiles) {
            if (((ServerFile) other).getCountryName().equals(name)) {
                Toast.makeText(this, R.string.vpn_profile_exists, Toast.LENGTH_SHORT).show();
                return;
            }
        }
        serverStore.save(server);
        // Reloads from the store, so the new server appears by the same path as on resume.
        loadServers();
    }

    /** Header, grid (a lone entry spans both columns: SingleChildSpanLookup of that kind) of a VPN list screen. */
    static void setUpList(FragmentActivity activity, int spanKind, int title, int addText, RecyclerView.Adapter adapter) {
        ((TextView) activity.findViewById(R.id.vpn_list_title)).setText(title);
        ((TextView) activity.findViewById(R.id.vpn_list_add)).setText(addText);
        // Two columns. The span lookup decides when a single entry takes both.
        GridLayoutManager grid = new GridLayoutManager(activity, 2);
        grid.setSpanSizeLookup(new SingleChildSpanLookup(activity, spanKind));
        RecyclerView list = activity.findViewById(R.id.vpn_list);
        list.setLayoutManager(grid);
        list.setAdapter(adapter);
    }

    /** Replaces the list's items with the loaded ones, then shows the list or its empty view. */
    static void showItems(List items, List loaded, RecyclerView.Adapter adapter, View emptyView, View listView) {
        // Clears before copying, so items and loaded must be different lists, or the result is
        // empty.
        items.clear();
        items.addAll(loaded);
        adapter.notifyDataSetChanged();
        emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        listView.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }

    /** The URL dialog of the imports; the caller sets the import button's action and shows it. */
    static Dialog urlDialog(Activity activity, int title) {
        Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialog.setContentView(R.layout.dialog_vpn_import);
        // A transparent window background lets the layout's own background and shape show.
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The dialog is 60% of the screen width, e.g. 1920 px gives 1152 px. Its height follows
        // the content.
        dialog.getWindow().setLayout((int) (activity.getResources().getDisplayMetrics().widthPixels * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
        ((TextView) dialog.findViewById(R.id.vpn_import_title)).setText(title);
        // Cancel only dismisses. The OK button is wired by the caller.
        dialog.findViewById(R.id.vpn_import_cancel).setOnClickListener(v -> dialog.dismiss());
        return dialog;
    }

    /** The text at the URL (10 s to connect, 10 s to read). */
    static String download(String url) throws IOException {
        // A malformed URL throws MalformedURLException, an IOException, which reaches the caller's
        // catch.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        StringBuilder text = new StringBuilder();
        // getInputStream throws an IOException for an HTTP error status, so an error page is never
        // returned as text.
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
            // readLine drops the line terminators and each line gets '\n', so CRLF files come back
            // with LF only.
            for (String line; (line = reader.readLine()) != null; ) text.append(line).append('\n');
        } finally {
            // Disconnects in finally, so the connection is released on failure too.
            connection.disconnect();
        }
        return text.toString().trim();
    }

    /** The URL's file name without the extension, or fallback when that leaves nothing. */
    static String fileName(String url, String extension, String fallback) {
        // lastIndexOf gives -1 when there is no '/', so the whole string is taken. A URL ending in
        // '/' leaves "", which becomes the fallback.
        String name = url.substring(url.lastIndexOf('/') + 1);
        if (name.endsWith(extension)) name = name.substring(0, name.length() - extension.length());
        return name.isEmpty() ? fallback : name;
    }
}

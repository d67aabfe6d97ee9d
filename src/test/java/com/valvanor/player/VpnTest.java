/*
 * Exercises the VPN and proxy screens against a local PanelServer, with the VPN turned on through
 * an applied remote configuration. Profiles of each kind are added through dialogs or imported by
 * URL from the server, then checked in three places: the screen's list, the VpnProfileStore for
 * that kind, and VpnManager's connection state. Small helpers fill dialog fields, pick popup menu
 * items by id and read row texts. A proxy in use changes JVM-wide system properties, so tearDown
 * disconnects before closing the screens and stopping the server.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.AppTestSupport.awaitStarted;
import static com.valvanor.player.DownloadsTest.open;
import static com.valvanor.player.DownloadsTest.row;
import static com.valvanor.player.DownloadsTest.screen;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.SettingActivity;
import com.valvanor.player.vpnFiles.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;

import panelserver.PanelServer;
import unnamed.*;

/** The VPN and proxy screens: reached from settings, profiles of each kind added, checked, removed, imported and connected. */
@RunWith(RobolectricTestRunner.class)
public class VpnTest {
    private PanelServer server;
    /**
     * Used both for expected strings and as the context for VpnProfileStore and VpnManager.
     */
    private Application app;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        HashMap<String, String> config = new HashMap<>();
        config.put("server_url", server.baseUrl());
        config.put("vpn_enabled", "true");
        // Applied before any screen opens, so every screen built in the tests sees the server URL
        // and the VPN flag.
        AccountState.provider.get(app).applyRemoteConfig(config);
    }

    @After
    public void tearDown() {
        // A proxy in use is a JVM-wide setting.
        VpnManager.getInstance(app).disconnect();
        DownloadsTest.closeScreens();
        server.stop();
    }

    /**
     * Format arguments are passed through, so expected texts such as the connected state with a
     * profile name match the screen exactly.
     */
    private String string(int id, Object... args) {
        return app.getString(id, args);
    }

    private void awaitToast(String text) {
        // Toasts come after background work such as downloads and checks, so they are polled for
        // rather than read once.
        await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    private static void type(Dialog dialog, int id, String text) {
        ((EditText) dialog.findViewById(id)).setText(text);
    }

    /** Picks item (1, 2, ...) of the menu the last long click or click opened. */
    private static void menuItem(int item) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The item number is used as a menu item id; an id not in the menu gives null to the
        // listener.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    private static String rowText(RecyclerView list, int position, int id) {
        return ((TextView) row(list, position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void settingsTileOpensTheVpnScreens() {
        SettingActivity settings = open(SettingActivity.class, null);
        RecyclerView grid = settings.findViewById(R.id.settings_grid);
        int vpn = 0;
        while (!settings.settingsAdapter.items.get(vpn).key.equals("vpn")) vpn++;
        row(grid, vpn).itemView.performClick();
        awaitStarted(VpnTypeSelectionActivity.class);
        VpnTypeSelectionActivity types = open(VpnTypeSelectionActivity.class, null);
        // No connection exists yet, so the status reads as none.
        assertEquals(string(R.string.vpn_status_none), types.statusText.getText().toString());
        int[] buttons = {R.id.vpn_type_openvpn, R.id.vpn_type_wireguard, R.id.vpn_type_ikev2, R.id.vpn_type_proxy};
        Class<?>[] screens = {VpnActivity.class, WireGuardActivity.class, IKEv2ManagerActivity.class, ProxyManagerActivity.class};
        // The arrays pair each button with the screen it must start, in the same order.
        for (int i = 0; i < buttons.length; i++) {
            types.findViewById(buttons[i]).performClick();
            awaitStarted((Class<? extends Activity>) screens[i]);
        }
    }

    /** Fills the IKEv2 form of the manager's add dialog and saves it. */
    private Dialog addIkev2(IKEv2ManagerActivity manager, String name, String username) {
        // The dialog is returned so callers can check whether it closed or stayed open after
        // saving.
        manager.findViewById(R.id.vpn_list_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.ikev2_edit_name, name);
        type(dialog, R.id.ikev2_edit_server, "vpn.example.org");
        type(dialog, R.id.ikev2_edit_username, username);
        type(dialog, R.id.ikev2_edit_password, "secret");
        dialog.findViewById(R.id.ikev2_save).performClick();
        return dialog;
    }

    @Test
    public void ikev2FormRefusesAnEmptyFieldAndADuplicateName() {
        IKEv2ManagerActivity manager = open(IKEv2ManagerActivity.class, null);
        // An empty username marks the field with an error, keeps the dialog open and stores
        // nothing.
        Dialog refused = addIkev2(manager, "Office", "");
        EditText username = refused.findViewById(R.id.ikev2_edit_username);
        assertEquals(string(R.string.ikev2_invalid_username), String.valueOf(username.getError()));
        assertTrue(refused.isShowing());
        assertTrue(new VpnProfileStore(app, VpnManager.IKEV2).load().isEmpty());

        Dialog saved = addIkev2(manager, "Office", "ann");
        assertFalse(saved.isShowing());
        // The remote id is not typed, yet it comes out equal to the server address.
        assertEquals("vpn.example.org", ((Ikev2Profile) manager.profiles.get(0)).getRemoteId());
        assertEquals("Office", rowText(manager.listView, 0, R.id.row_title));
        // A lone profile spans both columns of the grid.
        assertEquals(2, ((GridLayoutManager.LayoutParams) row(manager.listView, 0).itemView.getLayoutParams()).getSpanSize());

        // The same name with another username is still refused as a duplicate, and the store keeps
        // one profile.
        Dialog duplicate = addIkev2(manager, "Office", "bob");
        awaitToast(string(R.string.vpn_profile_exists));
        assertTrue(duplicate.isShowing());
        assertEquals(1, new VpnProfileStore(app, VpnManager.IKEV2).load().size());
    }

    @Test
    public void ikev2ConnectionSwitchesClosesAfterConfirmationAndEndsWithItsProfile() {
        // The controller is kept so the manager can go through pause and resume later.
        ActivityController<IKEv2ManagerActivity> controller = screen(IKEv2ManagerActivity.class, null);
        IKEv2ManagerActivity manager = controller.get();
        addIkev2(manager, "Office", "ann");
        addIkev2(manager, "Home", "ann");
        // Row 0 is Office, the first profile added, and clicking it starts the connection screen
        // with that profile.
        row(manager.listView, 0).itemView.performClick();
        Intent intent = awaitStarted(IKEv2ConnectionActivity.class);
        IKEv2ConnectionActivity connection = open(IKEv2ConnectionActivity.class, intent);
        connection.connectButton.performClick();
        assertEquals(string(R.string.vpn_state_connected, "Office"), connection.statusText.getText().toString());

        // Another profile selected: the button reconnects with it.
        connection.profileSpinner.setSelection(1);
        // Idling the main looper lets the spinner's selection reach the screen before the button
        // is clicked.
        shadowOf(Looper.getMainLooper()).idle();
        connection.connectButton.performClick();
        assertTrue(VpnManager.getInstance(app).isActive(VpnManager.IKEV2, "Home"));

        // The same profile: closing asks first.
        connection.connectButton.performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(string(R.string.ikev2_connection_close_confirm), ((TextView) confirm.findViewById(R.id.tv_description)).getText().toString());
        // Answering No keeps the connection, and the next click asks again.
        confirm.findViewById(R.id.btn_no).performClick();
        assertTrue(VpnManager.isConnected());
        connection.connectButton.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        assertFalse(VpnManager.isConnected());
        assertEquals(string(R.string.vpn_state_disconnected), connection.statusText.getText().toString());

        // Deleting the profile in use ends the connection.
        connection.connectButton.performClick();
        // Pause and resume give the manager the lifecycle of a return from the connection screen;
        // row 1 is Home, which is connected, and item 2 deletes it.
        controller.pause().resume();
        row(manager.listView, 1).itemView.performLongClick();
        menuItem(2);
        assertFalse(VpnManager.isConnected());
        assertEquals(1, manager.profiles.size());
        assertEquals(1, new VpnProfileStore(app, VpnManager.IKEV2).load().size());
    }

    /**
     * Opens the add dialog, enters a URL on this test server and confirms, so the import downloads
     * that file.
     */
    private void importUrl(Activity screen, String path) {
        screen.findViewById(R.id.vpn_list_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.vpn_import_url, server.baseUrl() + path);
        dialog.findViewById(R.id.vpn_import_ok).performClick();
    }

    @Test
    public void wireGuardConfigImportedFromTheServerConnectsAndIsDeleted() {
        WireGuardActivity tunnels = open(WireGuardActivity.class, null);
        // The first import gives one tunnel named from its file; the same file again is a
        // duplicate, an OpenVPN file is invalid, and a missing path fails the download, all
        // without changing the list.
        importUrl(tunnels, "/wireguard/demo.conf");
        await(() -> tunnels.profiles.size() == 1);
        assertEquals("demo", rowText(tunnels.listView, 0, R.id.row_title));
        assertEquals(string(R.string.wg_detail_endpoint, "127.0.0.1:51820"), rowText(tunnels.listView, 0, R.id.row_value));
        importUrl(tunnels, "/wireguard/demo.conf");
        awaitToast(string(R.string.vpn_profile_exists));
        importUrl(tunnels, "/openvpn/demo.ovpn");
        awaitToast(string(R.string.wg_invalid_config));
        importUrl(tunnels, "/wireguard/none.conf");
        // The download-failed text is built with an empty argument, so only its fixed start is
        // compared.
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(string(R.string.wg_download_failed, "")));
        assertEquals(1, tunnels.profiles.size());

        tunnels.findViewById(R.id.vpn_list_connect).performClick();
        awaitStarted(WireGuardConnectionActivity.class);
        WireGuardConnectionActivity connection = open(WireGuardConnectionActivity.class, null);
        connection.connectButton.performClick();
        // The state and endpoint are shown after connecting in the background, so both are polled.
        await(() -> string(R.string.vpn_state_connected, "demo").equals(connection.statusText.getText().toString()));
        await(() -> string(R.string.wg_detail_endpoint, "127.0.0.1:51820").equals(connection.detailText.getText().toString()));
        connection.connectButton.performClick();
        assertFalse(VpnManager.isConnected());

        // Here a plain click opens the row's menu, and item 2 deletes the tunnel from the list and
        // the store.
        row(tunnels.listView, 0).itemView.performClick();
        menuItem(2);
        assertTrue(tunnels.profiles.isEmpty());
        assertTrue(new VpnProfileStore(app, VpnManager.WIREGUARD).load().isEmpty());
    }

    @Test
    public void openVpnConfigImportedConnectsAndIsDeleted() {
        VpnActivity servers = open(VpnActivity.class, null);
        // The OpenVPN screen refuses a WireGuard file with its own invalid-config message.
        importUrl(servers, "/wireguard/demo.conf");
        awaitToast(string(R.string.vpn_invalid_ovpn));
        importUrl(servers, "/openvpn/demo.ovpn");
        await(() -> servers.serverFiles.size() == 1);
        assertEquals("demo", rowText(servers.listView, 0, R.id.row_title));
        servers.findViewById(R.id.vpn_list_connect).performClick();
        awaitStarted(VpnConnectionActivity.class);
        VpnConnectionActivity connection = open(VpnConnectionActivity.class, null);
        connection.connectButton.performClick();
        // This state text is set as soon as the button is clicked, so no wait is needed; a second
        // click disconnects.
        assertEquals(string(R.string.vpn_state_connected, "demo"), connection.stateText.getText().toString());
        connection.connectButton.performClick();
        assertFalse(VpnManager.isConnected());
        row(servers.listView, 0).itemView.performClick();
        menuItem(2);
        assertTrue(servers.serverFiles.isEmpty());
    }

    private Dialog addProxy(ProxyManagerActivity proxies, String name, String port) {
        proxies.findViewById(R.id.vpn_list_add).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        type(dialog, R.id.proxy_edit_name, name);
        type(dialog, R.id.proxy_edit_host, "127.0.0.1");
        type(dialog, R.id.proxy_edit_port, port);
        dialog.findViewById(R.id.proxy_save).performClick();
        return dialog;
    }

    @Test
    public void proxiesAreCheckedUsedTestedAndCleared() {
        ProxyManagerActivity proxies = open(ProxyManagerActivity.class, null);
        // 70000 is above the TCP port range of 0 to 65535, so the proxy is refused.
        addProxy(proxies, "Home", "70000");
        awaitToast(string(R.string.proxy_invalid));
        // Home points at the server's own port, so the proxy test below gets an answer; a third
        // proxy reusing the name Home is refused.
        addProxy(proxies, "Home", String.valueOf(server.port()));
        addProxy(proxies, "Work", "3128");
        addProxy(proxies, "Home", "8080");
        awaitToast(string(R.string.vpn_profile_exists));
        assertEquals(2, proxies.profiles.size());

        // A click uses the proxy and sets the JVM proxy port property; a second click on the same
        // row stops using it.
        row(proxies.listView, 0).itemView.performClick();
        assertTrue(VpnManager.getInstance(app).isActive(VpnManager.PROXY, "Home"));
        assertEquals(String.valueOf(server.port()), System.getProperty("http.proxyPort"));
        row(proxies.listView, 0).itemView.performClick();
        assertFalse(VpnManager.isConnected());

        row(proxies.listView, 0).itemView.performLongClick();
        menuItem(2);
        // The stand-in server at the proxy's address answers the test.
        String works = app.getString(R.string.proxy_test_ok).split("%")[0];
        await(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith(works));

        // Deleting the proxy in use stops using it.
        row(proxies.listView, 0).itemView.performClick();
        row(proxies.listView, 0).itemView.performLongClick();
        menuItem(3);
        assertFalse(VpnManager.isConnected());
        assertEquals(null, System.getProperty("http.proxyHost"));
        assertEquals(1, proxies.profiles.size());

        // Clear removes the remaining proxy from the list and the store, and the empty view shows.
        proxies.findViewById(R.id.vpn_list_clear).performClick();
        assertTrue(proxies.profiles.isEmpty());
        assertEquals(View.VISIBLE, proxies.emptyView.getVisibility());
        assertTrue(new VpnProfileStore(app, VpnManager.PROXY).load().isEmpty());
    }
}

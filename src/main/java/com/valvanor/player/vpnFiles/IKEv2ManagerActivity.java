/*
 * Lists the stored IKEv2 profiles and lets the user add one through a dialog or open
 * IKEv2ConnectionActivity. As ProfileListAdapter.Host it supplies each row's two text lines, its
 * long-click menu, its active tick and its click action. The status line and list are rebuilt on
 * every onResume, so changes made in the connection screen show up on return.
 */
package com.valvanor.player.vpnFiles;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;
import com.valvanor.player.utility.BaseActivity;

import java.util.ArrayList;

import unnamed.ActionClickListener;
import unnamed.ProfileListAdapter;
import unnamed.VpnManager;
import unnamed.VpnProfileStore;

/**
 * The IKEv2 profiles: add one (form checked and saved by ActionClickListener 0), see details or
 * delete (long click, MenuActionHandler 1); a click opens IKEv2ConnectionActivity with the profile.
 */
public class IKEv2ManagerActivity extends BaseActivity implements ProfileListAdapter.Host {
    public RecyclerView listView;
    public TextView emptyView, statusText;
    public Dialog dialog;
    /**
     * Handed to the adapter at creation and passed to VpnActivity.showItems on each refresh, so
     * the same list object is kept for the activity's whole life.
     */
    public final ArrayList profiles = new ArrayList();
    public ProfileListAdapter adapter;
    public VpnProfileStore profileStore;
    public VpnManager connectionManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vpn_list);
        profileStore = new VpnProfileStore(this, VpnManager.IKEV2);
        connectionManager = VpnManager.getInstance(this);
        adapter = new ProfileListAdapter(this, profiles, 1);
        VpnActivity.setUpList(this, 0, R.string.ikev2_title, R.string.ikev2_add, adapter);
        listView = findViewById(R.id.vpn_list);
        emptyView = findViewById(R.id.vpn_list_empty);
        statusText = findViewById(R.id.vpn_list_status);
        findViewById(R.id.vpn_list_back).setOnClickListener(v -> finish());
        findViewById(R.id.vpn_list_add).setOnClickListener(v -> showAddDialog());
        // Opened without the profile_name extra, so the connection screen falls back to the last
        // connected profile.
        findViewById(R.id.vpn_list_connect).setOnClickListener(v -> startActivity(new Intent(this, IKEv2ConnectionActivity.class)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        updateConnectionState();
    }

    /** Reloads the profiles from the store (active ones ticked). */
    public void refreshProfiles() {
        VpnActivity.showItems(profiles, profileStore.load(), adapter, emptyView, listView);
    }

    public void updateConnectionState() {
        // Puts the status line from VpnTypeSelectionActivity first, with the list hint on a second
        // line.
        statusText.setText(VpnTypeSelectionActivity.statusLine(this) + "\n" + getString(R.string.vpn_list_hint));
        refreshProfiles();
    }

    public void showAddDialog() {
        // Each call makes a new dialog and stores it in the dialog field, replacing any earlier
        // one.
        dialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialog.setContentView(R.layout.dialog_ikev2_profile);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The width is 60 percent of the screen, so 1920 px gives 1152 px, and the height wraps
        // the form.
        dialog.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.6), ViewGroup.LayoutParams.WRAP_CONTENT);
        EditText password = dialog.findViewById(R.id.ikev2_edit_password);
        EditText caCertificate = dialog.findViewById(R.id.ikev2_edit_ca);
        // Save is handled by ActionClickListener with the six form fields and mode 0.
        dialog.findViewById(R.id.ikev2_save).setOnClickListener(new ActionClickListener(this,
                dialog.findViewById(R.id.ikev2_edit_name), dialog.findViewById(R.id.ikev2_edit_server),
                dialog.findViewById(R.id.ikev2_edit_remote_id), dialog.findViewById(R.id.ikev2_edit_username),
                password, caCertificate, 0));
        dialog.findViewById(R.id.ikev2_cancel).setOnClickListener(v -> dialog.dismiss());
        dialog.show();
    }

    @Override
    public String[] describe(Object item) {
        Ikev2Profile profile = (Ikev2Profile) item;
        // Row text has the name on the first line and the server address on the second.
        return new String[]{profile.getProfileName(), profile.getServerAddress()};
    }

    @Override
    public String[] menuItems(Object item) {
        return new String[]{getString(R.string.vpn_menu_details), getString(R.string.action_delete)};
    }

    @Override
    public boolean isActive(Object item) {
        return ((Ikev2Profile) item).isActive();
    }

    @Override
    public void onItemClicked(Object item) {
        // Passes the row's name as profile_name, which IKEv2ConnectionActivity uses to preselect
        // that profile in its spinner.
        startActivity(new Intent(this, IKEv2ConnectionActivity.class).putExtra("profile_name", ((Ikev2Profile) item).getProfileName()));
    }
}

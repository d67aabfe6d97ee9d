/*
 * Dispatches popup-menu clicks for several list and multi-screen activities through one listener:
 * type picks a branch, target supplies the activity (directly or through an adapter's activity
 * field) and data supplies the item or screen slot the menu was opened for. List branches show
 * details in a long Toast, ask for confirmation, delete a stored entry and refresh the list, or
 * start a proxy test on a new thread. Multi-screen branches either open a screen picker and
 * release that slot's player, or release every player of the layout. Every branch returns true,
 * marking the click as handled.
 */
package unnamed;

import android.app.AlertDialog;
import android.view.MenuItem;
import android.view.View;
import android.widget.PopupMenu;
import android.widget.Toast;

import com.valvanor.player.Activities.EpgSourcesActivity;
import com.valvanor.player.Activities.MultiScreenActivity;
import com.valvanor.player.Activities.MultiScreenFiveActivity;
import com.valvanor.player.Activities.MultiScreenFourActivity;
import com.valvanor.player.Activities.MultiScreenOneActivity;
import com.valvanor.player.Activities.MultiScreenThreeActivity;
import com.valvanor.player.Activities.MultiScreenTwoActivity;
import com.valvanor.player.GetterSetter.EpgSource;
import com.valvanor.player.vpnFiles.IKEv2ManagerActivity;
import com.valvanor.player.vpnFiles.Ikev2Profile;
import com.valvanor.player.vpnFiles.ProxyManagerActivity;
import com.valvanor.player.vpnFiles.ProxyProfile;
import com.valvanor.player.vpnFiles.ServerFile;
import com.valvanor.player.vpnFiles.VpnActivity;
import com.valvanor.player.vpnFiles.WgProfile;
import com.valvanor.player.vpnFiles.WireGuardActivity;
import com.jazzi.tv.R;

/**
 * Menu item click listener for PopupMenus.
 * Type 0=EpgSources, 1=IKEv2Manager, 2=MultiScreen, 3=MultiScreenFive,
 * 4=MultiScreenFour, 5=MultiScreenOne, 6=MultiScreenThree,
 * 7=MultiScreenTwo, 8=ProxyManager, 9=Vpn, else=WireGuard.
 */
public final class MenuActionHandler implements PopupMenu.OnMenuItemClickListener {
    /**
     * 0 to 9 pick a branch; any other value, including negatives, takes the WireGuard branch.
     */
    public final int type;           // handler selector
    /**
     * Types 2 to 7 expect the activity itself, types 1 and 8 a ProfileListAdapter, and 0, 9 and
     * the default an ItemListAdapter; a mismatch throws ClassCastException when an item is
     * clicked.
     */
    public final Object target;      // activity or adapter
    /**
     * An EpgSource, Ikev2Profile, ProxyProfile, ServerFile or WgProfile for list branches, or a
     * slot name such as "one" for multi-screen branches.
     */
    public final Object data;        // relevant model/screen

    public MenuActionHandler(int type, Object target, Object data) {
        this.type = type;
        this.target = target;
        this.data = data;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        switch (type) {
            case 0: { // EpgSourcesActivity
                // Only this branch checks the activity for null; when it is null the click is
                // still reported as handled and nothing else happens.
                EpgSourcesActivity activity = (EpgSourcesActivity) ((ItemListAdapter) target).activity;
                if (activity != null) {
                    EpgSource src = (EpgSource) data;
                    // List branches compare item ids as plain integers (here 1 edit, 2 reload, 3
                    // delete), not resource ids.
                    if (item.getItemId() == 1) {
                        activity.editSource(src);
                    } else if (item.getItemId() == 2) {
                        // Reload and delete both need confirmation: ConfirmActionListener gets
                        // mode 1 for reload and 0 for delete, and the cancel button has no
                        // listener so it only closes the dialog.
                        new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.epg_source_reload_title))
                                .setMessage(activity.getString(R.string.epg_source_reload_confirm, src.getName()))
                                .setPositiveButton(activity.getString(R.string.action_reload), new ConfirmActionListener(activity, src, 1))
                                .setNegativeButton(activity.getString(R.string.action_cancel), null)
                                .show();
                    } else if (item.getItemId() == 3) {
                        new AlertDialog.Builder(activity)
                                .setTitle(activity.getString(R.string.epg_source_delete_title))
                                .setMessage(activity.getString(R.string.epg_source_delete_confirm, src.getName()))
                                .setPositiveButton(activity.getString(R.string.action_delete), new ConfirmActionListener(activity, src, 0))
                                .setNegativeButton(activity.getString(R.string.action_cancel), null)
                                .show();
                    }
                }
                return true;
            }
            case 1: { // IKEv2ManagerActivity
                ProfileListAdapter holder = (ProfileListAdapter) target;
                IKEv2ManagerActivity activity = (IKEv2ManagerActivity) holder.activity;
                int id = item.getItemId();
                Ikev2Profile profile = (Ikev2Profile) data;
                if (id == 1) {
                    // Builds a four-line summary; when the remote id is null or empty the server
                    // address is shown in its place, so the same address then appears on two
                    // lines.
                    String details = activity.getString(R.string.vpn_detail_name, profile.getProfileName()) + "\n"
                            + activity.getString(R.string.ikev2_detail_server, ProfileUtils.formatAddress(profile.getServerAddress())) + "\n"
                            + activity.getString(R.string.ikev2_detail_remote_id,
                                    ProfileUtils.formatAddress((profile.getRemoteId() == null || profile.getRemoteId().isEmpty())
                                            ? profile.getServerAddress() : profile.getRemoteId())) + "\n"
                            + activity.getString(R.string.ikev2_detail_source, profile.getSource());
                    Toast.makeText(activity, details, Toast.LENGTH_LONG).show();
                } else if (id == 2) {
                    // The connection is dropped and its UI refreshed before deletion only when
                    // this profile is the active one and a VPN is connected; deleting an inactive
                    // profile leaves the connection alone.
                    if (profile.isActive() && VpnManager.isConnected()) {
                        activity.connectionManager.disconnect();
                        activity.updateConnectionState();
                    }
                    // Store removal, list removal and notifyDataSetChanged run in that order so
                    // the adapter redraws from the shortened list; once it is empty the
                    // placeholder replaces the list view.
                    activity.profileStore.deleteProfile(profile);
                    activity.profiles.remove(profile);
                    activity.adapter.notifyDataSetChanged();
                    if (activity.profiles.isEmpty()) {
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.listView.setVisibility(View.GONE);
                    }
                }
                return true;
            }
            case 2: { // MultiScreenActivity
                MultiScreenActivity activity = (MultiScreenActivity) target;
                // Multi-screen branches match resource ids, unlike the integer ids of the list
                // branches.
                if (item.getItemId() == R.id.nav_edit_channel) {
                    String screen = (String) data;
                    // Editing a slot opens the picker for that slot name, then releases that
                    // slot's player; an unknown name does nothing.
                    if (screen.equals("one")) {
                        MultiScreenActivity.openScreen(activity, "one");
                        activity.releasePlayer1();
                    } else if (screen.equals("two")) {
                        MultiScreenActivity.openScreen(activity, "two");
                        activity.releasePlayer2();
                    } else if (screen.equals("three")) {
                        MultiScreenActivity.openScreen(activity, "three");
                        activity.releasePlayer3();
                    } else if (screen.equals("four")) {
                        MultiScreenActivity.openScreen(activity, "four");
                        activity.releasePlayer4();
                    }
                } else if (item.getItemId() == R.id.nav_remove_channel) {
                    // Removing releases all four players regardless of which slot data names.
                    int i = MultiScreenActivity.DEFAULT_SCREEN;
                    activity.releasePlayer1();
                    activity.releasePlayer2();
                    activity.releasePlayer3();
                    activity.releasePlayer4();
                }
                return true;
            }
            case 3: { // MultiScreenFiveActivity
                MultiScreenFiveActivity activity = (MultiScreenFiveActivity) target;
                if (item.getItemId() == R.id.nav_edit_channel) {
                    String screen = (String) data;
                    // This layout has only two slots; "three" or "four" do nothing here.
                    if (screen.equals("one")) {
                        MultiScreenFiveActivity.openScreen(activity, "one");
                        activity.releasePlayer1();
                    } else if (screen.equals("two")) {
                        MultiScreenFiveActivity.openScreen(activity, "two");
                        activity.releasePlayer2();
                    }
                } else if (item.getItemId() == R.id.nav_remove_channel) {
                    int i = MultiScreenFiveActivity.DEFAULT_SCREEN;
                    activity.releasePlayer1();
                    activity.releasePlayer2();
                }
                return true;
            }
            case 4: { // MultiScreenFourActivity
                MultiScreenFourActivity activity = (MultiScreenFourActivity) target;
                if (item.getItemId() == R.id.nav_edit_channel) {
                    String screen = (String) data;
                    if (screen.equals("one")) {
                        MultiScreenFourActivity.openScreen(activity, "one");
                        activity.releasePlayer1();
                    } else if (screen.equals("two")) {
                        // In this layout slot "two" maps to player 3, not player 2, so removal
                        // below also releases players 1 and 3.
                        MultiScreenFourActivity.openScreen(activity, "two");
                        activity.releasePlayer3();
                    }
                } else if (item.getItemId() == R.id.nav_remove_channel) {
                    int i = MultiScreenFourActivity.DEFAULT_INDEX;
                    activity.releasePlayer1();
                    activity.releasePlayer3();
                }
                return true;
            }
            case 5: { // MultiScreenOneActivity
                MultiScreenOneActivity activity = (MultiScreenOneActivity) target;
                if (item.getItemId() == R.id.nav_edit_channel) {
                    String screen = (String) data;
                    if (screen.equals("one")) {
                        MultiScreenOneActivity.openScreen(activity, "one");
                        activity.releasePlayer1();
                    } else if (screen.equals("two")) {
                        // Slot-to-player mapping here is two to 4, three to 2 and four to 3.
                        MultiScreenOneActivity.openScreen(activity, "two");
                        activity.releasePlayer4();
                    } else if (screen.equals("three")) {
                        MultiScreenOneActivity.openScreen(activity, "three");
                        activity.releasePlayer2();
                    } else if (screen.equals("four")) {
                        MultiScreenOneActivity.openScreen(activity, "four");
                        activity.releasePlayer3();
                    }
                } else if (item.getItemId() == R.id.nav_remove_channel) {
                    // Releases players in the same slot order as the edit mapping: slots one, two,
                    // three, four.
                    int i = MultiScreenOneActivity.DEFAULT_INDEX;
                    activity.releasePlayer1();
                    activity.releasePlayer4();
                    activity.releasePlayer2();
                    activity.releasePlayer3();
                }
                return true;
            }
            case 6: { // MultiScreenThreeActivity
                MultiScreenThreeActivity activity = (MultiScreenThreeActivity) target;
                if (item.getItemId() == R.id.nav_edit_channel) {
                    String screen = (String) data;
                    // Three slots, each releasing the player with the same number.
                    if (screen.equals("one")) {
                        MultiScreenThreeActivity.openScreen(activity, "one");
                        activity.releasePlayer1();
                    } else if (screen.equals("two")) {
                        MultiScreenThreeActivity.openScreen(activity, "two");
                        activity.releasePlayer2();
                    } else if (screen.equals("three")) {
                        MultiScreenThreeActivity.openScreen(activity, "three");
                        activity.releasePlayer3();
                    }
                } else if (item.getItemId() == R.id.nav_remove_channel) {
                    int i = MultiScreenThreeActivity.DEFAULT_SCREEN;
                    activity.releasePlayer1();
                    activity.releasePlayer2();
                    activity.releasePlayer3();
                }
                return true;
            }
            case 7: { // MultiScreenTwoActivity
                MultiScreenTwoActivity activity = (MultiScreenTwoActivity) target;
                if (item.getItemId() == R.id.nav_edit_channel) {
                    String screen = (String) data;
                    // Same three-slot mapping as the previous layout: slot one to player 1, two to
                    // 2, three to 3.
                    if (screen.equals("one")) {
                        MultiScreenTwoActivity.openScreen(activity, "one");
                        activity.releasePlayer1();
                    } else if (screen.equals("two")) {
                        MultiScreenTwoActivity.openScreen(activity, "two");
                        activity.releasePlayer2();
                    } else if (screen.equals("three")) {
                        MultiScreenTwoActivity.openScreen(activity, "three");
                        activity.releasePlayer3();
                    }
                } else if (item.getItemId() == R.id.nav_remove_channel) {
                    int i = MultiScreenTwoActivity.DEFAULT_SCREEN;
                    activity.releasePlayer1();
                    activity.releasePlayer2();
                    activity.releasePlayer3();
                }
                return true;
            }
            case 8: { // ProxyManagerActivity
                ProfileListAdapter holder = (ProfileListAdapter) target;
                ProxyManagerActivity activity = (ProxyManagerActivity) holder.activity;
                int id = item.getItemId();
                ProxyProfile profile = (ProxyProfile) data;
                if (id == 1) {
                    // Five detail lines, with the proxy type upper-cased; the port is passed to
                    // the format string as returned.
                    String details = activity.getString(R.string.proxy_detail_name, profile.getProfileName()) + "\n"
                            + activity.getString(R.string.proxy_detail_type, profile.getProxyType().toUpperCase()) + "\n"
                            + activity.getString(R.string.proxy_detail_host, ProfileUtils.formatAddress(profile.getHost())) + "\n"
                            + activity.getString(R.string.proxy_detail_port, profile.getPort()) + "\n"
                            + activity.getString(R.string.proxy_detail_source, profile.getSource());
                    // A non-empty username adds one line saying authentication is set; the
                    // username itself is not shown.
                    if (profile.getUsername() != null && !profile.getUsername().isEmpty()) {
                        details = StringBuilderUtil.concat(details, "\n")
                                .append(activity.getString(R.string.proxy_auth_yes)).toString();
                    }
                    Toast.makeText(activity, details, Toast.LENGTH_LONG).show();
                } else if (id == 2) {
                    // The short Toast only announces the start; the test itself runs in
                    // ProxyTestTask on a new plain thread, keeping its work off the UI thread.
                    Toast.makeText(activity, activity.getString(R.string.proxy_testing), Toast.LENGTH_SHORT).show();
                    new Thread(new ProxyTestTask(activity, profile)).start();
                } else if (id == 3) {
                    // Delete is id 3 here because id 2 is the test; it follows the same
                    // disconnect-then-remove order as the IKEv2 branch.
                    if (profile.isActive() && VpnManager.isConnected()) {
                        activity.connectionManager.disconnect();
                        activity.updateConnectionState();
                    }
                    activity.profileStore.deleteProfile(profile);
                    activity.profiles.remove(profile);
                    activity.adapter.notifyDataSetChanged();
                    if (activity.profiles.isEmpty()) {
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.listView.setVisibility(View.GONE);
                    }
                }
                return true;
            }
            case 9: { // VpnActivity
                ItemListAdapter holder = (ItemListAdapter) target;
                VpnActivity activity = (VpnActivity) holder.activity;
                int id = item.getItemId();
                ServerFile serverFile = (ServerFile) data;
                // Remote servers react only to id 1 with a fixed three-line summary built from the
                // country name; id 2 has no effect for them.
                if (serverFile.isRemoteVpn()) {
                    if (id == 1) {
                        String details = activity.getString(R.string.vpn_detail_name, serverFile.getCountryName()) + "\n"
                                + activity.getString(R.string.vpn_detail_source_managed) + "\n"
                                + activity.getString(R.string.vpn_detail_file_ovpn);
                        Toast.makeText(activity, details, Toast.LENGTH_LONG).show();
                    }
                } else if (id == 1) {
                    // Local servers' details come from the activity rather than a Toast built
                    // here.
                    activity.showServerDetails(serverFile);
                } else if (id == 2) {
                    // Unlike the IKEv2 and proxy branches, deletion here runs without checking
                    // whether a connection is up.
                    activity.serverStore.deleteProfile(serverFile);
                    activity.serverFiles.remove(serverFile);
                    activity.adapter.notifyDataSetChanged();
                    if (activity.serverFiles.isEmpty()) {
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.listView.setVisibility(View.GONE);
                    }
                }
                return true;
            }
            default: { // WireGuardActivity
                ItemListAdapter holder = (ItemListAdapter) target;
                WireGuardActivity activity = (WireGuardActivity) holder.activity;
                int id = item.getItemId();
                WgProfile profile = (WgProfile) data;
                if (id == 1) {
                    // The endpoint line appears only for a non-empty endpoint, so the Toast shows
                    // two or three lines.
                    String details = activity.getString(R.string.wg_detail_name, profile.getProfileName());
                    if (profile.getEndpoint() != null && !profile.getEndpoint().isEmpty()) {
                        details = StringBuilderUtil.concat(details, "\n")
                                .append(activity.getString(R.string.wg_detail_endpoint, ProfileUtils.formatAddress(profile.getEndpoint())))
                                .toString();
                    }
                    details = StringBuilderUtil.concat(details, "\n")
                            .append(activity.getString(R.string.wg_detail_source, profile.getSource())).toString();
                    Toast.makeText(activity, details, Toast.LENGTH_LONG).show();
                } else if (id == 2) {
                    // Deletion here also runs without the connection check used by the IKEv2 and
                    // proxy branches.
                    activity.profileStore.deleteProfile(profile);
                    activity.profiles.remove(profile);
                    activity.adapter.notifyDataSetChanged();
                    if (activity.profiles.isEmpty()) {
                        activity.emptyView.setVisibility(View.VISIBLE);
                        activity.listView.setVisibility(View.GONE);
                    }
                }
                return true;
            }
        }
    }
}

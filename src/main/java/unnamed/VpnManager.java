/*
 * Keeps one process-wide connection at a time. Each connect method first calls disconnect, which
 * tears down whatever activeKind names, then brings up the new connection and records its kind and
 * name through setActive. The instance methods synchronize on the single instance, so connects and
 * disconnects never interleave. activeKind doubles as the switch key in disconnect, so it holds
 * only one of the four constants or "". A connect that throws leaves nothing marked active,
 * because the earlier disconnect has already cleared the state and setActive is reached only on
 * success.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import com.valvanor.player.vpnFiles.Ikev2Profile;
import com.valvanor.player.vpnFiles.ProxyProfile;
import com.valvanor.player.vpnFiles.ServerFile;
import com.valvanor.player.vpnFiles.WgProfile;
import com.wireguard.android.backend.GoBackend;
import com.wireguard.android.backend.Tunnel;
import com.wireguard.config.Config;

import de.blinkt.openvpn.core.OpenVPNService;

import org.strongswan.android.logic.VpnStateService;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.Authenticator;
import java.net.PasswordAuthentication;
import java.nio.charset.StandardCharsets;

/**
 * The app's one VPN or proxy connection: brings it up through the back end of its kind (OpenVPN,
 * WireGuard's GoBackend, strongSwan for IKEv2; a proxy is set as the JVM's proxy properties), takes
 * the previous one down first, and says which profile is up.
 */
public final class VpnManager {
    /**
     * The same strings name each stored profile's kind in VpnProfileStore, so changing one leaves
     * rows already saved under the old value out of that store's queries.
     */
    public static final String OPENVPN = "openvpn", WIREGUARD = "wireguard", IKEV2 = "ikev2", PROXY = "proxy";
    /**
     * Created lazily by getInstance. isConnected reads it without creating it, so before the first
     * getInstance the app reports not connected.
     */
    private static VpnManager instance;

    public final GoBackend goBackend;
    public final VpnStateService ikev2Service = new VpnStateService();
    /** Kind and profile name of the connection that is up; "" when none. */
    public String activeKind = "", activeName = "";
    /**
     * The WireGuard profile that is up, kept because taking the tunnel down needs the same Tunnel
     * object.
     */
    private WgProfile tunnel;

    private VpnManager(Context context) {
        goBackend = new GoBackend(context.getApplicationContext());
    }

    public static synchronized VpnManager getInstance(Context context) {
        // Only the first caller's context is used; contexts passed in later calls are ignored.
        if (instance == null) instance = new VpnManager(context);
        return instance;
    }

    /** Whether a VPN or proxy connection of this app is up. */
    public static synchronized boolean isConnected() {
        return instance != null && !instance.activeKind.isEmpty();
    }

    public synchronized boolean isActive(String kind, String name) {
        return activeKind.equals(kind) && activeName.equals(name);
    }

    public synchronized void connectOpenVpn(ServerFile server) throws IOException {
        disconnect();
        // The connection is marked active as soon as startVPN returns; this method does not wait
        // for the tunnel to come up.
        OpenVPNService.startVPN(server.config);
        setActive(OPENVPN, server.getCountryName());
    }

    public synchronized void connectWireGuard(WgProfile profile) throws Exception {
        disconnect();
        // Parsing happens after disconnect, so a malformed config still leaves the previous
        // connection down.
        Config config = Config.parse(new ByteArrayInputStream(profile.config.getBytes(StandardCharsets.UTF_8)));
        // The profile itself is passed as the Tunnel, so WgProfile must implement that interface.
        goBackend.setState(profile, Tunnel.State.UP, config);
        tunnel = profile;
        setActive(WIREGUARD, profile.getProfileName());
    }

    public synchronized void connectIkev2(Ikev2Profile profile) throws IOException {
        disconnect();
        Bundle info = new Bundle();
        info.putString("gateway", profile.getServerAddress());
        info.putString("username", profile.username);
        info.putString("password", profile.password);
        info.putString("remote_id", profile.getRemoteId());
        // Unlike the other kinds, IKEv2 checks the state right after connect. When the state is
        // not CONNECTED it throws with the error state's name, so setActive is skipped.
        ikev2Service.connect(info, true);
        if (ikev2Service.getState() != VpnStateService.State.CONNECTED) {
            throw new IOException(ikev2Service.getErrorState().name());
        }
        setActive(IKEV2, profile.getProfileName());
    }

    /** Sends the app's HTTP connections through the proxy (with its login, when it has one). */
    public synchronized void useProxy(ProxyProfile proxy) {
        disconnect();
        String port = String.valueOf(proxy.getPort());
        // Only the exact string "socks" selects SOCKS. Any other type, including "SOCKS", sets the
        // HTTP and HTTPS properties.
        if (proxy.getProxyType().equals("socks")) {
            System.setProperty("socksProxyHost", proxy.getHost());
            System.setProperty("socksProxyPort", port);
        } else {
            System.setProperty("http.proxyHost", proxy.getHost());
            System.setProperty("http.proxyPort", port);
            System.setProperty("https.proxyHost", proxy.getHost());
            System.setProperty("https.proxyPort", port);
        }
        if (proxy.getUsername() != null && !proxy.getUsername().isEmpty()) {
            String user = proxy.getUsername(), password = proxy.password;
            // The default Authenticator is global to the JVM. It answers only proxy challenges and
            // returns null for server ones, so sites are not sent the proxy login.
            Authenticator.setDefault(new Authenticator() {
                @Override
                protected PasswordAuthentication getPasswordAuthentication() {
                    return getRequestorType() == RequestorType.PROXY ? new PasswordAuthentication(user, password.toCharArray()) : null;
                }
            });
        }
        setActive(PROXY, proxy.getProfileName());
    }

    /** Takes the connection that is up down; nothing when none is. */
    public synchronized void disconnect() {
        switch (activeKind) {
            case OPENVPN:
                OpenVPNService.disconnect();
                break;
            case WIREGUARD:
                try {
                    // Errors while taking the tunnel down are swallowed, so the state is still
                    // cleared below.
                    goBackend.setState(tunnel, Tunnel.State.DOWN, null);
                } catch (Exception ignored) {
                }
                tunnel = null;
                break;
            case IKEV2:
                ikev2Service.disconnect();
                break;
            case PROXY:
                // All six keys are cleared whichever proxy type was set; clearing a property that
                // was never set does nothing.
                for (String key : new String[]{"socksProxyHost", "socksProxyPort", "http.proxyHost", "http.proxyPort", "https.proxyHost", "https.proxyPort"}) {
                    System.clearProperty(key);
                }
                // Removing the default Authenticator drops the proxy login along with the
                // properties.
                Authenticator.setDefault(null);
                break;
        }
        // Reached after every branch, and also when no case matched, so the state is "" afterwards
        // even if the WireGuard teardown threw.
        setActive("", "");
    }

    private void setActive(String kind, String name) {
        activeKind = kind;
        activeName = name;
    }
}

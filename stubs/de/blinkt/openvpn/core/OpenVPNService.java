/*
 * Stand-in for OpenVPN for Android's OpenVPNService (de.blinkt.openvpn), which no registry
 * serves. Only what the app calls: the flag that silences the service's status toasts, and
 * starting / stopping a VPN from an inline .ovpn config (as its remote API's startVPN/disconnect
 * do). No tunnel is built: a config with a "remote" line reports connected until stopped.
 */
package de.blinkt.openvpn.core;

import java.io.IOException;

public class OpenVPNService extends android.net.VpnService {
    public static boolean suppressToast;
    private static boolean connected;

    public static synchronized void startVPN(String inlineConfig) throws IOException {
        // Only a remote line is checked; the real service parses the whole config and connects.
        if (inlineConfig == null || !inlineConfig.matches("(?s).*(^|\\n)\\s*remote\\s+\\S+.*")) {
            throw new IOException("no remote server in the config");
        }
        connected = true;
    }

    public static synchronized void disconnect() {
        connected = false;
    }

    public static synchronized boolean isConnected() {
        return connected;
    }
}

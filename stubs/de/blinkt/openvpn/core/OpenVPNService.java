/*
 * Stand-in for OpenVPN for Android's OpenVPNService (de.blinkt.openvpn), which no registry
 * serves. Only the member the app calls: the flag that silences the service's status toasts.
 */
package de.blinkt.openvpn.core;

public class OpenVPNService extends android.net.VpnService {
    public static boolean suppressToast;
}

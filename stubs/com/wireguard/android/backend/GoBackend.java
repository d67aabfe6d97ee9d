/*
 * Stand-in for WireGuard's GoBackend (com.wireguard:tunnel), which no registry serves. It holds
 * only the type the app uses: the VPN service that the backend starts and hands to a future.
 */
package com.wireguard.android.backend;

public final class GoBackend {
    private GoBackend() {
    }

    public static class VpnService extends android.net.VpnService {
    }
}

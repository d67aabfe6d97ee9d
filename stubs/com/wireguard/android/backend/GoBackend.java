/*
 * Stand-in for WireGuard's GoBackend (com.wireguard:tunnel), which no registry serves. It holds
 * only what the app uses: the VPN service type that the backend hands to a future, and setState /
 * getState. No tunnel is built: a tunnel set UP with a parsed Config reports UP until set DOWN.
 */
package com.wireguard.android.backend;

import android.content.Context;

import com.wireguard.config.Config;

public final class GoBackend {
    private Tunnel current;

    /**
     * The context is ignored and no VPN service is started; WireGuard's GoBackend starts its
     * VpnService to bring a tunnel up.
     */
    public GoBackend(Context context) {
    }

    public Tunnel.State getState(Tunnel tunnel) {
        return tunnel == current ? Tunnel.State.UP : Tunnel.State.DOWN;
    }

    public Tunnel.State setState(Tunnel tunnel, Tunnel.State state, Config config) throws Exception {
        if (state == Tunnel.State.TOGGLE) state = getState(tunnel) == Tunnel.State.UP ? Tunnel.State.DOWN : Tunnel.State.UP;
        if (state == Tunnel.State.UP) {
            if (config == null) throw new NullPointerException("Trying to bring up a tunnel with no config");
            if (current != null && current != tunnel) setState(current, Tunnel.State.DOWN, null);
            current = tunnel;
        } else if (tunnel == current) {
            current = null;
        }
        tunnel.onStateChange(state);
        return state;
    }

    public static class VpnService extends android.net.VpnService {
    }
}

/*
 * Stand-in for WireGuard's Tunnel interface (com.wireguard:tunnel), which no registry serves:
 * a named tunnel that the backend tells about its state changes.
 */
package com.wireguard.android.backend;

public interface Tunnel {
    enum State { DOWN, TOGGLE, UP }

    String getName();

    void onStateChange(State newState);
}

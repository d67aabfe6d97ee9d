/*
 * Holds one WireGuard tunnel and doubles as the Tunnel passed to the WireGuard library's backend.
 * It reports its name to the backend through getName and records the backend's state changes in
 * active. The JSON form stores config, endpoint and source, and id, name and creation time are
 * passed to fromJson beside it.
 */
package com.valvanor.player.vpnFiles;

import com.wireguard.android.backend.Tunnel;

import org.json.JSONException;
import org.json.JSONObject;

/** A WireGuard tunnel: its name, the wg-quick config text and the peer's endpoint. */
public final class WgProfile implements Tunnel {
    public int id;
    public String name, config, endpoint, source;
    /**
     * Set only by onStateChange and never serialized, so a tunnel loaded from the store starts
     * false.
     */
    public boolean active;
    public long created;

    public WgProfile(int id, String name, String config, String endpoint, String source, long created) {
        this.id = id;
        this.name = name;
        this.config = config;
        this.endpoint = endpoint;
        this.source = source;
        this.created = created;
    }

    public String getProfileName() {
        return name;
    }

    public String getEndpoint() {
        return endpoint;
    }

    public String getSource() {
        return source;
    }

    public boolean isActive() {
        return active;
    }

    @Override
    public String getName() {
        // The backend identifies the tunnel by this name, which is the same as getProfileName.
        return name;
    }

    @Override
    public void onStateChange(State newState) {
        // Any state other than UP, DOWN or TOGGLE alike, clears the flag.
        active = newState == State.UP;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("config", config).put("endpoint", endpoint).put("source", source);
    }

    public static WgProfile fromJson(int id, String name, JSONObject o, long created) {
        return new WgProfile(id, name, o.optString("config"), o.optString("endpoint"), o.optString("source"), created);
    }
}

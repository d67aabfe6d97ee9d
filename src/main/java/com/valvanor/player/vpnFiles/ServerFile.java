/*
 * Holds one OpenVPN server: its config text and the remote flag. Only those two go into the JSON
 * form, and id, name and creation time are passed to fromJson beside it. configValue picks single
 * directives out of the config text for the list and detail screens.
 */
package com.valvanor.player.vpnFiles;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An OpenVPN server: a .ovpn config under a display name (the country, for servers the service
 * provides). remote marks those provided ones, which the user cannot delete.
 */
public final class ServerFile {
    public int id;
    public String countryName, config;
    public boolean remote;
    public long created;

    public ServerFile(int id, String countryName, String config, boolean remote, long created) {
        this.id = id;
        this.countryName = countryName;
        this.config = config;
        this.remote = remote;
        this.created = created;
    }

    public boolean isRemoteVpn() {
        return remote;
    }

    public String getCountryName() {
        return countryName;
    }

    /** The value of the config's first line starting with key ("remote", "proto"), or "". */
    public String configValue(String key) {
        for (String line : config.split("\n")) {
            String[] parts = line.trim().split("\\s+", 2);
            if (parts[0].equals(key)) return parts.length > 1 ? parts[1] : "";
        }
        return "";
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("config", config).put("remote", remote);
    }

    public static ServerFile fromJson(int id, String name, JSONObject o, long created) {
        // optBoolean gives false when "remote" is missing, so such a server counts as user-added
        // and can be deleted.
        return new ServerFile(id, name, o.optString("config"), o.optBoolean("remote"), created);
    }
}

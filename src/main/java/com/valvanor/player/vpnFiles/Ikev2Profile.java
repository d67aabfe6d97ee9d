/*
 * Holds one IKEv2 profile's fields and converts between them and the JSON kept by VpnProfileStore.
 * Identity rests on id alone. toJson leaves out id, name, active and created, which fromJson takes
 * as arguments instead.
 */
package com.valvanor.player.vpnFiles;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * An IKEv2 profile (EAP username/password). The remote id defaults to the server address; source is
 * "local" for profiles added on the device; active marks the profile the VPN is connected with.
 */
public final class Ikev2Profile {
    public int id;
    public String name, server, remoteId, username, password, source, caCertificate, sourceUrl;
    public boolean active;
    public long created;

    public Ikev2Profile(int id, String name, String server, String remoteId, String username, String password,
                        String source, String caCertificate, String sourceUrl, boolean active, long created) {
        this.id = id;
        this.name = name;
        this.server = server;
        this.remoteId = remoteId;
        this.username = username;
        this.password = password;
        this.source = source;
        this.caCertificate = caCertificate;
        this.sourceUrl = sourceUrl;
        this.active = active;
        this.created = created;
    }

    public String getProfileName() {
        return name;
    }

    public String getServerAddress() {
        return server;
    }

    public String getRemoteId() {
        return remoteId;
    }

    public String getSource() {
        return source;
    }

    public boolean isActive() {
        return active;
    }

    /** The same stored profile (row id), so that a list reloaded from the store still finds it. */
    @Override
    public boolean equals(Object o) {
        // Two profiles with the same id are equal even if their other fields differ, and hashCode
        // returns the id to match.
        return o instanceof Ikev2Profile && ((Ikev2Profile) o).id == id;
    }

    @Override
    public int hashCode() {
        return id;
    }

    /** The stored form (VpnProfileStore); id, active and created are kept outside it. */
    public JSONObject toJson() throws JSONException {
        // A null field is not stored, since JSONObject.put removes a key whose value is null.
        return new JSONObject().put("server", server).put("remoteId", remoteId).put("username", username)
                .put("password", password).put("source", source).put("caCertificate", caCertificate).put("sourceUrl", sourceUrl);
    }

    public static Ikev2Profile fromJson(int id, String name, JSONObject o, long created) {
        // optString gives an empty string for a missing key, so a null caCertificate comes back as
        // empty. active is always false here, whatever it was when saved.
        return new Ikev2Profile(id, name, o.optString("server"), o.optString("remoteId"), o.optString("username"),
                o.optString("password"), o.optString("source"), o.optString("caCertificate"), o.optString("sourceUrl"), false, created);
    }
}

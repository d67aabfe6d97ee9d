/*
 * Holds one proxy's settings in public fields, with getters for the screens and a JSON form for
 * storage. toJson writes only the connection fields. The id, name and creation time are passed to
 * fromJson beside the JSON object, so a store keeps them outside it. Equality and hashing use only
 * id, so two objects with the same id are equal even when their other fields differ.
 */
package com.valvanor.player.vpnFiles;

import org.json.JSONException;
import org.json.JSONObject;

/** A proxy the app's connections can go through: type "http" or "socks", optional login. */
public final class ProxyProfile {
    public int id;
    public String name, proxyType, host, username, password, source;
    public int port;
    /**
     * The constructor does not set this and toJson does not write it, so it starts false and is
     * lost on a round trip through JSON.
     */
    public boolean active;
    public long created;

    public ProxyProfile(int id, String name, String proxyType, String host, int port, String username, String password,
                        String source, long created) {
        this.id = id;
        this.name = name;
        this.proxyType = proxyType;
        this.host = host;
        this.port = port;
        this.username = username;
        this.password = password;
        this.source = source;
        this.created = created;
    }

    public String getProfileName() {
        return name;
    }

    public String getProxyType() {
        return proxyType;
    }

    public String getHost() {
        return host;
    }

    public int getPort() {
        return port;
    }

    public String getUsername() {
        return username;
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
        return o instanceof ProxyProfile && ((ProxyProfile) o).id == id;
    }

    @Override
    public int hashCode() {
        // Returns id so that equal profiles, which equals decides by id alone, hash alike.
        return id;
    }

    public JSONObject toJson() throws JSONException {
        return new JSONObject().put("type", proxyType).put("host", host).put("port", port).put("username", username)
                .put("password", password).put("source", source);
    }

    /**
     * optString gives "" and optInt gives 0 for a missing key, so an incomplete object yields
     * empty fields and port 0 rather than an exception.
     */
    public static ProxyProfile fromJson(int id, String name, JSONObject o, long created) {
        return new ProxyProfile(id, name, o.optString("type"), o.optString("host"), o.optInt("port"), o.optString("username"),
                o.optString("password"), o.optString("source"), created);
    }
}

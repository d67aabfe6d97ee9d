/*
 * Plain holder for one guide source. The public fields can be changed, and the getters return
 * name, url and lastUpdated exactly as they were passed in.
 */
package com.valvanor.player.GetterSetter;

/**
 * An external XMLTV guide source: a name (the key the EPG assignments use), its URL, and when it
 * was last loaded ("dd/MM/yyyy HH:mm", "" when never).
 */
public class EpgSource {
    public String name;
    public String url;
    public String lastUpdated;

    public EpgSource(String name, String url, String lastUpdated) {
        this.name = name;
        this.url = url;
        this.lastUpdated = lastUpdated;
    }

    public String getName() {
        return name;
    }

    public String getUrl() {
        return url;
    }

    public String getLastUpdated() {
        return lastUpdated;
    }
}

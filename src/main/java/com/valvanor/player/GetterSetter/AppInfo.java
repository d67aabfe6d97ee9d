/*
 * Immutable pair of an app's label and package name; both fields are final and set only by the
 * constructor.
 */
package com.valvanor.player.GetterSetter;

/**
 * An installed app that can play videos: its label and package name.
 */
public class AppInfo {
    public final String label;
    public final String packageName;

    public AppInfo(String label, String packageName) {
        this.label = label;
        this.packageName = packageName;
    }
}

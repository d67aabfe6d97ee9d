/*
 * Pairs a username with its password as final fields fixed at construction; only the username has
 * a getter, the password is read through its field.
 */
package com.valvanor.player.GetterSetter;

/**
 * An account entered on the login form of this device, kept for a quick login later.
 */
public class RecentUser {
    public final String username;
    public final String password;

    public RecentUser(String username, String password) {
        this.username = username;
        this.password = password;
    }

    public String getUsername() {
        return username;
    }
}

/*
 * Stores the fetched remote configuration and reads it back through typed getters, each with a
 * default (false, 0 or "") when the key is missing. applyRemoteConfig picks the stored type by
 * key: names in INT_KEYS become ints, names in BOOLEAN_KEYS become booleans, and everything else
 * becomes a string. A getter must therefore read a key with the same type it was written with. The
 * constructor is package-private; AccountValidator.get reaches the object through provider.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * The app's remote configuration (server URL, images, feature switches, texts), kept in the
 * SharedPreferences "account_state" so a start without network goes on with the last values.
 * The same file also holds the user's TMDB choice and other small app values.
 */
public final class AccountState {
    /** The one accessor; instance is the same object. */
    public static final ConfigProvider provider = new ConfigProvider();

    /**
     * These keys are stored with putInt. getThemeMode reads theme_mode with getInt, which throws
     * ClassCastException if the key was written as a string.
     */
    static final Set<String> INT_KEYS = new HashSet<>(Arrays.asList("auth_code_length", "theme_mode"));
    static final Set<String> BOOLEAN_KEYS = new HashSet<>(Arrays.asList(
            "auth_show_username_password", "auth_show_activation_code", "downloads_enabled",
            "catchup_enabled", "simple_table_enabled", "server_api_enabled", "category_loading",
            "data_ready", "network_required", "vpn_enabled", "premium"));

    public final SharedPreferences prefs;

    AccountState(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("account_state", Context.MODE_PRIVATE);
    }

    /**
     * Stores a fetched configuration: the switches as booleans ("true" or "1"), the numbers as
     * ints (0 when not a number), the rest as text; server_url without trailing slashes.
     */
    public void applyRemoteConfig(Map<String, String> values) {
        // One editor takes the whole map and is applied once at the end, so the values land
        // together; keys absent from the map keep their stored values.
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, String> entry : values.entrySet()) {
            String key = entry.getKey();
            // A null value becomes "", which gives 0 for a number key and false for a switch.
            String value = entry.getValue() == null ? "" : entry.getValue().trim();
            if (INT_KEYS.contains(key)) {
                int number;
                try {
                    // Example: " 12 " is trimmed to "12" and stored as 12; "abc" or "" throws and
                    // stores 0.
                    number = Integer.parseInt(value);
                } catch (NumberFormatException e) {
                    number = 0;
                }
                editor.putInt(key, number);
            } else if (BOOLEAN_KEYS.contains(key)) {
                // Only the word is compared case-insensitively: "TRUE" and "1" give true, while
                // "yes" or "2" give false.
                editor.putBoolean(key, value.equalsIgnoreCase("true") || value.equals("1"));
            } else if (key.equals("server_url")) {
                while (value.endsWith("/")) value = value.substring(0, value.length() - 1);
                // Trailing slashes were stripped above, so "host/api//" is stored as "host/api"
                // and callers can append "/path" without doubling the slash.
                editor.putString(key, value);
            } else {
                editor.putString(key, value);
            }
        }
        // apply() writes to disk in the background, but the in-memory values are visible to the
        // getters at once.
        editor.apply();
    }

    /** The panel's base URL without a trailing "/"; "" when not configured. */
    public String getServerUrl() {
        return prefs.getString("server_url", "");
    }

    /** "" when there is none. */
    public String getBackgroundUrl() {
        return prefs.getString("background_url", "");
    }

    /** "" when there is none. */
    public String getLogoUrl() {
        return prefs.getString("logo_url", "");
    }

    /** 1 is the dark theme. */
    public int getThemeMode() {
        return prefs.getInt("theme_mode", 0);
    }

    public boolean isDownloadsEnabled() {
        return prefs.getBoolean("downloads_enabled", false);
    }

    public boolean isCatchUpEnabled() {
        return prefs.getBoolean("catchup_enabled", false);
    }

    public boolean isSimpleTableEnabled() {
        return prefs.getBoolean("simple_table_enabled", false);
    }

    public boolean isServerApiEnabled() {
        return prefs.getBoolean("server_api_enabled", false);
    }

    public boolean isCategoryLoading() {
        return prefs.getBoolean("category_loading", false);
    }

    public boolean isDataReady() {
        return prefs.getBoolean("data_ready", false);
    }

    public boolean isNetworkRequired() {
        return prefs.getBoolean("network_required", false);
    }

    public boolean isVpnEnabled() {
        return prefs.getBoolean("vpn_enabled", false);
    }

    public boolean isPremium() {
        return prefs.getBoolean("premium", false);
    }

    /** fallback_urls is a comma-separated list; empty entries are dropped. */
    public String[] getFallbackUrls() {
        ArrayList<String> urls = new ArrayList<>();
        // Example: "a, ,b," gives ["a", "b"]. An unset key splits to a single empty entry, so the
        // method returns an empty array.
        for (String url : prefs.getString("fallback_urls", "").split(",")) {
            if (!url.trim().isEmpty()) urls.add(url.trim());
        }
        return urls.toArray(new String[0]);
    }

    public String getVpnAlertTitle() {
        return prefs.getString("vpn_alert_title", "");
    }

    public String getVpnAlertMessage() {
        return prefs.getString("vpn_alert_message", "");
    }

    /** The user's own TMDB key (settings, tmdb_user_key) when set, else the configured one. */
    public String getTmdbKey() {
        String own = prefs.getString("tmdb_user_key", "");
        // An empty user key counts as unset and falls back to tmdb_api_key.
        return own.isEmpty() ? prefs.getString("tmdb_api_key", "") : own;
    }

    /** The parental-control PIN; "" when none is set. */
    public String getPin() {
        return prefs.getString("pin", "");
    }

    public void setPin(String pin) {
        prefs.edit().putString("pin", pin).apply();
    }

    /** Base URL of the TMDB API (tmdb_base_url), by default TMDB's own. */
    public String getTmdbBaseUrl() {
        return prefs.getString("tmdb_base_url", "https://api.themoviedb.org/3");
    }
}

/*
 * Keeps one shared instance over the SharedPreferences file. Its setters write into a single
 * pending editor, and commit() writes that editor out synchronously, so a screen can set many
 * values and save them together. Reads always go to the file, so the getters do not see a staged
 * value until commit() has run. The movie-sort and decoder-mode setters skip the pending editor
 * and save at once. getTimeZone reads a different store, PrefsHolder's.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.TimeZone;

/**
 * The account's player and list settings (SharedPreferences "account_prefs"). The setters stage
 * their value; commit() writes the staged values.
 */
public final class AccountPrefs {
    private static AccountPrefs instance;

    public final SharedPreferences prefs;
    private SharedPreferences.Editor editor;

    private AccountPrefs(Context context) {
        // The application context is used so the long-lived instance keeps no activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("account_prefs", Context.MODE_PRIVATE);
    }

    public static synchronized AccountPrefs get(Context context) {
        // The instance is created lazily under the class lock; only the first caller's Context is
        // used, and later ones are ignored.
        if (instance == null) instance = new AccountPrefs(context);
        return instance;
    }

    /** The zone of the account's server (the login reply's server_info.timezone), else the device's. */
    public static TimeZone getTimeZone(Context context) {
        String id = PrefsHolder.get(context).prefs.getString("timezone", "");
        // A non-empty id that TimeZone does not know gives GMT, as TimeZone.getTimeZone does for
        // unknown names.
        return id.isEmpty() ? TimeZone.getDefault() : TimeZone.getTimeZone(id);
    }

    private synchronized SharedPreferences.Editor edit() {
        // All staged setters share this editor until commit(); the method is synchronized so two
        // threads staging at once get the same editor.
        if (editor == null) editor = prefs.edit();
        return editor;
    }

    public synchronized void commit() {
        if (editor != null) {
            // The write is synchronous. Clearing the field afterwards makes the next setter open a
            // fresh editor, and a commit() with nothing staged does nothing.
            editor.commit();
            editor = null;
        }
    }

    public String getSiteName() {
        return prefs.getString("siteName", "");
    }

    public void setSiteName(String value) {
        edit().putString("siteName", value);
    }

    public void setDownloadPath(String value) {
        edit().putString("path", value);
    }

    public void setLivePlayer(String value) {
        edit().putString("liveValue", value);
    }

    public void setMoviePlayer(String value) {
        edit().putString("movieValue", value);
    }

    public void setSeriesPlayer(String value) {
        edit().putString("seriesValue", value);
    }

    public void setEpgPlayer(String value) {
        edit().putString("epgValue", value);
    }

    public void setCatchupPlayer(String value) {
        edit().putString("catchupValue", value);
    }

    public void setPlayerType(String value) {
        edit().putString("StreamFormat", value);
    }

    public void setVideoMode(String value) {
        edit().putString("videoMode", value);
    }

    /** Hours between the device's and the server's zone, like "+2" (the guide's time shift). */
    public void setTimeOffset(String value) {
        edit().putString("setTimeShiftEPG", value);
    }

    public void setCategory(String value) {
        edit().putString("category", value);
    }

    public void setEpgEnabled(String value) {
        edit().putString("epgEnabled", value);
    }

    public void setLiveEnabled(String value) {
        edit().putString("liveEnabled", value);
    }

    public void setDataExpiry(long value) {
        edit().putLong("dataExpiry", value);
    }

    public void setCacheExpiry(long value) {
        edit().putLong("cacheExpiry", value);
    }

    public void setLiveSort(String value) {
        edit().putString("liveSort", value);
    }

    public void setMovieSort(String value) {
        // Saved at once: the movies screen sets it alone, without commit().
        prefs.edit().putString("movieSort", value).apply();
    }

    public void setSeriesSort(String value) {
        edit().putString("seriesSort", value);
    }

    public void setEpgSort(String value) {
        edit().putString("epgSort", value);
    }

    /** Back to the default order of seasons and episodes. */
    public void resetFilters() {
        edit().putString("seasonSort", "Normal").putString("episodeSort", "Normal");
    }

    /** Back to the default stream formats, user agent, decoder and overlays. */
    public void resetDefaults() {
        // These values are staged, so a later commit() saves them together with any other staged
        // values; isDebugInfoEnabled and getDecoderMode return the old values until then.
        edit().putString("CatchupFormat", ".ts")
                .putString("userAgent", "")
                .putString("decoderMode", "auto")
                .putBoolean("debugInfo", false)
                .putString("loadingStyle", "detailed");
    }

    /** "auto", "hardware" or "software". */
    public String getDecoderMode() {
        return prefs.getString("decoderMode", "auto");
    }

    public void setDecoderMode(String mode) {
        // This value is applied at once, outside the staged editor. If resetDefaults() has staged
        // "auto" and commit() runs afterwards, that staged value replaces this one.
        prefs.edit().putString("decoderMode", mode).apply();
    }

    public boolean isDebugInfoEnabled() {
        return prefs.getBoolean("debugInfo", false);
    }
}

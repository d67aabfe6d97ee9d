/*
 * Gives the whole process one access point to the private "account" preferences. The login reply
 * is stored through saveAccount, the session flag through setLoggedIn, and it is read back through
 * isLoggedIn; clearAll wipes both. Every write uses apply, so it shows in memory at once and
 * reaches disk later.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;

/** The logged-in account (SharedPreferences "account"): the login reply's fields and the login flag. */
public final class PrefsHolder {
    /**
     * Created by the first call to get. Every later caller shares this instance.
     */
    private static PrefsHolder instance;

    public final SharedPreferences prefs;

    private PrefsHolder(Context context) {
        // Using the application context means the holder never keeps a reference to the activity
        // that first asked for it.
        prefs = context.getApplicationContext().getSharedPreferences("account", Context.MODE_PRIVATE);
    }

    public static synchronized PrefsHolder get(Context context) {
        // synchronized means two threads cannot each build an instance. The context passed on
        // later calls is ignored.
        if (instance == null) instance = new PrefsHolder(context);
        return instance;
    }

    /** Stores the user_info and server_info fields of a login reply, in the reply's key names. */
    public void saveAccount(String username, String password, String message, String auth, String status,
                            String expDate, String isTrial, String activeCons, String createdAt,
                            String maxConnections, String url, String port, String httpsPort,
                            String serverProtocol, String rtmpPort, String timezone,
                            String timestampNow, String timeNow) {
        // All fields go into one editor and one apply, so they are written as a batch. A null
        // argument removes that key instead of storing a value.
        prefs.edit()
                .putString("username", username)
                .putString("password", password)
                .putString("message", message)
                .putString("auth", auth)
                .putString("status", status)
                .putString("exp_date", expDate)
                .putString("is_trial", isTrial)
                .putString("active_cons", activeCons)
                .putString("created_at", createdAt)
                .putString("max_connections", maxConnections)
                .putString("url", url)
                .putString("port", port)
                .putString("https_port", httpsPort)
                .putString("server_protocol", serverProtocol)
                .putString("rtmp_port", rtmpPort)
                .putString("timezone", timezone)
                .putString("timestamp_now", timestampNow)
                .putString("time_now", timeNow)
                .apply();
    }

    public void setLoggedIn(boolean loggedIn) {
        prefs.edit().putBoolean("loggedIn", loggedIn).apply();
    }

    public boolean isLoggedIn() {
        // Stays false until setLoggedIn(true) has been called, and again after clearAll.
        return prefs.getBoolean("loggedIn", false);
    }

    /** Logout: forgets the account and the login flag. */
    public void clearAll() {
        // Every key in "account" is removed, including loggedIn and both credentials.
        prefs.edit().clear().apply();
    }
}

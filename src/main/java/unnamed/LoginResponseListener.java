/*
 * Handles the login server's reply for a LoginActivity, with the raw body arriving as a String
 * through Volley's listener. Each failure path shows one toast and hides the progress bar, leaving
 * the activity open. A missing key or bad JSON lands in the JSONException handler before anything
 * is saved. Only an Active status reaches the save path, which writes account data and two
 * timestamps in the LPTV_PREF preferences, overwrites player and list settings in AccountPrefs,
 * commits them, and then replaces this screen with SplashActivity.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.valvanor.player.Activities.LoginActivity;
import com.valvanor.player.Activities.LoginUsernamePasswordActivity;
import com.valvanor.player.Activities.SplashActivity;
import com.valvanor.player.GetterSetter.RecentUser;
import com.jazzi.tv.R;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a login response that must contain "user_info" and "server_info". On an active account it
 * stores the account (and a username-form login among the saved users), resets player settings and
 * opens SplashActivity. Other outcomes show a toast and hide the progress bar.
 */
public final class LoginResponseListener implements Response.Listener {
    public final LoginActivity activity;
    public LoginResponseListener(LoginActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object s) {
        // The raw Volley listener hands over an Object, so a body of any type other than String
        // would fail this cast.
        String response = (String) s;
        if (response == null || response.isEmpty()) {
            Toast.makeText(activity, activity.getString(R.string.error_auth_login_failed), Toast.LENGTH_SHORT).show();
            activity.progressBar.setVisibility(View.GONE);
            return;
        }
        try {
            JSONObject jsonObject = new JSONObject(response);
            JSONObject userInfo = jsonObject.getJSONObject("user_info");
            String auth = userInfo.getString("auth");
            // auth must be exactly the string "1"; any other value is reported as wrong
            // credentials, and no further field is read.
            if (!auth.equals("1")) {
                Toast.makeText(activity, activity.getString(R.string.error_auth_wrong_credential), Toast.LENGTH_SHORT).show();
                activity.progressBar.setVisibility(View.GONE);
                return;
            }
            // Every field below is read with getString, so one missing key throws JSONException
            // and shows the generic failure toast, even when status would have been Active.
            String username = userInfo.getString("username");
            String password = userInfo.getString("password");
            String message = userInfo.getString("message");
            String status = userInfo.getString("status");
            String encrypExpireTimeStamp = userInfo.getString("exp_date");
            String isTrial = userInfo.getString("is_trial");
            String activeCons = userInfo.getString("active_cons");
            String encryptedCreatedAt = userInfo.getString("created_at");
            String maxConnections = userInfo.getString("max_connections");
            JSONObject serverInfo = jsonObject.getJSONObject("server_info");
            String web = serverInfo.getString("url");
            String port = serverInfo.getString("port");
            String https_port = serverInfo.getString("https_port");
            String server_protocol = serverInfo.getString("server_protocol");
            String rtmp_port = serverInfo.getString("rtmp_port");
            String timezone = serverInfo.getString("timezone");
            String timestamp_now = serverInfo.getString("timestamp_now");
            String time_now = serverInfo.getString("time_now");
            // Case-insensitive status checks. Banned and Disabled each get their own message. Any
            // status other than Active, Banned or Disabled (such as Expired) gets the generic one.
            if (status.equalsIgnoreCase("Banned")) {
                Toast.makeText(activity, activity.getString(R.string.error_auth_code_banned), Toast.LENGTH_SHORT).show();
                activity.progressBar.setVisibility(View.GONE);
                return;
            }
            if (!status.equalsIgnoreCase("Disabled")) {
                if (status.equalsIgnoreCase("Active")) {
                    String formattedExpDate;
                    // exp_date takes three forms: "Unlimited" maps to the unlimited text, "null"
                    // or empty maps to the no-expiry text, and anything else is read as Unix
                    // seconds. For example, 86400 becomes 86,400,000 ms before it is formatted as
                    // month name, day and year in the device's default time zone.
                    if (encrypExpireTimeStamp.equalsIgnoreCase("Unlimited")) {
                        formattedExpDate = activity.getString(R.string.unlimited);
                    } else if (encrypExpireTimeStamp.equalsIgnoreCase("null") || encrypExpireTimeStamp.isEmpty()) {
                        formattedExpDate = activity.getString(R.string.login_no_expiry);
                    } else {
                        long expireSeconds = Long.parseLong(encrypExpireTimeStamp);
                        Calendar expireCalendar = Calendar.getInstance(Locale.ENGLISH);
                        expireCalendar.setTimeInMillis(expireSeconds * 1000L);
                        formattedExpDate = DateFormat.format("MMMM dd, yyyy", expireCalendar).toString();
                    }
                    // created_at has no special cases, so it is always parsed as seconds and
                    // formatted the same way as the expiry.
                    long createdSeconds = Long.parseLong(encryptedCreatedAt);
                    Calendar createdCalendar = Calendar.getInstance(Locale.ENGLISH);
                    createdCalendar.setTimeInMillis(createdSeconds * 1000L);
                    String formattedEncryptedCreatedAt = DateFormat.format("MMMM dd, yyyy", createdCalendar).toString();
                    // The stored dates are the formatted strings, not the raw seconds.
                    PrefsHolder.get(activity).saveAccount(username, password, message, auth, status, formattedExpDate, isTrial, activeCons, formattedEncryptedCreatedAt, maxConnections, web, port, https_port, server_protocol, rtmp_port, timezone, timestamp_now, time_now);
                    // Only the username and password screen adds the login to the recent users
                    // list.
                    if (activity instanceof LoginUsernamePasswordActivity) new UserRepository(activity).saveUser(new RecentUser(username, password));
                    SharedPreferences prefs = activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
                    long savedExtendedMillis = prefs.getLong("savedTimestamp", 0L);
                    long currentMillis = Calendar.getInstance().getTimeInMillis();
                    // savedTimestamp reads as 0 when absent, so the first login always passes this
                    // check. After that it moves to now plus one day only once the stored moment
                    // has passed; a login before then leaves it unchanged.
                    if (currentMillis > savedExtendedMillis) {
                        Calendar calendarSaved = Calendar.getInstance();
                        calendarSaved.add(Calendar.DAY_OF_MONTH, 1);
                        long newSavedExtendedMillis = calendarSaved.getTimeInMillis();
                        activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE)
                                .edit()
                                .putLong("savedTimestamp", newSavedExtendedMillis)
                                .apply();
                    }
                    long savedExtendedData = prefs.getLong("dataTimestamp", 0L);
                    long currentMillise = Calendar.getInstance().getTimeInMillis();
                    // dataTimestamp follows the same rule with a two-hour window. A login at 10:00
                    // after expiry stores 12:00, and logins before 12:00 keep that value.
                    if (currentMillise > savedExtendedData) {
                        Calendar calendarSaved = Calendar.getInstance();
                        calendarSaved.add(Calendar.HOUR_OF_DAY, 2);
                        long newextendedData = calendarSaved.getTimeInMillis();
                        activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE)
                                .edit()
                                .putLong("dataTimestamp", newextendedData)
                                .apply();
                    }
                    // From here on, each successful login overwrites the player, sort and filter
                    // settings with fixed defaults, whatever was chosen before.
                    PrefsHolder.get(activity).setLoggedIn(true);
                    AccountPrefs.get(activity).setDownloadPath("/storage/emulated/0/Movies");
                    // A saved site name is kept in trimmed form when it is not blank; otherwise
                    // the app name is used.
                    AccountPrefs.get(activity).setSiteName(!AccountPrefs.get(activity).getSiteName().trim().isEmpty() ? AccountPrefs.get(activity).getSiteName().trim() : activity.getString(R.string.app_name));
                    AccountPrefs.get(activity).setLivePlayer("Build-In Player");
                    AccountPrefs.get(activity).setMoviePlayer("Build-In Player");
                    AccountPrefs.get(activity).setSeriesPlayer("Build-In Player");
                    AccountPrefs.get(activity).setEpgPlayer("Build-In Player");
                    AccountPrefs.get(activity).setCatchupPlayer("Build-In Player");
                    AccountPrefs.get(activity).setPlayerType("native");
                    AccountPrefs.get(activity).setVideoMode("auto");
                    try {
                        // TimeZone.getTimeZone treats an unrecognised ID as GMT rather than
                        // throwing.
                        TimeZone userTZ = TimeZone.getTimeZone(timezone);
                        TimeZone deviceTZ = TimeZone.getDefault();
                        // The offset is the device zone minus the server zone in whole hours, cut
                        // toward zero. A device at UTC+2 with a server at UTC gives 7,200,000 /
                        // 3,600,000 = 2, stored as "+2". A device at UTC with a server at UTC+5:30
                        // gives -5. A zero offset becomes "+0".
                        int offsetMillis = deviceTZ.getOffset(System.currentTimeMillis())
                                - userTZ.getOffset(System.currentTimeMillis());
                        long offsetHours = offsetMillis / 3600000;
                        String offsetStr = (offsetHours >= 0 ? "+" : "") + offsetHours;
                        AccountPrefs.get(activity).setTimeOffset(offsetStr);
                    } catch (Exception e) {
                        AccountPrefs.get(activity).setTimeOffset("0");
                    }

                    AccountPrefs.get(activity).setCategory("AllChannels");
                    AccountPrefs.get(activity).resetFilters();
                    AccountPrefs.get(activity).setEpgEnabled("true");
                    // Both this expiry and the cache expiry below are set 1440 minutes, that is 24
                    // hours, from the current time.
                    AccountPrefs.get(activity).setDataExpiry(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                    AccountPrefs.get(activity).setLiveEnabled("true");
                    AccountPrefs.get(activity).setCacheExpiry(System.currentTimeMillis() + TimeUnit.MINUTES.toMillis(1440));
                    AccountPrefs.get(activity).setLiveSort("Normal");
                    AccountPrefs.get(activity).setMovieSort("Normal");
                    AccountPrefs.get(activity).setSeriesSort("Normal");
                    AccountPrefs.get(activity).resetDefaults();
                    AccountPrefs.get(activity).setEpgSort("Normal");
                    // commit follows every setter above and comes before the switch to the next
                    // activity.
                    AccountPrefs.get(activity).commit();
                    // SplashActivity gets isFromLogin set to true, and finish closes the login
                    // screen so Back does not return to it.
                    Intent intent = new Intent(activity, SplashActivity.class);
                    intent.putExtra("isFromLogin", true);
                    activity.startActivity(intent);
                    activity.finish();
                } else {
                    Toast.makeText(activity, activity.getString(R.string.error_auth_login_failed), Toast.LENGTH_SHORT).show();
                    activity.progressBar.setVisibility(View.GONE);
                }
            } else {
                Toast.makeText(activity, activity.getString(R.string.error_auth_code_disabled), Toast.LENGTH_SHORT).show();
                activity.progressBar.setVisibility(View.GONE);
            }
        } catch (JSONException exception) {
            // Malformed JSON and missing keys both end here with the generic failure message.
            Toast.makeText(activity, activity.getString(R.string.error_auth_login_failed), Toast.LENGTH_SHORT).show();
            activity.progressBar.setVisibility(View.GONE);
        }
    }
}

/*
 * Runs the start of the app on the main thread in three stages. First, the remote configuration
 * fetch races a 25 s watchdog, and the configHandled flag lets only one outcome go on. Next,
 * startApp routes the user: no server URL shows an error, no login opens LoginActivity, and
 * otherwise the content chooser dialog appears. Its OK action leads to applyContentLoadSelection,
 * which fetches the chosen category lists in parallel, copies them into AppState.cache and hands
 * over to SplashLoadTask. Sequential downloads go through fetchAll and downloadNext, one request
 * per [url, key] entry, and onLoadingComplete finally opens the dashboard.
 */
package com.valvanor.player.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.valvanor.player.GetterSetter.AllData;
import com.valvanor.player.utility.BaseActivity;
import com.jazzi.tv.R;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import remoteconfig.RemoteConfig;
import unnamed.AccountState;
import unnamed.ActionClickListener;
import unnamed.ApiRequest;
import unnamed.AppState;
import unnamed.CategoryDownloadListener;
import unnamed.CategoryToggleListener;
import unnamed.FilterableList;
import unnamed.PendingAction;
import unnamed.PrefsHolder;
import unnamed.RequestQueueHolder;
import unnamed.SplashLoadTask;
import unnamed.UiTaskRunner;

/**
 * Launcher. Loads the remote configuration (25 s watchdog), sends a new user to the login screen,
 * and for a logged-in user downloads the chosen content into the content store, then opens the
 * dashboard.
 */
public class SplashActivity extends BaseActivity {
    public TextView statusText;
    public TextView errorText;
    public View progressView;
    public View statusView;
    public View loadingView;
    public String serverUrl;
    public String username;
    public String password;
    /**
     * Main-thread handler that holds the 25 s watchdog; onErrorShown clears everything posted on
     * it.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Claimed with compareAndSet by whichever of the fetch callbacks arrives first, and the same
     * object is given to the watchdog runner. Every later caller in this class that finds it
     * already set returns without acting.
     */
    public final AtomicBoolean configHandled = new AtomicBoolean();
    /**
     * Declared volatile so that hasFetchCompleted sees the write made in onConfigFetched from any
     * thread.
     */
    public volatile boolean fetchCompleted;

    /** A content key whose reply was empty; it is logged. */
    public static void recordEmpty(String key) {
        Log.w("SplashActivity", "Empty reply for " + key);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        statusText = findViewById(R.id.statusText);
        errorText = findViewById(R.id.errorText);
        progressView = findViewById(R.id.progressView);
        statusView = findViewById(R.id.statusView);
        loadingView = findViewById(R.id.loadingView);
        statusText.setText(getString(R.string.splash_loading_config));
        // The watchdog is posted before the fetch starts. A successful fetch does not remove it,
        // and only onErrorShown clears the handler.
        handler.postDelayed(new UiTaskRunner(2, this, configHandled), 25000);
        RemoteConfig.fetch(new RemoteConfig.Callback() {
            @Override
            public void onSuccess(Map<String, String> values) {
                // The callback thread is not fixed, so the work moves to the UI thread, where the
                // views and the activity state are touched.
                runOnUiThread(() -> onConfigFetched(values));
            }

            @Override
            public void onFailure(Exception e) {
                runOnUiThread(() -> {
                    // Only the first outcome goes on; a failure that comes after a success, or
                    // after the flag was already taken, is dropped.
                    if (configHandled.compareAndSet(false, true)) {
                        handleFetchFailure(e);
                    }
                });
            }
        });
    }

    public void onConfigFetched(Map<String, String> values) {
        // Returns when a failure or the watchdog's holder of the flag already claimed it, or when
        // the activity is closing.
        if (!configHandled.compareAndSet(false, true) || isFinishing()) {
            return;
        }
        fetchCompleted = true;
        // The fetched values reach AccountState before startApp reads the server URL from it.
        AccountState.provider.get(this).applyRemoteConfig(values);
        // The update check of the settings reads the newest version and its link here.
        getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit()
                .putString("app_version", values.containsKey("app_version") ? values.get("app_version") : "")
                .putString("app_link", values.containsKey("app_link") ? values.get("app_link") : "").apply();
        startApp();
    }

    public boolean hasFetchCompleted() {
        return fetchCompleted;
    }

    /** Goes on with the configuration saved by an earlier start, or shows the error. */
    public void handleFetchFailure(Exception e) {
        Log.w("SplashActivity", "Remote config failed", e);
        // An empty saved server URL means no earlier start left a usable configuration, so the
        // error runner gets the exception. Otherwise the app goes on with the saved values.
        if (AccountState.provider.get(this).getServerUrl().isEmpty()) {
            new UiTaskRunner(4, this, e).run();
        } else {
            startApp();
        }
    }

    public void onErrorShown() {
        // Removes the pending watchdog and anything else posted on handler, so that nothing queued
        // earlier runs after the error is shown.
        handler.removeCallbacksAndMessages(null);
    }

    /** Login for a new user; otherwise the content chooser. */
    public void startApp() {
        serverUrl = AccountState.provider.get(this).getServerUrl();
        if (serverUrl.isEmpty()) {
            new UiTaskRunner(3, this, getString(R.string.error_auth_server_config)).run();
            return;
        }
        if (!PrefsHolder.get(this).isLoggedIn()) {
            startActivity(new Intent(this, LoginActivity.class));
            // The splash is finished so that Back from the login screen does not return to it.
            finish();
            return;
        }
        showContentChooser();
    }

    public void showContentChooser() {
        // The choices persist under "content_load", and every key defaults to true, so on the
        // first run all four types are checked.
        SharedPreferences prefs = getSharedPreferences("content_load", MODE_PRIVATE);
        Dialog dialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialog.setContentView(R.layout.dialog_content_selection);
        // The dialog can't be dismissed, so its OK button is the only way the start continues.
        dialog.setCancelable(false);
        LinearLayout liveItem = dialog.findViewById(R.id.item_live);
        LinearLayout moviesItem = dialog.findViewById(R.id.item_movies);
        LinearLayout seriesItem = dialog.findViewById(R.id.item_series);
        LinearLayout epgItem = dialog.findViewById(R.id.item_epg);
        CheckBox liveCheck = dialog.findViewById(R.id.check_live);
        CheckBox moviesCheck = dialog.findViewById(R.id.check_movies);
        CheckBox seriesCheck = dialog.findViewById(R.id.check_series);
        CheckBox epgCheck = dialog.findViewById(R.id.check_epg);
        // checks, items and keys line up by index (live, movies, series, epg). Reordering one
        // array without the others pairs a checkbox with the wrong preference key.
        CheckBox[] checks = {liveCheck, moviesCheck, seriesCheck, epgCheck};
        LinearLayout[] items = {liveItem, moviesItem, seriesItem, epgItem};
        String[] keys = {"content_load_live", "content_load_movies", "content_load_series", "content_load_epg"};
        CategoryToggleListener toggle = new CategoryToggleListener(liveCheck, liveItem, moviesCheck, moviesItem,
                seriesCheck, seriesItem, epgCheck, epgItem);
        for (int i = 0; i < items.length; i++) {
            checks[i].setChecked(prefs.getBoolean(keys[i], true));
            // The background follows the saved state, matching the look CategoryToggleListener
            // gives on a click.
            items[i].setBackgroundResource(checks[i].isChecked()
                    ? R.drawable.bg_content_item_selected : R.drawable.bg_content_item_unselected);
            items[i].setOnClickListener(toggle);
        }
        Button ok = dialog.findViewById(R.id.btn_content_ok);
        ok.setOnClickListener(new ActionClickListener(this, liveCheck, moviesCheck, seriesCheck, epgCheck, prefs, dialog, 1));
        dialog.show();
        // Focus starts on the first item so that key navigation begins at the top of the list.
        liveItem.requestFocus();
    }

    /** Downloads the categories of the chosen types together, then the streams and guide in turn. */
    public void applyContentLoadSelection(boolean live, boolean movies, boolean series, boolean epg) {
        // Encoded once here, as every request URL built from them takes them.
        username = Uri.encode(PrefsHolder.get(this).prefs.getString("username", ""));
        // AllData is replaced before the downloads start, so content from an earlier load is not
        // mixed with the new one.
        password = Uri.encode(PrefsHolder.get(this).prefs.getString("password", ""));
        AppState.allData = new AllData();
        // For example, serverUrl + "/player_api.php?username=u&password=p"; each request then
        // appends "&action=..." and the URL suffix.
        String baseUrl = serverUrl + "/player_api.php?username=" + username + "&password=" + password;
        String authQuery = AppState.getUrlSuffix(this);
        statusText.setText(getString(R.string.splash_downloading_format, getString(R.string.splash_name_categories)));
        ConcurrentHashMap<String, String> replies = new ConcurrentHashMap<>();
        // Each row holds {the API action, or null when that type is off; the key its reply is
        // stored under}.
        String[][] requests = {
                {live ? "get_live_categories" : null, "liveCategories"},
                {movies ? "get_vod_categories" : null, "movieCategories"},
                {series ? "get_series_categories" : null, "seriesCategories"}};
        // Runs once all chosen category replies are in. The replies are copied into
        // AppState.cache, then SplashLoadTask receives the same choices, base URL and suffix.
        PendingAction whenAllIn = () -> {
            AppState.cache.putAll(replies);
            new SplashLoadTask(this, live, movies, series, baseUrl, authQuery, epg).run();
        };
        int pending = 0;
        for (String[] request : requests) {
            pending += request[0] != null ? 1 : 0;
        }
        // With no category type chosen, no reply would ever arrive to count down, so the next
        // stage starts at once.
        if (pending == 0) {
            whenAllIn.run();
            return;
        }
        // For example, with live and series chosen, pending is 2, and both listeners share this
        // counter and the same whenAllIn.
        AtomicInteger counter = new AtomicInteger(pending);
        for (String[] request : requests) {
            if (request[0] != null) {
                FilterableList listener = new FilterableList(replies, request[1], counter, whenAllIn);
                ApiRequest apiRequest = new ApiRequest(Request.Method.GET, baseUrl + "&action=" + request[0] + authQuery,
                        listener, error -> listener.onResponse(null));
                // Volley policy: an initial timeout of 120 s, at most one retry, and a backoff
                // multiplier of 1.
                apiRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
                RequestQueueHolder.getInstance(getApplicationContext()).add(apiRequest);
            }
        }
    }

    public void fetchAll(List<String[]> list, int index, Runnable onDone) {
        // The progress view is made visible once, before the chain of downloads starts at index.
        progressView.setVisibility(View.VISIBLE);
        downloadNext(list, index, onDone);
    }

    /** Downloads entry index of the list ([url, key]); past the end runs onDone. */
    public void downloadNext(List list, int index, Runnable onDone) {
        // Past the last entry the chain ends by running onDone; an empty list runs it at once.
        if (index >= list.size()) {
            onDone.run();
            return;
        }
        // The list is raw, and each entry is cast to String[] {url, key}.
        String[] entry = (String[]) list.get(index);
        String label = getDisplayName(entry[1]);
        statusText.setText(getString(R.string.splash_downloading_format, label));
        // The listener receives the list, the index and onDone, which is everything needed to
        // carry the chain on after this download.
        CategoryDownloadListener listener = new CategoryDownloadListener(this, entry[1], label, list, index, onDone);
        // One object handles both the reply and the error.
        ApiRequest request = new ApiRequest(Request.Method.GET, entry[0], listener, listener);
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
        RequestQueueHolder.getInstance(getApplicationContext()).add(request);
    }

    public void onEmptyResponse(String key, String label) {
        statusText.setText(getString(R.string.splash_empty_format, label));
    }

    public void onInvalidResponse(String key, String raw, String label) {
        Log.w("SplashActivity", "Invalid reply for " + key + ": " + raw);
        statusText.setText(getString(R.string.splash_invalid_format, label));
    }

    public void onDownloadError(String key, VolleyError error, String label) {
        // An error shows the same text as an invalid reply, and unlike onInvalidResponse it logs
        // nothing.
        statusText.setText(getString(R.string.splash_invalid_format, label));
    }

    public String getDisplayName(String key) {
        switch (key) {
            case "liveStreams":
                return getString(R.string.splash_name_live);
            case "movieStreams":
                return getString(R.string.splash_name_movies);
            case "seriesStreams":
                return getString(R.string.splash_name_series);
            case "liveEpg":
                return getString(R.string.splash_name_epg);
            // Any key not listed, such as the category keys, is shown with the categories name.
            default:
                return getString(R.string.splash_name_categories);
        }
    }

    public void onLoadingComplete() {
        // The flag is set before the dashboard opens. finish removes the splash from the back
        // stack.
        AppState.contentLoaded = true;
        startActivity(new Intent(this, NewDashboardActivity.class));
        finish();
    }
}

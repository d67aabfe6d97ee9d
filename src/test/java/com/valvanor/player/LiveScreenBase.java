/*
 * Shared setup and look-ups for the Live TV tests. Before each test a server starts, stored
 * passwords are cleared, server_url points at that server and "demo" is logged in. After each test
 * the default time zone is restored, the screen is destroyed and the server is stopped. open
 * chains loadContent, which runs the splash's chooser through to the dashboard, with openFrom,
 * which clicks the Live TV card and starts ChannelLiveActivity from the intent that was fired.
 * row, play and text poll or read the live screen's views, and requests counts the server's logged
 * GET lines.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.AppTestSupport.awaitStarted;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SplashActivity;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;
import java.util.function.BooleanSupplier;

import panelserver.PanelServer;
import unnamed.AccountState;
import unnamed.AppState;
import unnamed.PrefsHolder;

/**
 * Shared steps of the Live TV tests: user "demo" logged in, the splash's content load against the
 * stand-in server, the dashboard's Live TV card, and look-ups of rows, texts and requests.
 */
public abstract class LiveScreenBase {
    protected final Context app = RuntimeEnvironment.getApplication();
    /**
     * The default time zone is captured when the class is built, so tearDown can undo any change a
     * test makes to it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    protected PanelServer server;
    protected ActivityController<ChannelLiveActivity> controller;
    protected ChannelLiveActivity live;

    @Before
    public void setUp() throws Exception {
        // The server starts first because server_url has to point at its base URL.
        server = AppTestSupport.startServer();
        // Clearing the static AppState.passwords keeps values from an earlier test in the same JVM
        // out of this one.
        AppState.passwords.clear();
        config("server_url", server.baseUrl());
        login("demo", "demo123");
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
        // If a test has already destroyed its screen and set the controller to null, this step is
        // skipped.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    /** One remote configuration value (the splash's load replaces them with the stand-in's). */
    protected void config(String key, String value) {
        HashMap<String, String> config = new HashMap<>();
        config.put(key, value);
        // Applies a map holding just this one key to the account's remote configuration.
        AccountState.provider.get(app).applyRemoteConfig(config);
    }

    protected void login(String username, String password) {
        PrefsHolder prefs = PrefsHolder.get(app);
        prefs.prefs.edit().putString("username", username).putString("password", password).commit();
        // The username and password are committed before the logged-in flag is set.
        prefs.setLoggedIn(true);
    }

    protected void lptv(String key, Object value) {
        // Boolean values are stored as booleans. Any other value is cast to String, so only
        // Boolean and String values can be passed.
        if (value instanceof Boolean) app.getSharedPreferences("LPTV_PREF", 0).edit().putBoolean(key, (Boolean) value).commit();
        else app.getSharedPreferences("LPTV_PREF", 0).edit().putString(key, (String) value).commit();
    }

    /** The splash's content load (live and guide) up to the dashboard. */
    protected NewDashboardActivity loadContent() {
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The splash shows a dialog to choose content. The test polls until it is showing.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog chooser = ShadowDialog.getLatestDialog();
        chooser.findViewById(R.id.item_movies).performClick();
        chooser.findViewById(R.id.item_series).performClick();
        // The movies and series items are clicked before OK, and the dashboard is then built from
        // the intent the splash started.
        chooser.findViewById(R.id.btn_content_ok).performClick();
        return Robolectric.buildActivity(NewDashboardActivity.class, awaitStarted(NewDashboardActivity.class)).setup().get();
    }

    /** The dashboard's Live TV card. */
    protected void openFrom(NewDashboardActivity dashboard) {
        dashboard.findViewById(R.id.card_live).performClick();
        // The screen is built from the intent the card actually fired, so it gets whatever extras
        // the dashboard put on it.
        start(awaitStarted(ChannelLiveActivity.class));
    }

    protected void open() {
        openFrom(loadContent());
    }

    /** A new Live TV screen for the intent; the previous one is closed. */
    protected void start(Intent intent) {
        // The previous screen is destroyed first, so only one ChannelLiveActivity and its
        // receivers are alive at a time.
        if (controller != null) controller.pause().stop().destroy();
        controller = Robolectric.buildActivity(ChannelLiveActivity.class, intent).setup();
        live = controller.get();
    }

    /** The row of a list that shows the text. */
    protected View row(int listId, String text) {
        RecyclerView list = live.findViewById(listId);
        // A one-slot array carries the match out of the lambda, which can only capture effectively
        // final variables.
        View[] found = new View[1];
        await(() -> {
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                ArrayList<View> views = new ArrayList<>();
                // findViewsWithText matches any text that contains the string, ignoring case, so
                // the exact-equality check stops "News" from matching a "News One" row.
                list.getChildAt(i).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
                // Only attached children are searched, so a row scrolled out of view is never
                // found, and the loop stops at the first matching child.
                for (View v : views) if (((TextView) v).getText().toString().equals(text)) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Clicks a channel row and waits until its player is built. */
    protected View play(String channel) {
        View row = row(R.id.channel_rcv, channel);
        row.performClick();
        // The wait ends only when the static player exists and the channel name shows the
        // requested channel, so a player left over from a previous channel does not count.
        await(() -> ChannelLiveActivity.player != null && channel.equals(text(R.id.channelName)));
        return row;
    }

    protected List<String> channels() {
        ArrayList<String> names = new ArrayList<>();
        for (LiveStreamGetterSetter stream : live.channelList) names.add(stream.getName());
        return names;
    }

    protected int requests(String path) {
        int n = 0;
        // A line counts only when it matches "GET " plus the path exactly, query string and its
        // order included.
        for (String line : server.requests()) if (line.equals("GET " + path)) n++;
        return n;
    }

    protected String text(int id) {
        // Searching from the decor view finds views anywhere in the window, not only inside one
        // list.
        return text(live.getWindow().getDecorView(), id);
    }

    protected static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /** Runs the main looper with its clock moving, for posted retries. */
    protected static void awaitWithClock(BooleanSupplier condition) {
        await(() -> {
            // Each poll advances the main looper by 500 ms of simulated time, so delayed posts
            // fire as the polling goes on.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            return condition.getAsBoolean();
        });
    }
}

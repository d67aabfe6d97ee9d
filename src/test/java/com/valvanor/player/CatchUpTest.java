/*
 * Drives the catch-up screen end to end against a PanelServer. It opens the screen from the
 * dashboard, lists and sorts channels by category, searches, picks a day and programme, and checks
 * the timeshift URL given to the built-in or an external player. setUp starts a fresh server and
 * calls EpgGuideTest.zoneWhere, and tearDown stops the server. EpgGuideTest's helpers open the
 * screen, click rows and compare row texts. play builds VideoViewActivity with the intent catch-up
 * produced and pumps the looper until the player has retried and holds an error, so the server's
 * request log shows which URLs it fetched.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.AppTestSupport.awaitStarted;
import static com.valvanor.player.EpgGuideTest.assertRows;
import static com.valvanor.player.EpgGuideTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.CatchUpActivity;
import com.valvanor.player.Activities.VideoViewActivity;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import panelserver.PanelServer;
import unnamed.AccountPrefs;
import unnamed.AppState;
import unnamed.ChannelHistoryDb;

/** Catch-up: archived channels, a channel's archive by day, and playing a programme through its timeshift URL. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h1600dp")
public class CatchUpTest {
    /**
     * JUnit makes a new instance per test, so this is read again from each test's new application.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    private PanelServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        EpgGuideTest.zoneWhere(System.currentTimeMillis(), 12);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private CatchUpActivity catchUp() {
        // This taps the dashboard's catch-up card and returns the CatchUpActivity that was
        // started.
        return EpgGuideTest.open(EpgGuideTest.dashboard(), R.id.card_catchup, CatchUpActivity.class);
    }

    /** The stand-in's timeshift requests, in order. */
    private List<String> timeshiftRequests() {
        List<String> out = new ArrayList<>();
        // Request lines read as "METHOD path". The prefix match keeps both .ts and .m3u8 fetches,
        // in the order the server received them.
        for (String line : server.requests()) if (line.startsWith("GET /timeshift/")) out.add(line);
        return out;
    }

    /** Starts the built-in player as catch-up starts it and runs it until it has given up. */
    private VideoViewActivity play(Intent intent) {
        // setup() runs create, start and resume, so the player begins loading straight away.
        VideoViewActivity player = Robolectric.buildActivity(VideoViewActivity.class, intent).setup().get();
        // ExoPlayer's own thread only moves on when the shared clock does.
        await(() -> {
            // Unlike await's own idle(), idleFor moves the main looper's clock 50 ms each pass, so
            // delayed player work gets to run. All three conditions must hold: the retried flag, a
            // player, and a player error.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            return player.retried && player.player != null && player.player.getPlayerError() != null;
        });
        // The player is released before returning, so later requests and checks do not race with
        // it.
        player.releasePlayer();
        return player;
    }

    @Test
    public void catchUpFromDashboardPlaysTheChosenProgrammesTimeshiftUrl() throws Exception {
        CatchUpActivity catchUp = catchUp();
        assertRows(catchUp.categoriesRecycler, R.id.category_name, "ALL", "FAVOURITES", "RECENTLY WATCHED", "News", "Sports", "Kids");
        assertRows(catchUp.streamsRecycler, R.id.stream_name, "News One", "Sports One", "Kids Fun");
        // This is the start time of the programme at index 1 of the newsone.demo guide. The same
        // value later fills the expected URL.
        long start = EpgGuideTest.startOf("newsone.demo", 1);
        EpgGuideTest.zoneWhere(start, 0); // the day changes when News Hour begins
        clickRow(catchUp.streamsRecycler, 0);
        assertRows(catchUp.detailsRecycler, R.id.programme_title, "Early News");
        // One chip per archive day. The second chip holds News Hour once the zone splits the days
        // at its start.
        assertEquals(2, catchUp.dayChips.getChildCount());
        catchUp.dayChips.getChildAt(1).performClick();
        assertRows(catchUp.detailsRecycler, R.id.programme_title, "News Hour");
        clickRow(catchUp.detailsRecycler, 0);
        Intent intent = awaitStarted(VideoViewActivity.class);
        // The timeshift start is formatted as yyyy-MM-dd:HH-mm in UTC; for example, 10:00 UTC on 1
        // January 2026 gives 2026-01-01:10-00. Locale.US keeps the digits ASCII.
        SimpleDateFormat shift = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
        shift.setTimeZone(TimeZone.getTimeZone("UTC"));
        // The path is built once without an extension so it can serve both the intent URL check
        // and the request-log check.
        String path = "/timeshift/demo/demo123/60/" + shift.format(start) + "/1";
        assertEquals(server.baseUrl() + path + ".ts", intent.getStringExtra("url"));
        assertEquals("News Hour", intent.getStringExtra("title"));
        play(intent);
        // The first timeshift fetch must be the .ts URL that catch-up put in the "url" extra.
        assertEquals("GET " + path + ".ts", timeshiftRequests().get(0));
    }

    @Test
    public void playerRetriesOnceWithTheOtherContainer() {
        String url = server.baseUrl() + "/timeshift/demo/demo123/30/2026-01-01:10-00/4";
        // "url" holds the .ts form and "urlAlt" the .m3u8 form of the same timeshift path, for
        // stream 4.
        VideoViewActivity player = play(new Intent(app, VideoViewActivity.class)
                .putExtra("title", "Sports Roundup").putExtra("url", url + ".ts").putExtra("urlAlt", url + ".m3u8"));
        // After the .ts attempt fails, the player has switched currentUrl to the alternate URL.
        assertEquals(url + ".m3u8", player.currentUrl);
        List<String> requests = timeshiftRequests();
        assertTrue(requests.get(0).endsWith("/4.ts"));
        // Exactly one .m3u8 request shows the player retried once and did not keep retrying.
        assertEquals(1, requests.stream().filter(line -> line.endsWith(".m3u8")).count());
    }

    @Test
    public void categoriesListTheirChannelsInTheChosenOrder() {
        CatchUpActivity catchUp = catchUp();
        List<LiveStreamGetterSetter> stored = AppState.allData.getLiveStreamGetterSetters();
        // Stored channel 3 (Sports One in the rows below) becomes a favourite for user demo.
        new ChannelHistoryDb(app).addFavourite(stored.get(3), "demo");
        stored.get(5).direct_source = "demo"; // Live TV stores a watched channel with its user there
        new ChannelHistoryDb(app).addToHistory(stored.get(5));
        // Category rows run ALL, FAVOURITES, RECENTLY WATCHED, News, Sports, Kids, so rows 1, 2, 4
        // and 5 are favourites, history, Sports and Kids.
        clickRow(catchUp.categoriesRecycler, 1);
        assertRows(catchUp.streamsRecycler, R.id.stream_name, "Sports One");
        clickRow(catchUp.categoriesRecycler, 2);
        assertRows(catchUp.streamsRecycler, R.id.stream_name, "Kids Fun");
        clickRow(catchUp.categoriesRecycler, 4);
        assertRows(catchUp.streamsRecycler, R.id.stream_name, "Sports One", "Sports Two");
        catchUp.sortCard.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertRows(catchUp.streamsRecycler, R.id.stream_name, "Sports Two", "Sports One");
        // Removing every category-3 channel leaves Kids with nothing stored locally.
        AppState.allData.getLiveStreamGetterSetters().removeIf(s -> s.getCategory_id() == 3);
        clickRow(catchUp.categoriesRecycler, 5); // nothing stored for Kids: asked from the server
        assertRows(catchUp.streamsRecycler, R.id.stream_name, "Kids Fun", "Cartoon Time");
        // The fallback request must carry the account credentials and category_id=3 exactly as
        // written.
        assertTrue(server.requests().contains("GET /player_api.php?username=demo&password=demo123&action=get_live_streams&category_id=3"));
    }

    @Test
    public void searchFiltersChannelsAndCategories() {
        CatchUpActivity catchUp = catchUp();
        // The search card reveals the search fields, and the visibility check confirms it.
        catchUp.searchCard.performClick();
        assertEquals(View.VISIBLE, catchUp.searchLayoutStreams.getVisibility());
        // "KIDS" still finds "Kids Fun", and "new" finds "News" below, so matching ignores case
        // and accepts a prefix.
        catchUp.streamSearchField.setText("KIDS");
        assertRows(catchUp.streamsRecycler, R.id.stream_name, "Kids Fun");
        catchUp.categorySearchField.setText("new");
        assertRows(catchUp.categoriesRecycler, R.id.category_name, "News");
    }

    @Test
    public void chosenExternalPlayerGetsTheUrlInTheChosenContainer() throws Exception {
        ComponentName vlc = new ComponentName("org.example.vlc", "org.example.vlc.Player");
        ActivityInfo info = shadowOf(app.getPackageManager()).addActivityIfNotPresent(vlc);
        info.nonLocalizedLabel = "VLC";
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addDataScheme("http");
        filter.addDataType("video/*");
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(vlc, filter);
        CatchUpActivity catchUp = catchUp();
        SharedPreferences prefs = (SharedPreferences) AccountPrefs.get(app).prefs;
        // CatchupFormat picks the .m3u8 container. catchupValue names a player that no installed
        // activity carries as its label.
        prefs.edit().putString("CatchupFormat", ".m3u8").putString("catchupValue", "MX Player").apply();
        clickRow(catchUp.streamsRecycler, 0);
        assertRows(catchUp.detailsRecycler, R.id.programme_title, "Early News", "News Hour"); // not the placeholders
        clickRow(catchUp.detailsRecycler, 0);
        assertTrue(awaitStarted(VideoViewActivity.class).getStringExtra("url").endsWith("/1.m3u8")); // not installed
        // Now the chosen name matches the label of the registered activity.
        prefs.edit().putString("catchupValue", "VLC").apply();
        clickRow(catchUp.detailsRecycler, 0);
        // awaitAnyStarted is used because the external activity has no class in the app to wait
        // for.
        Intent started = AppTestSupport.awaitAnyStarted();
        assertEquals(vlc, started.getComponent());
        // The regex accepts any formatted start time but fixes the path shape and the .m3u8
        // container.
        assertTrue(started.getDataString().matches(".*/timeshift/demo/demo123/60/[0-9-]+:[0-9-]+/1\\.m3u8"));
    }

    @Test
    public void failedArchiveRequestShowsNoRecords() {
        CatchUpActivity catchUp = catchUp();
        // Stopping the server before the channel tap makes the archive request fail.
        server.stop();
        clickRow(catchUp.streamsRecycler, 0);
        await(() -> catchUp.noRecordText.getVisibility() == View.VISIBLE);
        // The failure leaves the programme list empty as well as showing the no-record text.
        assertEquals(0, catchUp.detailsAdapter.getItemCount());
    }
}

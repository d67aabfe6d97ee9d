/*
 * Drives the TV guide screen (EpgCategoryActivity) through Robolectric against a local panel
 * server, checking what its lists show by the text of their rows. Each test starts a fresh server,
 * logs in as demo through the splash content load, and opens the guide from the dashboard's guide
 * card. The guide groups programmes by day in the account's time zone, so that zone is written to
 * prefs before the guide reads it. The static helpers for logging in, opening screens, clicking
 * rows and waiting on row text are also imported by EpgSourcesTest. Static state in AppState is
 * shared with the app and reset in tearDown.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.CatchUpActivity;
import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.EpgCategoryActivity;
import com.valvanor.player.Activities.LoginUsernamePasswordActivity;
import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SplashActivity;
import com.valvanor.player.GetterSetter.EpgSource;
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
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import panelserver.PanelServer;
import unnamed.AccountPrefs;
import unnamed.AccountState;
import unnamed.AppState;
import unnamed.ChannelHistoryDb;
import unnamed.EpgRepository;
import unnamed.PrefsHolder;

/** The TV guide: categories, channels and a channel's programmes by day, from each of its sources. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h1600dp")
public class EpgGuideTest {
    /**
     * Titles of News One's five programmes in start order, as listed when all of them fall on one
     * local day.
     */
    static final String[] NEWS_ONE = {"Early News", "News Hour", "News Now", "Weather Today", "Evening Report"};
    private final Context app = RuntimeEnvironment.getApplication();
    private PanelServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, so the request log read by server.requests() holds only this
        // test's calls.
        server = AppTestSupport.startServer();
        // Noon in the account's zone: the stand-in's programmes (two hours either side) fall on one day.
        zoneWhere(System.currentTimeMillis(), 12);
    }

    @After
    public void tearDown() {
        // The remote-keys test turns this static flag on, and it would otherwise carry into the
        // next test.
        AppState.isTv = false;
        server.stop();
    }

    /** Logs in as demo, runs the splash content load (less the unticked kinds) and returns the dashboard it opens. */
    static NewDashboardActivity dashboard(int... untick) {
        // Stored credentials and the logged-in flag send the splash to its content-load dialog
        // rather than to the login screen.
        PrefsHolder prefs = PrefsHolder.get(RuntimeEnvironment.getApplication());
        prefs.prefs.edit().putString("username", "demo").putString("password", "demo123").apply();
        prefs.setLoggedIn(true);
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Each id passed in unticks one kind of content before OK, so that kind is not loaded.
        for (int item : untick) ShadowDialog.getLatestDialog().findViewById(item).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_content_ok).performClick();
        // awaitStarted hands back the intent the splash fired, and the dashboard is built from it
        // so it gets the same extras.
        return Robolectric.buildActivity(NewDashboardActivity.class, awaitStarted(NewDashboardActivity.class)).setup().get();
    }

    /** Clicks a card or tab of a shown screen and starts the screen it asks for. */
    static <T extends Activity> T open(Activity from, int view, Class<T> screen) {
        from.findViewById(view).performClick();
        // The clicked view only fires an intent; the target activity is built here from that
        // intent.
        T opened = Robolectric.buildActivity(screen, awaitStarted(screen)).setup().get();
        await(() -> true);
        return opened;
    }

    /** Sets the account's time zone so that the UTC instant falls in the given local hour. */
    static void zoneWhere(long utcMillis, int localHour) {
        // Works out the whole-hour offset that puts the instant's UTC hour at localHour, kept in
        // -12..11. For example, at 20:xx UTC with localHour 12: floorMod(12 - 20 + 12, 24) - 12 =
        // -8, which is written as "GMT-08:00". Minutes are left alone, so the instant lands within
        // that local hour.
        int offset = Math.floorMod(localHour - (int) (utcMillis / 3600000L % 24) + 12, 24) - 12;
        PrefsHolder.get(RuntimeEnvironment.getApplication()).prefs.edit()
                .putString("timezone", String.format(Locale.US, "GMT%+03d:00", offset)).apply();
    }

    /** Start of a channel's programme in the loaded XMLTV guide. */
    static long startOf(String channel, int index) throws Exception {
        // Programmes come back in list order, and index picks one of them; the start string
        // carries its own offset, so the parsed value is an absolute instant.
        String start = AppState.allData.getLiveEpgGetterSetters(channel).get(index).getStart();
        return new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US).parse(start).getTime();
    }

    static void clickRow(RecyclerView list, int position) {
        // RecyclerView binds only rows it has laid out, so the row is scrolled into view and its
        // holder waited for before the click.
        list.scrollToPosition(position);
        await(() -> list.findViewHolderForAdapterPosition(position) != null);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
    }

    /** The text of one view of every row, as laid out (null for a row off screen or a placeholder). */
    static List<String> texts(RecyclerView list, int id) {
        List<String> out = new ArrayList<>();
        // If there is no adapter, the loop does not run and the list comes back empty.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getItemCount(); i++) {
            RecyclerView.ViewHolder row = list.findViewHolderForAdapterPosition(i);
            // A position whose row is not laid out has no holder, so it adds null.
            TextView text = row == null ? null : row.itemView.findViewById(id);
            out.add(text == null ? null : text.getText().toString());
        }
        return out;
    }

    /** Waits until the list shows these rows (or fails showing what it has). */
    static void assertRows(RecyclerView list, int id, String... expected) {
        try {
            // The visibility check keeps a hidden list with stale rows from passing.
            await(() -> list.getVisibility() == View.VISIBLE && texts(list, id).equals(Arrays.asList(expected)));
        } catch (AssertionError timedOut) {
            // If the wait times out, this assert repeats the comparison so the failure shows the
            // rows that were actually on screen.
            assertEquals(Arrays.asList(expected), texts(list, id));
        }
    }

    /** Positions of the programme rows marked as on now. */
    static List<Integer> nowRows(RecyclerView list) {
        List<Integer> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Every row must be laid out here; an unbound position has a null holder and throws.
            if (list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.programme_now).getVisibility() == View.VISIBLE) out.add(i);
        }
        return out;
    }

    private EpgCategoryActivity guide() {
        // Opens the guide after a full content load, with no kinds unticked.
        return open(dashboard(), R.id.card_guide, EpgCategoryActivity.class);
    }

    @Test
    public void guideFromDashboardShowsAChannelsProgrammesByDay() throws Exception {
        EpgCategoryActivity guide = guide();
        // The three fixed entries come before the server's categories.
        assertRows(guide.categoriesRecycler, R.id.category_name, "ALL", "FAVOURITES", "RECENTLY WATCHED", "News", "Sports", "Kids");
        assertRows(guide.streamsRecycler, R.id.stream_name, "News One", "News Two");
        // Local midnight is moved to News Hour's start after the channel list is shown, so Early
        // News falls on the day before and the other four fall on today.
        zoneWhere(startOf("newsone.demo", 1), 0); // the day changes when News Hour begins
        clickRow(guide.streamsRecycler, 0);
        assertRows(guide.epgRecycler, R.id.programme_title, "Early News");
        // Two day chips, earlier day first, and the earlier day starts selected; that is why only
        // Early News is listed until today's chip is clicked.
        assertEquals(2, guide.catchupDayChips.getChildCount());
        TextView today = (TextView) guide.catchupDayChips.getChildAt(1);
        assertEquals(app.getString(R.string.epg_today), today.getText().toString());
        assertTrue(guide.catchupDayChips.getChildAt(0).isSelected());
        today.performClick();
        assertRows(guide.epgRecycler, R.id.programme_title, "News Hour", "News Now", "Weather Today", "Evening Report");
        assertTrue(today.isSelected());
        // Only News Hour's row at position 1 spans the current instant.
        assertEquals(Collections.singletonList(1), nowRows(guide.epgRecycler));
    }

    @Test
    public void categoriesListTheirChannelsInTheChosenOrder() {
        EpgCategoryActivity guide = guide();
        // Stream index 1 (News Two) becomes a favourite for user demo, so category row 1
        // (FAVOURITES) lists it alone.
        new ChannelHistoryDb(app).addFavourite((LiveStreamGetterSetter) AppState.allData.getLiveStreamGetterSetters().get(1), "demo");
        clickRow(guide.categoriesRecycler, 1);
        assertRows(guide.streamsRecycler, R.id.stream_name, "News Two");
        guide.sortCard.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 2, 2);
        assertEquals("Z-A", ((android.content.SharedPreferences) AccountPrefs.get(app).prefs).getString("epgSort", ""));
        clickRow(guide.categoriesRecycler, 4);
        assertRows(guide.streamsRecycler, R.id.stream_name, "Sports Two", "Sports One");
    }

    @Test
    public void simpleTableModeAsksTheServerForTheProgrammes() {
        NewDashboardActivity dashboard = dashboard();
        // The flag is set after login but before the guide opens, so the guide reads it when it
        // starts.
        AccountState.provider.get(app).applyRemoteConfig(Collections.singletonMap("simple_table_enabled", "true"));
        EpgCategoryActivity guide = open(dashboard, R.id.card_guide, EpgCategoryActivity.class);
        clickRow(guide.streamsRecycler, 0);
        assertRows(guide.epgRecycler, R.id.programme_title, NEWS_ONE);
        // In this mode stream 1's programmes come from get_simple_data_table, not from the loaded
        // XMLTV guide.
        assertTrue(server.requests().contains("GET /player_api.php?username=demo&password=demo123&action=get_simple_data_table&stream_id=1"));
        // No day chips are shown in this mode, because the table is not split by day.
        assertEquals(View.GONE, guide.catchupDayScroll.getVisibility());
        assertEquals(Collections.singletonList(2), nowRows(guide.epgRecycler));
        // Dropping the loaded Sports channels (category 2) leaves the guide with nothing stored
        // for them.
        AppState.allData.getLiveStreamGetterSetters().removeIf(s -> s.getCategory_id() == 2);
        clickRow(guide.categoriesRecycler, 4); // nothing stored for Sports: asked from the server
        assertRows(guide.streamsRecycler, R.id.stream_name, "Sports One", "Sports Two");
        assertTrue(server.requests().contains("GET /player_api.php?username=demo&password=demo123&action=get_live_streams&category_id=2"));
    }

    @Test
    public void assignedSourceIsReadFromItsDatabaseAndReloadedWhenStale() {
        // A source with an empty last-updated stamp counts as stale, and stream 1 is assigned to
        // one of its channels under the epg_<id>_source and epg_<id>_channel keys.
        EpgRepository.getInstance(app).addSource(new EpgSource("Mine", server.baseUrl() + "/xmltv.php?username=demo&password=demo123", ""));
        app.getSharedPreferences("EPG_ASSIGNMENTS", 0).edit().putString("epg_1_source", "Mine").putString("epg_1_channel", "newsone.demo").apply();
        EpgCategoryActivity guide = guide();
        clickRow(guide.streamsRecycler, 0);
        await(() -> guide.reloadEpgButton.getVisibility() == View.VISIBLE);
        // Nothing is shown from the source until it is reloaded, so the empty-list text is visible
        // next to the reload button.
        assertEquals(View.VISIBLE, guide.noRecordText.getVisibility());
        guide.reloadEpgButton.performClick();
        assertRows(guide.epgRecycler, R.id.programme_title, NEWS_ONE);
        // Once the reload succeeds, the button hides and a toast confirms it.
        assertEquals(View.GONE, guide.reloadEpgButton.getVisibility());
        assertEquals(app.getString(R.string.epg_reload_done), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sourceIsStaleWhenNeverOrADayAgoUpdated() {
        // The stamp uses the device's default locale, in the same dd/MM/yyyy HH:mm pattern the
        // source stores.
        SimpleDateFormat stamp = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
        long hour = 3600000L;
        EpgRepository.getInstance(app).addSource(new EpgSource("Fresh", "", stamp.format(System.currentTimeMillis() - 23 * hour)));
        // 23 hours old counts as fresh and 25 hours old as stale, so the cut-off lies between
        // them, at about a day.
        EpgRepository.getInstance(app).addSource(new EpgSource("Old", "", stamp.format(System.currentTimeMillis() - 25 * hour)));
        EpgRepository.getInstance(app).addSource(new EpgSource("Never", "", ""));
        EpgCategoryActivity guide = Robolectric.buildActivity(EpgCategoryActivity.class).setup().get();
        assertFalse(guide.isEpgSourceStale("Fresh"));
        assertTrue(guide.isEpgSourceStale("Old"));
        assertTrue(guide.isEpgSourceStale("Never"));
        // A name with no stored source is not reported as stale.
        assertFalse(guide.isEpgSourceStale("Unknown"));
    }

    @Test
    public void guideOpenedBeforeTheContentLoadWaitsForIt() {
        // Opened before any login, the guide shows a loading message instead of channels.
        EpgCategoryActivity guide = Robolectric.buildActivity(EpgCategoryActivity.class).setup().get();
        assertEquals(app.getString(R.string.msg_content_loading_please_wait), guide.noStreamText.getText().toString());
        dashboard();
        // Half a second of main-looper time lets the guide pick up the finished load without being
        // reopened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertRows(guide.streamsRecycler, R.id.stream_name, "News One", "News Two");
        assertEquals(View.GONE, guide.noStreamText.getVisibility());
    }

    @Test
    public void guideLeftOutOfTheContentLoadListsChannelsWithoutProgrammes() {
        // Unticking the guide kind records content_load_epg as false and skips the XMLTV download
        // altogether.
        EpgCategoryActivity guide = open(dashboard(R.id.item_epg), R.id.card_guide, EpgCategoryActivity.class);
        assertFalse(app.getSharedPreferences("content_load", 0).getBoolean("content_load_epg", true));
        assertFalse(server.requests().toString().contains("xmltv.php"));
        clickRow(guide.streamsRecycler, 0);
        await(() -> guide.noRecordText.getVisibility() == View.VISIBLE);
        // The guide still lists the channels, but a channel has no programme rows.
        assertEquals(0, guide.epgAdapter.getItemCount());
    }

    @Test
    public void searchFiltersChannelsAndCategories() {
        EpgCategoryActivity guide = guide();
        guide.searchCard.performClick();
        assertEquals(View.VISIBLE, guide.searchLayout1.getVisibility());
        // Matching ignores case: "TWO" finds News Two.
        guide.streamSearchView.setText("TWO");
        assertRows(guide.streamsRecycler, R.id.stream_name, "News Two");
        // Each search box filters its own list only; "spo" narrows the categories to Sports.
        guide.categorySearchView.setText("spo");
        assertRows(guide.categoriesRecycler, R.id.category_name, "Sports");
    }

    @Test
    public void remoteKeysCardsAndTabsWork() {
        EpgCategoryActivity guide = guide();
        // With isTv on, the guide handles the D-pad key itself, turning it into a click on the
        // focused row.
        AppState.isTv = true;
        View row = guide.streamsRecycler.findViewHolderForAdapterPosition(1).itemView;
        shadowOf(guide).setCurrentFocus(row); // the remote's focus on News Two
        guide.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertRows(guide.epgRecycler, R.id.programme_title, "Business Desk", "Talk of the Day", "Late Bulletin");
        String xmltv = "GET /xmltv.php?username=demo&password=demo123";
        guide.refreshTvGuideCard.performClick();
        await(() -> app.getString(R.string.epg_guide_refreshed).equals(ShadowToast.getTextOfLatestToast()));
        // Two XMLTV requests: the content load's download and this refresh.
        assertEquals(2, Collections.frequency(server.requests(), xmltv));
        // Each tab starts its screen; the Catch-up and guide screens are then built from the
        // intents they fired, so the tabs are checked on them in turn.
        guide.findViewById(R.id.tabJumpLive).performClick();
        awaitStarted(ChannelLiveActivity.class);
        CatchUpActivity catchUp = open(guide, R.id.tabJumpCatchup, CatchUpActivity.class);
        catchUp.findViewById(R.id.tabJumpLive).performClick();
        awaitStarted(ChannelLiveActivity.class);
        EpgCategoryActivity again = open(catchUp, R.id.tabJumpEpg, EpgCategoryActivity.class);
        again.homeCard.performClick();
        awaitStarted(NewDashboardActivity.class);
        again.logoutCard.performClick();
        // Logout asks for confirmation; once confirmed, it clears the logged-in flag and goes to
        // the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout_yes).performClick();
        awaitStarted(LoginUsernamePasswordActivity.class);
        assertFalse(PrefsHolder.get(app).isLoggedIn());
    }
}

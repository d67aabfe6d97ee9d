/*
 * Drives SeriesCategoryActivity under Robolectric against a local PanelServer that is started anew
 * for each test, and checks what the category list and poster grid show after taps, searches,
 * filters, sorts and key presses. Each test begins with logInWithContent, which writes the remote
 * config and login into shared app state and loads the series categories from the server's own
 * replies; in local mode it also loads the full series list. The static helpers open, row, texts,
 * click and shown lay out a RecyclerView and read or press its rows, and SeriesPathTest reuses
 * them. Loads that finish later are waited for with await.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.DownloadsActivity;
import com.valvanor.player.Activities.LoginUsernamePasswordActivity;
import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SettingActivity;
import com.valvanor.player.Activities.SplashActivity;
import com.valvanor.player.Activities.SeasonActivity;
import com.valvanor.player.Activities.SeriesCategoryActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import panelserver.PanelServer;
import unnamed.AccountPrefs;
import unnamed.AccountState;
import unnamed.AppState;
import unnamed.CategoryLoader;
import unnamed.ChannelHistoryDb;
import unnamed.PrefsHolder;
import unnamed.SearchSuccessListener;

/** The series browser (SeriesCategoryActivity): categories, poster grid, search, filter, sort, cards. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SeriesBrowserTest {
    /**
     * Panel server for the current test; tests read its request log, and one test stops it to make
     * the panel unreachable.
     */
    private PanelServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Logs in with the server API off, so the full series list is cached before the screen
        // opens; tests that need server mode call logInWithContent again with true, which
        // overwrites this config.
        logInWithContent(server, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Configures and logs in as demo, and fills the content store from the server's series replies. */
    static void logInWithContent(PanelServer server, boolean serverApi) throws Exception {
        // Remote config that points the app at this test server, turns downloads on and sets
        // whether series come from the server API.
        HashMap<String, String> config = new HashMap<>();
        config.put("server_url", server.baseUrl());
        config.put("downloads_enabled", "true");
        config.put("server_api_enabled", String.valueOf(serverApi));
        AccountState.provider.get(RuntimeEnvironment.getApplication()).applyRemoteConfig(config);
        PrefsHolder holder = PrefsHolder.get(RuntimeEnvironment.getApplication());
        // These credentials must match the ones in the request URLs below and the stream paths
        // asserted in other tests, such as the episode path in SeriesPathTest.
        holder.prefs.edit().putString("username", "demo").putString("password", "demo123").apply();
        holder.setLoggedIn(true);
        // Shared prefix of every player_api call; each call appends only an action name.
        String api = server.baseUrl() + "/player_api.php?username=demo&password=demo123&action=";
        // Categories are stored in both modes, so the screen always opens with the two panel
        // categories.
        CategoryLoader.saveSeriesCategories(null, get(api + "get_series_categories"));
        // In server mode the cached series list is left as it was and contentLoaded is not set, so
        // series reach the screen only through its own server requests.
        if (serverApi) return;
        AppState.allData.setSeriesStreams(SeriesCategoryActivity.parseSeriesStreams(null, get(api + "get_series")));
        AppState.contentLoaded = true;
    }

    /**
     * Returns the whole reply to a GET on url as UTF-8 text; it seeds the content store and also
     * replays a stale search reply. The try-with-resources closes the stream even when reading
     * throws.
     */
    static String get(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * setup() creates, starts and resumes a new screen, so its loading on create has already begun
     * when the test receives it.
     */
    static SeriesCategoryActivity open() {
        return Robolectric.buildActivity(SeriesCategoryActivity.class).setup().get();
    }

    /** Lays the list out and returns the row at position. */
    static View row(RecyclerView list, int position) {
        // Pending main-thread work runs first, so adapter updates posted by loads are applied
        // before the layout pass.
        shadowOf(Looper.getMainLooper()).idle();
        // An exact 1920 by 4000 pixel layout is tall enough that every row the tests read gets a
        // bound view holder; findViewHolderForAdapterPosition returns null for a row that was
        // never laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1920, 4000);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of view textId in every row of the list. */
    static List<String> texts(RecyclerView list, int textId) {
        List<String> texts = new ArrayList<>();
        // Lays the list out again through row() for each position and reads the text of view
        // textId as it appears on screen.
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            texts.add(((TextView) row(list, i).findViewById(textId)).getText().toString());
        }
        return texts;
    }

    /** Clicks the row whose view textId shows text. */
    static void click(RecyclerView list, int textId, String text) {
        // The text must be on some row; otherwise indexOf gives -1 and there is no holder at that
        // position.
        row(list, texts(list, textId).indexOf(text)).performClick();
    }

    /** The names on the poster grid; none while it shows placeholders. */
    static List<String> shown(SeriesCategoryActivity screen) {
        // In skeletonMode the rows are placeholders whose names mean nothing, so no series are
        // reported; await conditions rely on this to wait until real data is bound.
        if (screen.seriesAdapter.skeletonMode) return List.of();
        return texts(screen.seriesRecycler, R.id.series_name);
    }

    private void pick(SeriesCategoryActivity screen, String category) {
        click(screen.categoryRecycler, R.id.series_category_name, category);
        // The grid refreshes asynchronously, so this waits until the placeholders are gone and the
        // screen has switched to the category's id.
        await(() -> !screen.seriesAdapter.skeletonMode && screen.selectedCategoryId == idOf(category));
    }

    private static int idOf(String category) {
        List<String> builtIn = List.of("ALL", "FAVOURITES", "RECENTLY WATCHED", "RECENTLY ADDED");
        // Built-in rows get negative ids by their order: ALL is -1 and RECENTLY ADDED is -4, so
        // RECENTLY WATCHED is -1 - 2 = -3. Panel categories are 20 for a name starting with Drama
        // and 21 for any other.
        return builtIn.contains(category) ? -1 - builtIn.indexOf(category) : category.startsWith("Drama") ? 20 : 21;
    }

    private static String string(int id) {
        // Reads a string resource so that assertions follow the app's own resource values.
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void opensWithBuiltInRowsAndTheFirstCategory() {
        SeriesCategoryActivity screen = open();
        // The four built-in rows come first, then the panel categories in server order; the screen
        // selects Drama, id 20, rather than ALL.
        assertEquals(List.of("ALL", "FAVOURITES", "RECENTLY WATCHED", "RECENTLY ADDED", "Drama Series", "Comedy Series"),
                texts(screen.categoryRecycler, R.id.series_category_name));
        assertEquals(20, screen.selectedCategoryId);
        assertEquals(List.of("Demo Series 1", "Demo Series 2"), shown(screen));
    }

    @Test
    public void categoryRowLoadsItsSeriesFromTheServer() {
        SeriesCategoryActivity screen = open();
        pick(screen, "Comedy Series");
        // Even with every series cached, choosing a panel category sends a server request for that
        // category with category_id=21.
        assertTrue(server.requests().stream().anyMatch(r -> r.contains("action=get_series&category_id=21")));
        assertEquals(List.of("Laugh Lines"), shown(screen));
    }

    @Test
    public void builtInTabsListAllFavouritesRecentlyWatchedAndAdded() {
        SeriesCategoryActivity screen = open();
        pick(screen, "ALL");
        // ALL lists every cached series in the server's order.
        assertEquals(List.of("Demo Series 1", "Laugh Lines", "Demo Series 2"), shown(screen));
        // Row 1 under ALL is Laugh Lines, and this long press makes it the only favourite shown
        // next.
        row(screen.seriesRecycler, 1).performLongClick();
        pick(screen, "FAVOURITES");
        assertEquals(List.of("Laugh Lines"), shown(screen));
        pick(screen, "RECENTLY WATCHED");
        // Nothing has been played, so RECENTLY WATCHED shows the no-record message instead of
        // rows.
        assertEquals(string(R.string.no_record_found), screen.noStreamText.getText().toString());
        assertEquals(View.VISIBLE, screen.noStreamText.getVisibility());
        pick(screen, "RECENTLY ADDED");
        // RECENTLY ADDED lists newest first, which here is the reverse of the ALL order.
        assertEquals(List.of("Demo Series 2", "Laugh Lines", "Demo Series 1"), shown(screen));
    }

    @Test
    public void serverModeFavouritesShowBeforeAnySeriesIsCached() throws Exception {
        // Saves the second cached series, Laugh Lines, as a favourite of demo and then empties the
        // cached list, so the favourite can only come from the history database.
        new ChannelHistoryDb(RuntimeEnvironment.getApplication()).addFavouriteSeries(AppState.allData.getSeriesStreamsGetterSetters().get(1), "demo");
        AppState.allData.setSeriesStreams(new ArrayList<>());
        // Server mode: logInWithContent does not reload the list in this mode, so it stays empty.
        logInWithContent(server, true);
        // Both panel categories locked: the screen opens on ALL and caches no series.
        RuntimeEnvironment.getApplication().getSharedPreferences("LPTV_PREF", 0).edit().putBoolean("20", true).putBoolean("21", true).apply();
        SeriesCategoryActivity screen = open();
        pick(screen, "FAVOURITES");
        assertEquals(List.of("Laugh Lines"), shown(screen));
    }

    @Test
    public void lockedCategoryIsLeftOutAndAsksForThePassword() {
        RuntimeEnvironment.getApplication().getSharedPreferences("LPTV_PREF", 0).edit().putBoolean("20", true).apply();
        SeriesCategoryActivity screen = open();
        // The locked Drama category is skipped, so the screen opens on Comedy, id 21.
        assertEquals(21, screen.selectedCategoryId);
        pick(screen, "ALL");
        // ALL leaves out the series of the locked category, so only Laugh Lines remains.
        assertEquals(List.of("Laugh Lines"), shown(screen));
        // A plain click rather than pick, because a locked category does not load; the password
        // dialog appears and the selection stays on ALL, id -1.
        click(screen.categoryRecycler, R.id.series_category_name, "Drama Series");
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.edt_category_password));
        assertEquals(-1, screen.selectedCategoryId);
    }

    @Test
    public void searchNarrowsCategoriesAndSeries() {
        SeriesCategoryActivity screen = open();
        screen.findViewById(R.id.itemSearch).performClick();
        assertEquals(View.VISIBLE, screen.seriesSearchView.getVisibility());
        // The category field filters the category list on its own, regardless of case: "comedy"
        // matches Comedy Series.
        screen.categorySearchView.setText("comedy");
        assertEquals(List.of("Comedy Series"), texts(screen.categoryRecycler, R.id.series_category_name));
        // Local search also matches names regardless of case and updates the grid at once, with
        // the empty message hidden.
        screen.seriesSearchView.setText("series 2");
        assertEquals(List.of("Demo Series 2"), shown(screen));
        assertEquals(View.GONE, screen.noStreamText.getVisibility());
        screen.seriesSearchView.setText("no such show");
        // A query with no match clears the grid and shows the no-series message; await allows for
        // the update arriving later.
        await(() -> shown(screen).isEmpty() && screen.noStreamText.getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.no_series_found), screen.noStreamText.getText().toString());
    }

    @Test
    public void serverSearchShowsTheLatestQueryOnly() throws Exception {
        logInWithContent(server, true);
        SeriesCategoryActivity screen = open();
        pick(screen, "ALL");
        // In server mode the ALL grid shows a hint to search instead of listing series.
        assertEquals(string(R.string.search_series_hint), screen.noStreamText.getText().toString());
        for (String query : new String[]{"d", "de", "demo"}) screen.seriesSearchView.setText(query);
        // Idling the main looper for a second after the three quick keystrokes lets the delayed
        // search run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> shown(screen).size() == 2);
        // pageIndex after the demo search serves as that search's token; a listener built with it
        // later stands for a reply to an older query.
        int demoSearch = screen.pageIndex;
        screen.seriesSearchView.setText("laugh");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        await(() -> shown(screen).equals(List.of("Laugh Lines")));
        // "context=d" also matches the de and demo queries, so a count of 1 shows that the three
        // quick queries produced a single server request.
        assertEquals(1, server.requests().stream().filter(r -> r.contains("action=search&type=series&context=d")).count());
        // A reply to the earlier search that arrives late is dropped.
        new SearchSuccessListener(screen, demoSearch).onResponse(get(server.baseUrl()
                + "/player_api.php?username=demo&password=demo123&action=search&type=series&context=demo"));
        // The stale two-result reply does not replace the single Laugh Lines result.
        assertEquals(List.of("Laugh Lines"), shown(screen));
    }

    @Test
    public void genreAndActorFiltersNarrowTheCategory() {
        SeriesCategoryActivity screen = open();
        screen.findViewById(R.id.itemFilter).performClick();
        screen.genresFilterText.performClick();
        // Each filter text opens a dialog whose playersRecycler lists the values to choose from.
        click(ShadowDialog.getLatestDialog().findViewById(R.id.playersRecycler), R.id.filter_value_name, "Crime");
        assertEquals("Crime", screen.genresFilterText.getText().toString());
        // Crime keeps only Demo Series 2 within Drama.
        assertEquals(List.of("Demo Series 2"), shown(screen));
        screen.actorsFilterText.performClick();
        click(ShadowDialog.getLatestDialog().findViewById(R.id.playersRecycler), R.id.filter_value_name, "Ann Main");
        // Demo Series 2 is gone and Demo Series 1 shows, so here the actor choice does not stack
        // on the Crime genre.
        assertEquals(List.of("Demo Series 1"), shown(screen));
        screen.resetFilterText.performClick();
        assertEquals(List.of("Demo Series 1", "Demo Series 2"), shown(screen));
    }

    private List<String> sortedBy(SeriesCategoryActivity screen, int button) {
        // Opens the sort dialog, checks the radio button for one order and saves it with
        // bt_save_password, then reads the re-sorted grid.
        screen.findViewById(R.id.itemSort).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(button)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_save_password).performClick();
        return shown(screen);
    }

    @Test
    public void sortOrdersKeepTheCachedNewestFirstList() {
        SeriesCategoryActivity screen = open();
        pick(screen, "RECENTLY ADDED");
        assertEquals(List.of("Demo Series 1", "Demo Series 2", "Laugh Lines"), sortedBy(screen, R.id.rb_atoz));
        // The chosen order is kept in account prefs under seriesSort.
        assertEquals("A-Z", ((SharedPreferences) AccountPrefs.get(screen).prefs).getString("seriesSort", ""));
        assertEquals(List.of("Laugh Lines", "Demo Series 2", "Demo Series 1"), sortedBy(screen, R.id.rb_ztoa));
        // rb_normal restores the server order, the same as under ALL.
        assertEquals(List.of("Demo Series 1", "Laugh Lines", "Demo Series 2"), sortedBy(screen, R.id.rb_normal));
        assertEquals(List.of("Demo Series 2", "Laugh Lines", "Demo Series 1"), sortedBy(screen, R.id.rb_lastadded));
        // After four sorts the cached newest-first list still starts with series 203, so sorting
        // the grid leaves that list's order as it was.
        assertEquals(203, AppState.allData.getLatestSeriesStreamsGetterSetters().get(0).getSeries_id());
    }

    @Test
    public void dpadOpensSeriesAndMovesBetweenTabCategoriesAndGrid() {
        // The device type chosen in the settings; the screen reads it on the first start.
        ((SharedPreferences) AccountPrefs.get(RuntimeEnvironment.getApplication()).prefs).edit().putString("deviceType", "tv").apply();
        SeriesCategoryActivity screen = open();
        await(() -> shown(screen).size() == 2);
        // Row 1 under Drama is Demo Series 2, id 203; DPAD_CENTER on it opens its season page.
        MovieBrowserTest.focus(screen, row(screen.seriesRecycler, 1));
        screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(203, awaitStarted(SeasonActivity.class).getIntExtra("seriesID", 0));
        MovieBrowserTest.focus(screen, row(screen.seriesRecycler, 0));
        // DPAD_LEFT from the first grid column is consumed and moves focus to row 4, the selected
        // Drama Series category.
        assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        await(() -> row(screen.categoryRecycler, 4).hasFocus());
        MovieBrowserTest.focus(screen, row(screen.categoryRecycler, 0));
        // DPAD_UP from the top category row moves focus to the series tab.
        assertTrue(screen.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
        assertTrue(screen.seriesTab.hasFocus());
    }

    @Test
    public void cardsAndTabsOpenTheirScreens() {
        SeriesCategoryActivity screen = open();
        // views[i] must open screens[i]; the home item and the logo both lead to the dashboard.
        int[] views = {R.id.itemHome, R.id.logo, R.id.tabLive, R.id.tabMovies, R.id.itemDownloads, R.id.itemSettings};
        Class<?>[] screens = {NewDashboardActivity.class, NewDashboardActivity.class, ChannelLiveActivity.class,
                MovieStreamActivity.class, DownloadsActivity.class, SettingActivity.class};
        for (int i = 0; i < views.length; i++) {
            screen.findViewById(views[i]).performClick();
            awaitStarted((Class<? extends Activity>) screens[i]);
        }
        screen.findViewById(R.id.itemRefreshAll).performClick();
        // Refresh-all starts the splash screen with isFromLogin set.
        assertTrue(awaitStarted(SplashActivity.class).getBooleanExtra("isFromLogin", false));
        screen.findViewById(R.id.itemLogout).performClick();
        // Logout asks for confirmation first; confirming opens the login screen and clears the
        // logged-in flag.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        awaitStarted(LoginUsernamePasswordActivity.class);
        assertFalse(PrefsHolder.get(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void unreachableServerShowsItsMessage() throws Exception {
        logInWithContent(server, true);
        SeriesCategoryActivity screen = open();
        await(() -> shown(screen).size() == 2);
        // Stopping the server after the first load makes the next category request fail.
        server.stop();
        click(screen.categoryRecycler, R.id.series_category_name, "Comedy Series");
        await(() -> screen.noStreamText.getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.error_network_server_offline), screen.noStreamText.getText().toString());
        // On failure the grid is emptied rather than keeping the previous category's posters.
        assertEquals(List.of(), shown(screen));
    }
}

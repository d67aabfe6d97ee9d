/*
 * Tests the movie list screen under Robolectric against a local panel server, after a real login
 * and splash load has filled the catalogue. setUp clears the static password and all-movies state
 * before that load, so nothing carries over from an earlier test. Tests write category lock flags
 * to preferences or push remote config before calling open(), because the screen reads them when
 * it is created. Shared helpers from MovieJourneyTest lay out the lists and wait until the poster
 * grid shows an exact list of names. tearDown resets the TV flag and stops the server.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.AppTestSupport.awaitStarted;
import static com.valvanor.player.MovieJourneyTest.awaitGrid;
import static com.valvanor.player.MovieJourneyTest.row;
import static com.valvanor.player.MovieJourneyTest.text;
import static com.valvanor.player.MovieJourneyTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.DownloadsActivity;
import com.valvanor.player.Activities.LoginUsernamePasswordActivity;
import com.valvanor.player.Activities.MovieDetailActivity;
import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SettingActivity;
import com.valvanor.player.Activities.SplashActivity;
import com.valvanor.player.GetterSetter.MovieStreamsGetterSetter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;

import panelserver.PanelServer;
import unnamed.AccountPrefs;
import unnamed.AccountState;
import unnamed.AppState;
import unnamed.MovieDatabase;
import unnamed.PrefsHolder;

/** The movie browser: categories, locks, loading, filters, sort, search, favourites, paging, toolbar. */
@RunWith(RobolectricTestRunner.class)
public class MovieBrowserTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PanelServer server;

    @Before
    public void setUp() throws Exception {
        // The server must run before loadContent, which points the remote config at its base URL
        // and logs in through it.
        server = AppTestSupport.startServer();
        // These collections are static, so they are emptied here before the content load refills
        // them.
        AppState.passwords.clear();
        MovieStreamActivity.allMovies.clear();
        MovieJourneyTest.loadContent(server);
    }

    @After
    public void tearDown() {
        // Only the dpad test sets this static flag, and it is reset so that later tests don't
        // inherit TV mode.
        AppState.isTv = false;
        server.stop();
    }

    private MovieStreamActivity open() {
        return Robolectric.buildActivity(MovieStreamActivity.class).setup().get();
    }

    /**
     * In these tests, this preferences file holds category lock flags keyed by category id as a
     * string, plus the "isMoviesAllLoaded" flag.
     */
    private SharedPreferences lptv() {
        return app.getSharedPreferences("LPTV_PREF", 0);
    }

    /**
     * Pushes a single key through the same remote config path that loadContent uses for
     * server_url. Call it before open() so the new screen sees the value.
     */
    private void config(String key, String value) {
        HashMap<String, String> config = new HashMap<>();
        config.put(key, value);
        AccountState.provider.get(app).applyRemoteConfig(config);
    }

    @Test
    public void startSkipsLockedCategoriesAndFallsBackToAll() {
        lptv().edit().putBoolean("10", true).apply();
        MovieStreamActivity movies = open();
        assertEquals(5, movies.categoryAdapter.selectedPosition);
        awaitGrid(movies, "Funny Story", "Office Party");

        lptv().edit().putBoolean("11", true).putBoolean("12", true).apply();
        MovieStreamActivity allLocked = open();
        assertEquals(-1, allLocked.currentCategoryId);
        awaitGrid(allLocked);
        await(() -> allLocked.emptyText.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.no_video_found), allLocked.emptyText.getText().toString());
    }

    @Test
    public void lockedCategoryOpensOnlyWithThePin() {
        // The wrong pin leaves the pin dialog open, shows a toast and keeps category 10 selected.
        // The right pin closes the dialog and loads the grid of the locked category at row 6.
        lptv().edit().putBoolean("12", true).apply();
        config("pin", "4321");
        MovieStreamActivity movies = open();
        row(movies.categoryRecycler, 6).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText pin = dialog.findViewById(R.id.edt_category_password);
        pin.setText("0000");
        dialog.findViewById(R.id.bt_save_password).performClick();
        assertEquals(app.getString(R.string.wrong_category_password), ShadowToast.getTextOfLatestToast());
        assertEquals(10, movies.currentCategoryId);
        pin.setText("4321");
        dialog.findViewById(R.id.bt_save_password).performClick();
        assertFalse(dialog.isShowing());
        awaitGrid(movies, "Quiet River", "Demo Movie 3");
    }

    @Test
    public void categoryMissingFromTheCatalogueIsFetched() {
        // Saving an empty list for category 11 and setting data_ready makes the screen fetch that
        // category from the server with get_vod_streams when row 5 is selected, instead of showing
        // nothing.
        MovieDatabase.getInstance(app).saveCategory(11, new ArrayList<>());
        config("data_ready", "true");
        MovieStreamActivity movies = open();
        row(movies.categoryRecycler, 5).performClick();
        awaitGrid(movies, "Funny Story", "Office Party");
        assertTrue(server.requests().stream().anyMatch(r -> r.endsWith("action=get_vod_streams&category_id=11")));
    }

    @Test
    public void waitsForTheContentThenLoads() {
        // While the content flag is false, only the loading text shows. Advancing the main looper
        // clock by 500 ms after setting the flag lets the screen's pending check run and load the
        // grid.
        AppState.contentLoaded = false;
        MovieStreamActivity movies = open();
        assertEquals(View.VISIBLE, movies.loadingText.getVisibility());
        assertEquals(app.getString(R.string.msg_content_loading_please_wait), movies.loadingText.getText().toString());
        AppState.contentLoaded = true;
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        awaitGrid(movies, "Demo Movie 1", "Demo Movie 2");
        assertEquals(View.GONE, movies.loadingText.getVisibility());
    }

    /** Opens the genre (true) or actor picker and returns its values. */
    private RecyclerView picker(MovieStreamActivity movies, boolean genre, String title) {
        (genre ? movies.genreFilterText : movies.actorFilterText).performClick();
        // Checking the title confirms which of the two pickers opened, because both use the same
        // dialog layout.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(title, text(dialog.getWindow().getDecorView(), R.id.dialog_title));
        return dialog.findViewById(R.id.playersRecycler);
    }

    @Test
    public void genreAndActorFiltersExcludeEachOther() {
        MovieStreamActivity movies = open();
        awaitGrid(movies, "Demo Movie 1", "Demo Movie 2");
        movies.findViewById(R.id.itemFilter).performClick();
        assertEquals(View.VISIBLE, movies.filterPanel.getVisibility());
        RecyclerView genres = picker(movies, true, app.getString(R.string.select_genre));
        assertEquals(Arrays.asList("Action", "Thriller"), texts(genres, R.id.filter_value_name));
        row(genres, 1).performClick();
        awaitGrid(movies, "Demo Movie 2");

        RecyclerView actors = picker(movies, false, app.getString(R.string.select_actor));
        assertEquals(Arrays.asList("Kim Second", "Lee Villain", "Pat Hero", "Sam Lead"), texts(actors, R.id.filter_value_name));
        row(actors, 3).performClick();
        awaitGrid(movies, "Demo Movie 1");
        assertEquals(app.getString(R.string.select_genre), movies.genreFilterText.getText().toString());
        assertEquals("Sam Lead", movies.actorFilterText.getText().toString());

        movies.resetFilterText.performClick();
        assertEquals(app.getString(R.string.msg_filters_reset), ShadowToast.getTextOfLatestToast());
        awaitGrid(movies, "Demo Movie 1", "Demo Movie 2");
    }

    private void sort(MovieStreamActivity movies, int button) {
        // The sort dialog confirms with the same button id as the pin dialog. Each call must close
        // the dialog, or the next getLatestDialog would return a stale one.
        movies.sortCard.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(button).performClick();
        dialog.findViewById(R.id.bt_save_password).performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void sortOrdersApplyToTheGridAndTheFavourites() {
        MovieStreamActivity movies = open();
        // The server lists Funny Story first but numbers it after Office Party; the login chose
        // "Normal" (by number), the last-added button is "Server order" here.
        MovieStreamsGetterSetter funny = MovieDatabase.getInstance(app).getMovie(103), office = MovieDatabase.getInstance(app).getMovie(104);
        // The nums are swapped in memory and saved into category 11, so that number order (Office
        // Party 3, Funny Story 4) differs from server order.
        funny.num = 4;
        office.num = 3;
        MovieDatabase.getInstance(app).saveCategory(11, Arrays.asList(funny, office));
        row(movies.categoryRecycler, 5).performClick();
        awaitGrid(movies, "Office Party", "Funny Story");
        // The order goes from Normal (Office, Funny) to server order (Funny, Office), then to Z-A
        // (Office, Funny). Z-A is also saved in the account preferences under "movieSort".
        sort(movies, R.id.rb_lastadded);
        awaitGrid(movies, "Funny Story", "Office Party");
        sort(movies, R.id.rb_ztoa);
        assertEquals("Z-A", ((SharedPreferences) AccountPrefs.get(app).prefs).getString("movieSort", ""));
        awaitGrid(movies, "Office Party", "Funny Story");

        // Long-clicking a poster toggles it as a favourite. Category row 1 counts the two
        // favourites, and its grid follows the active sort, so switching to A-Z reverses it.
        row(movies.streamRecycler, 0).performLongClick();
        row(movies.streamRecycler, 1).performLongClick();
        assertEquals(View.VISIBLE, row(movies.streamRecycler, 0).findViewById(R.id.movie_fave).getVisibility());
        assertEquals("2", text(row(movies.categoryRecycler, 1), R.id.movie_category_count));
        row(movies.categoryRecycler, 1).performClick();
        awaitGrid(movies, "Office Party", "Funny Story");
        sort(movies, R.id.rb_atoz);
        awaitGrid(movies, "Funny Story", "Office Party");

        // Under A-Z, position 0 is Funny Story, so this long-click removes it from the favourites
        // and leaves only Office Party. Back in category 11, only Office Party keeps its favourite
        // mark.
        row(movies.streamRecycler, 0).performLongClick();
        awaitGrid(movies, "Office Party");
        row(movies.categoryRecycler, 5).performClick(); // back in the category, read from the catalogue
        awaitGrid(movies, "Funny Story", "Office Party");
        assertEquals(View.GONE, row(movies.streamRecycler, 0).findViewById(R.id.movie_fave).getVisibility());
        assertEquals(View.VISIBLE, row(movies.streamRecycler, 1).findViewById(R.id.movie_fave).getVisibility());
    }

    @Test
    public void searchFiltersCategoriesAndMovies() {
        // Row 0 (ALL) is selected first. A title with no match empties the grid and shows the
        // no-video text. "river" finds "Quiet River", so matching ignores case. The category
        // search independently narrows the category list to Comedy.
        MovieStreamActivity movies = open();
        row(movies.categoryRecycler, 0).performClick();
        movies.searchItemCard.performClick();
        assertEquals(View.VISIBLE, movies.searchCard.getVisibility());
        movies.movieSearchInput.setText("no such film");
        awaitGrid(movies);
        await(() -> movies.emptyText.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.no_video_found), movies.emptyText.getText().toString());
        movies.movieSearchInput.setText("river");
        awaitGrid(movies, "Quiet River");
        await(() -> movies.emptyText.getVisibility() == View.GONE);
        movies.categorySearchInput.setText("com");
        assertEquals(Collections.singletonList("Comedy"), texts(movies.categoryRecycler, R.id.movie_category_name));
    }

    @Test
    public void allIsSearchOnlyUntilTheCatalogueIsLoaded() {
        // While the whole catalogue is marked not loaded, ALL starts empty with the search panel
        // and hint shown. Typing a query still lists the three matching demo movies.
        lptv().edit().putBoolean("isMoviesAllLoaded", false).apply();
        config("data_ready", "true");
        MovieStreamActivity movies = open();
        row(movies.categoryRecycler, 0).performClick();
        awaitGrid(movies);
        assertEquals(View.VISIBLE, movies.searchPanel.getVisibility());
        assertEquals(app.getString(R.string.search_movies_hint), movies.emptyText.getText().toString());
        movies.movieSearchInput.setText("demo");
        awaitGrid(movies, "Demo Movie 1", "Demo Movie 2", "Demo Movie 3");
    }

    @Test
    public void recentlyAddedListsNewestFirst() {
        // Category row 3 lists all six movies with the newest first.
        MovieStreamActivity movies = open();
        row(movies.categoryRecycler, 3).performClick();
        awaitGrid(movies, "Demo Movie 3", "Quiet River", "Office Party", "Funny Story", "Demo Movie 2", "Demo Movie 1");
    }

    @Test
    public void catalogueIsReadInPagesWhileScrolling() {
        // All 450 movies go into category 10, the one the screen opens on. The grid grows in pages
        // of 200: 200, then 400, then the last 50.
        ArrayList<MovieStreamsGetterSetter> many = new ArrayList<>();
        for (int i = 0; i < 450; i++) {
            many.add(new MovieStreamsGetterSetter(i, "Movie " + i, "", "", "movie", 1000 + i, "", "", "", "", 10, "mp4", 0, ""));
        }
        MovieDatabase.getInstance(app).saveCategory(10, many);
        MovieStreamActivity movies = open();
        for (int shown : new int[]{200, 400, 450}) {
            // The wait accepts any count that has reached the target. The exact equality check
            // that follows is what proves no page was skipped or merged.
            await(() -> movies.streamAdapter.getItemCount() >= shown && !movies.streamAdapter.skeletonMode);
            assertEquals(shown, movies.streamAdapter.getItemCount());
            // Scrolling to the last loaded row is what asks for the next page, and the row's text
            // confirms that it is bound to the right movie.
            movies.streamRecycler.scrollToPosition(shown - 1);
            assertEquals("Movie " + (shown - 1), text(row(movies.streamRecycler, shown - 1), R.id.movie_name));
        }
        assertEquals(450, movies.streamAdapter.getItemCount());
    }

    /** Focuses a view; Robolectric reports the activity's focus only as set on its shadow. */
    static void focus(Activity screen, View view) {
        // requestFocus must succeed, or the key events below would be sent to a view that cannot
        // hold focus.
        assertTrue(view.requestFocus());
        shadowOf(screen).setCurrentFocus(view);
    }

    @Test
    public void dpadOpensMoviesAndGoesBackToTheCategory() {
        // In TV mode, DPAD_CENTER on row 1 opens the detail screen for stream 102. DPAD_LEFT on
        // the first poster column is consumed and moves focus back to category row 4, the current
        // category.
        AppState.isTv = true;
        MovieStreamActivity movies = open();
        awaitGrid(movies, "Demo Movie 1", "Demo Movie 2");
        focus(movies, row(movies.streamRecycler, 1));
        movies.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_CENTER));
        assertEquals(102, awaitStarted(MovieDetailActivity.class).getIntExtra("streamID", 0));
        focus(movies, row(movies.streamRecycler, 0));
        assertTrue(movies.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_LEFT)));
        await(() -> row(movies.categoryRecycler, 4).hasFocus());
    }

    @Test
    public void toolbarCardsOpenTheirScreens() {
        // The home, downloads and settings cards each start their own screen. Refresh starts the
        // splash with isFromLogin set and finishes this screen. With downloads_enabled false, a
        // newly opened screen hides the downloads card.
        MovieStreamActivity movies = open();
        movies.homeCard.performClick();
        awaitStarted(NewDashboardActivity.class);
        movies.downloadsCard.performClick();
        awaitStarted(DownloadsActivity.class);
        movies.settingsCard.performClick();
        awaitStarted(SettingActivity.class);
        movies.refreshCard.performClick();
        assertTrue(awaitStarted(SplashActivity.class).getBooleanExtra("isFromLogin", false));
        assertTrue(movies.isFinishing());

        config("downloads_enabled", "false");
        assertEquals(View.GONE, open().downloadsCard.getVisibility());
    }

    @Test
    public void logoutAsksThenReturnsToLogin() {
        // Confirming logout returns to login, clears the logged-in state and removes the category
        // lock flag written before the screen opened.
        lptv().edit().putBoolean("10", true).apply();
        MovieStreamActivity movies = open();
        movies.logoutCard.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_yes).performClick();
        awaitStarted(LoginUsernamePasswordActivity.class);
        assertFalse(PrefsHolder.get(app).isLoggedIn());
        assertFalse(lptv().contains("10"));
    }
}

/*
 * Drives the series page, SeasonActivity, under Robolectric in a 960 by 540 landscape
 * configuration, against a PanelServer with a logged-in account and series content from
 * SeriesBrowserTest. openSeries opens a page as a tap on a poster in the series browser does, then
 * waits until the episodes are grouped by season. Play, resume and restart choices are steered by
 * watch progress saved with a duration of 1000, so a position reads directly as tenths of a
 * percent. Playback and downloads are checked by counting the server's exact requests for episode
 * files.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.AppTestSupport.awaitStarted;
import static com.valvanor.player.SeriesBrowserTest.click;
import static com.valvanor.player.SeriesBrowserTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.DownloadsActivity;
import com.valvanor.player.Activities.LoginUsernamePasswordActivity;
import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SeasonActivity;
import com.valvanor.player.Activities.SeriesCategoryActivity;
import com.valvanor.player.Activities.SettingActivity;
import com.valvanor.player.Activities.SplashActivity;
import com.valvanor.player.CustomPlayerUI.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.List;

import panelserver.PanelServer;
import unnamed.ChannelHistoryDb;
import unnamed.EpisodeAdapter;
import unnamed.PrefsHolder;
import unnamed.WatchProgressStore;

/** The series page (SeasonActivity): info, seasons, episodes, play/resume/restart, favourite, download. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SeasonTest {
    private PanelServer server;

    @Before
    public void setUp() throws Exception {
        // A new server per test, stopped in tearDown.
        server = AppTestSupport.startServer();
        // false is passed through to SeriesBrowserTest's login with content.
        SeriesBrowserTest.logInWithContent(server, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the series page of a poster of the browser's first category, as a tap on it does. */
    static SeasonActivity openSeries(String name) {
        SeriesCategoryActivity browser = SeriesBrowserTest.open();
        click(browser.seriesRecycler, R.id.series_name, name);
        // The tap only starts the page; the page is built from the started intent.
        Intent intent = awaitStarted(SeasonActivity.class);
        SeasonActivity page = Robolectric.buildActivity(SeasonActivity.class, intent).setup().get();
        // The page is ready only once episodesBySeason is filled.
        await(() -> !page.episodesBySeason.isEmpty());
        return page;
    }

    static List<String> episodes(SeasonActivity page) {
        return texts(page.episodeRecycler, R.id.series_episode_title);
    }

    private long requestsOf(String file) {
        // Counts exact GET lines, so waiting for a higher count proves a new request was made.
        return server.requests().stream().filter(r -> r.equals("GET /series/demo/demo123/" + file)).count();
    }

    private static void progress(int episodeId, long position) {
        // With a duration of 1000, position 950 is 95% watched.
        WatchProgressStore.get().save(episodeId, "series", position, 1000L);
    }

    private static String heroLabel(SeasonActivity page) {
        return page.heroPlayLabelView.getText().toString();
    }

    @Test
    public void posterOpensThePageWithInfoSeasonsAndEpisodes() {
        SeasonActivity page = openSeries("Demo Series 1");
        Intent intent = page.getIntent();
        // The poster passes the series id and its category id in the intent.
        assertEquals(201, intent.getIntExtra("seriesID", 0));
        assertEquals(20, intent.getIntExtra("catId", 0));
        assertEquals("Demo Series 1", ((TextView) page.findViewById(R.id.tv_settings)).getText().toString());
        assertEquals("Neighbours in a small town share their secrets.", page.heroPlotView.getText().toString());
        // The meta line joins year, genre and season count with middle dots.
        assertEquals("2020 · Drama · Seasons: 2", page.heroMetaView.getText().toString());
        assertEquals(3.9f, page.ratingBar.getRating(), 0.01f);
        assertEquals("Director: Ella Show", page.directorView.getText().toString());
        assertEquals(List.of("Season 1", "Season 2"), texts(page.seasonRecycler, R.id.category_name));
        assertEquals(List.of("E1 · Demo Series 1 - S01E01 - Arrival", "E2 · Demo Series 1 - S01E02 - The Letter"), episodes(page));
        // With nothing watched, the hero offers season 1 episode 1.
        assertEquals("Play S1 E1", heroLabel(page));
        // With nothing watched yet, the page then scrolls down to the seasons; Robolectric draws no
        // frames by itself, so one is drawn here.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The bitmap has the 960 by 540 size of the configuration, so the whole page is drawn.
        page.getWindow().getDecorView().draw(new Canvas(Bitmap.createBitmap(960, 540, Bitmap.Config.ARGB_8888)));
        assertTrue(page.heroScroll.getScrollY() > 0);
    }

    @Test
    public void seasonChipShowsThatSeasonsEpisodes() {
        SeasonActivity page = openSeries("Demo Series 1");
        click(page.seasonRecycler, R.id.category_name, "Season 2");
        assertEquals(List.of("E1 · Demo Series 1 - S02E01 - Return"), episodes(page));
        // Season 2 is chip 1 in zero-based order.
        assertEquals(1, page.seasonAdapter.selectedPosition);
        click(page.seasonRecycler, R.id.category_name, "Season 1");
        // Going back to Season 1 shows its two episodes again.
        assertEquals(2, episodes(page).size());
    }

    @Test
    public void playerStepsThroughTheSeasonsEpisodes() {
        SeasonActivity page = openSeries("Demo Series 1");
        // The hero plays S1 E1, episode 2011.
        page.heroPlayButton.performClick();
        PlayerActivity player = Robolectric.buildActivity(PlayerActivity.class, awaitStarted(PlayerActivity.class)).setup().get();
        await(() -> requestsOf("2011.mp4") > 0);
        player.findViewById(R.id.btn_player_next).performClick();
        await(() -> requestsOf("2012.mp4") > 0);
        // At the season's last episode next is disabled.
        assertFalse(player.findViewById(R.id.btn_player_next).isEnabled());
        long first = requestsOf("2011.mp4");
        player.findViewById(R.id.btn_player_prev).performClick();
        // Previous returns to index 0 and requests episode 2011 again.
        assertEquals(0, player.currentIndex);
        await(() -> requestsOf("2011.mp4") > first);
    }

    @Test
    public void heroResumesTheLatestStartedEpisodeAndMovesOnAt95Percent() {
        // Episode 2011 is 90% watched and 2012 30%, saved later.
        progress(2011, 900L);
        progress(2012, 300L);
        SeasonActivity page = openSeries("Demo Series 1");
        // Not the one watched furthest: the latest started one.
        assertEquals("Resume S1 E2", heroLabel(page));
        page.heroPlayButton.performClick();
        assertEquals(2012, awaitStarted(PlayerActivity.class).getIntExtra("id", 0));

        // 950 of 1000 reaches 95%, so 2012 counts as finished and the hero moves to season 2
        // episode 1, id 2021.
        progress(2012, 950L);
        // onResume recomputes the hero from the saved progress.
        page.onResume();
        assertEquals("Play S2 E1", heroLabel(page));
        // A finished episode offers no restart.
        assertEquals(View.GONE, page.heroRestartButton.getVisibility());
        page.heroPlayButton.performClick();
        assertEquals(2021, awaitStarted(PlayerActivity.class).getIntExtra("id", 0));

        // 949 of 1000 stays under 95%, so the hero resumes 2021.
        progress(2021, 949L);
        page.onResume();
        assertEquals("Resume S2 E1", heroLabel(page));
        page.heroRestartButton.performClick();
        // Restart starts the player with startFromBeginning set.
        assertTrue(awaitStarted(PlayerActivity.class).getBooleanExtra("startFromBeginning", false));
    }

    @Test
    public void favouriteButtonAddsAndRemovesTheSeries() {
        SeasonActivity page = openSeries("Demo Series 2");
        assertEquals(View.VISIBLE, page.favoriteButton.getVisibility());
        page.favoriteButton.performClick();
        // The label flips to the remove text once the series is a favourite.
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.remove_from_favourite), page.favoriteLabel.getText().toString());
        // Favourites are stored per username, so "demo" is the logged-in user.
        assertEquals(203, new ChannelHistoryDb(page).getFavouriteSeries("demo").get(0).getSeries_id());
        page.favoriteButton.performClick();
        assertTrue(new ChannelHistoryDb(page).getFavouriteSeries("demo").isEmpty());
    }

    @Test
    public void unofficialProviderBlocksPlayback() {
        // isProviderValid "0" blocks playback.
        RuntimeEnvironment.getApplication().getSharedPreferences("LPTV_PREF", 0).edit().putString("isProviderValid", "0").apply();
        SeasonActivity page = openSeries("Demo Series 2");
        page.heroPlayButton.performClick();
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.msg_provider_not_official), ShadowToast.getTextOfLatestToast());
        // No screen is started after the blocked tap.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }

    @Test
    public void playedEpisodeIsListedUnderRecentlyWatched() {
        SeasonActivity page = openSeries("Demo Series 1");
        page.heroPlayButton.performClick();
        // Building the player is what records the episode as watched.
        Robolectric.buildActivity(PlayerActivity.class, awaitStarted(PlayerActivity.class)).setup();
        SeriesCategoryActivity browser = SeriesBrowserTest.open();
        click(browser.categoryRecycler, R.id.series_category_name, "RECENTLY WATCHED");
        // Waits until the click has selected the RECENTLY WATCHED category.
        await(() -> browser.selectedCategoryId == -3);
        assertEquals(List.of("Demo Series 1 - S01E01 - Arrival"), SeriesBrowserTest.shown(browser));
        click(browser.seriesRecycler, R.id.series_name, "Demo Series 1 - S01E01 - Arrival");
        // The watched episode opens its series page, 201.
        assertEquals(201, awaitStarted(SeasonActivity.class).getIntExtra("seriesID", 0));
    }

    @Test
    public void cardsOpenTheirScreensAndBackCloses() {
        SeasonActivity page = openSeries("Demo Series 2");
        int[] cards = {R.id.itemHome, R.id.itemSettings, R.id.itemDownloads};
        List<Class<? extends Activity>> screens = List.of(NewDashboardActivity.class, SettingActivity.class, DownloadsActivity.class);
        for (int i = 0; i < cards.length; i++) {
            page.findViewById(cards[i]).performClick();
            // Each card starts its screen while the page stays open.
            awaitStarted(screens.get(i));
        }
        page.backButton.performClick();
        // Back finishes the page.
        assertTrue(page.isFinishing());
        // Refresh and a confirmed logout each end the page, so each gets a new one.
        Robolectric.buildActivity(SeasonActivity.class, page.getIntent()).setup().get().findViewById(R.id.itemRefreshAll).performClick();
        // Refresh starts the splash marked isFromLogin.
        assertTrue(awaitStarted(SplashActivity.class).getBooleanExtra("isFromLogin", false));
        SeasonActivity last = Robolectric.buildActivity(SeasonActivity.class, page.getIntent()).setup().get();
        last.findViewById(R.id.itemLogout).performClick();
        // Logout asks first; yes logs out and opens the login screen.
        last.dialog.findViewById(R.id.btn_yes).performClick();
        awaitStarted(LoginUsernamePasswordActivity.class);
        assertFalse(PrefsHolder.get(last).isLoggedIn());
    }

    @Test
    public void episodeDownloadWhileAnotherRunsAsksThenYesStartsIt() {
        SeasonActivity page = openSeries("Demo Series 1");
        // A long press on an episode row starts its download.
        SeriesBrowserTest.row(page.episodeRecycler, 0).performLongClick();
        // The first download runs when its file is requested.
        await(() -> requestsOf("2011.mp4") > 0);
        SeriesBrowserTest.row(page.episodeRecycler, 1).performLongClick();
        // A second download while one runs shows the limit dialog.
        await(() -> page.downloadLimitDialog != null && page.downloadLimitDialog.isShowing());
        page.downloadLimitDialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(page.downloadLimitDialog.isShowing());
        // Yes closes the dialog and starts the second episode's download.
        await(() -> requestsOf("2012.mp4") > 0);
    }
}

/*
 * Follows a user's journey across screens: each step clicks a view, takes the Intent that the
 * click started through awaitStarted, and builds the next activity from that Intent, so extras
 * pass forward as they would in the app. Content comes from SeriesBrowserTest.logInWithContent in
 * local mode, and rows are read and pressed with that class's helpers. The tests end by checking
 * the extras sent to the player or season page, or the server request the player makes.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.AppTestSupport.awaitStarted;
import static com.valvanor.player.SeriesBrowserTest.click;
import static com.valvanor.player.SeriesBrowserTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SeasonActivity;
import com.valvanor.player.Activities.SeriesCategoryActivity;
import com.valvanor.player.CustomPlayerUI.PlayerActivity;
import com.valvanor.player.Fragments.LatestSeriesFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

import panelserver.PanelServer;
import unnamed.EpisodeAdapter;

/** A user's way to an episode: dashboard, Series, search, series page, season, play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class SeriesPathTest {
    /**
     * Started anew for each test; the first test checks its request log for the episode file.
     */
    private PanelServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        SeriesBrowserTest.logInWithContent(server, false);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static <T extends Activity> T follow(Class<T> screen) {
        // Builds the screen that the last click started, from the started Intent, so its extras
        // reach the new activity; awaitStarted waits for that start.
        return Robolectric.buildActivity(screen, awaitStarted(screen)).setup().get();
    }

    @Test
    public void fromTheDashboardToAPlayingEpisode() {
        // The series card on the dashboard launches the browser.
        Robolectric.buildActivity(NewDashboardActivity.class).setup().get().findViewById(R.id.card_series).performClick();
        SeriesCategoryActivity browser = follow(SeriesCategoryActivity.class);
        click(browser.categoryRecycler, R.id.series_category_name, "ALL");
        // A plain click, waiting only for ALL's id -1.
        await(() -> browser.selectedCategoryId == -1);
        browser.findViewById(R.id.itemSearch).performClick();
        browser.seriesSearchView.setText("demo series 1");
        assertEquals(List.of("Demo Series 1"), shown(browser));
        click(browser.seriesRecycler, R.id.series_name, "Demo Series 1");

        SeasonActivity page = follow(SeasonActivity.class);
        // Waits until the series page has grouped its episodes by season from the server reply.
        await(() -> !page.episodesBySeason.isEmpty());
        click(page.seasonRecycler, R.id.category_name, "Season 2");
        // Season 2 holds one episode, listed with an "E1 · " prefix.
        assertEquals(List.of("E1 · Demo Series 1 - S02E01 - Return"), SeasonTest.episodes(page));
        click(page.episodeRecycler, R.id.series_episode_title, "E1 · Demo Series 1 - S02E01 - Return");

        Intent intent = awaitStarted(PlayerActivity.class);
        // The player receives episode id 2021, type series and position 0, with no
        // startFromBeginning flag.
        assertEquals(2021, intent.getIntExtra("id", 0));
        assertEquals("series", intent.getStringExtra("type"));
        assertEquals(0, intent.getIntExtra("position", -1));
        assertFalse(intent.hasExtra("startFromBeginning"));
        // EpisodeAdapter.episodes is static and holds only the chosen season's single episode.
        assertEquals(1, EpisodeAdapter.episodes.size());
        Robolectric.buildActivity(PlayerActivity.class, intent).setup();
        // The player then requests the episode file under /series/ with the account credentials
        // and the .mkv extension.
        await(() -> server.requests().contains("GET /series/demo/demo123/2021.mkv"));
    }

    @Test
    public void seriesTabOfMoviesOpensTheBrowser() {
        // Live TV's tab is checked with its other toolbar cards in LivePlayerTest.
        Robolectric.buildActivity(MovieStreamActivity.class).setup().get().findViewById(R.id.tabSeries).performClick();
        // Only the start of the browser is checked.
        awaitStarted(SeriesCategoryActivity.class);
    }

    @Test
    public void dashboardCarouselOpensTheNewestSeries() {
        NewDashboardActivity dashboard = Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
        dashboard.findViewById(R.id.tab_series).performClick();
        // Idling lets the series tab put LatestSeriesFragment into dashboard_content.
        shadowOf(Looper.getMainLooper()).idle();
        LatestSeriesFragment carousel = (LatestSeriesFragment) dashboard.getSupportFragmentManager().findFragmentById(R.id.dashboard_content);
        // The count reads "1 / 3": the first of three series.
        assertEquals("1 / 3", carousel.countText.getText().toString());
        View first = SeriesBrowserTest.row(carousel.recyclerView, 0);
        assertEquals("Demo Series 2", ((TextView) first.findViewById(R.id.tv_latest_name)).getText().toString());
        first.performClick();
        // The first card is the newest series, Demo Series 2, whose id 203 reaches the season
        // page.
        assertEquals(203, awaitStarted(SeasonActivity.class).getIntExtra("seriesID", 0));
    }
}

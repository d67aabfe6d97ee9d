/*
 * Drives the episode grid of Laugh Lines season 1 through Robolectric against a local panel
 * server. setUp logs in with content loaded, opens the grid from an intent naming the series and
 * season, and waits for its three episodes. The tests then play a tile, search the grid and sort
 * it through the sort dialog, checking the launched player intent or the tile titles in order.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.AppTestSupport.awaitStarted;
import static com.valvanor.player.SeriesBrowserTest.row;
import static com.valvanor.player.SeriesBrowserTest.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.EpisodeActivity;
import com.valvanor.player.CustomPlayerUI.PlayerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

import panelserver.PanelServer;

/** The episode grid (EpisodeActivity) of one season: tiles, play, search and sort. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h540dp-land")
public class EpisodeGridTest {
    private PanelServer server;
    private EpisodeActivity grid;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Uses the series test's login helper so the series data is loaded before the grid opens.
        SeriesBrowserTest.logInWithContent(server, false);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EpisodeActivity.class)
                .putExtra("key", "series").putExtra("name", "Laugh Lines").putExtra("season", 1).putExtra("seriesID", 202);
        grid = Robolectric.buildActivity(EpisodeActivity.class, intent).setup().get();
        await(() -> grid.adapter.getItemCount() == 3);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private List<String> titles() {
        return texts(grid.recyclerView, R.id.series_episode_title);
    }

    @Test
    public void tilesPlayTheEpisodeOrRestartIt() {
        // A tile's title is its episode number, then " · ", then the episode's full name.
        assertEquals("E2 · Laugh Lines - S01E02 - Flour Power", titles().get(1));
        row(grid.recyclerView, 1).performClick();
        Intent intent = awaitStarted(PlayerActivity.class);
        // A click plays the episode under its own id, 2112, with position 1, its index in the
        // grid.
        assertEquals(2112, intent.getIntExtra("id", 0));
        assertEquals(1, intent.getIntExtra("position", -1));
        row(grid.recyclerView, 2).performLongClick();
        // A long click starts the episode over from the beginning instead of resuming it.
        assertTrue(awaitStarted(PlayerActivity.class).getBooleanExtra("startFromBeginning", false));
    }

    private void sort(int button) {
        grid.findViewById(R.id.itemSort).performClick();
        ((RadioButton) ShadowDialog.getLatestDialog().findViewById(button)).setChecked(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_sort_save).performClick();
    }

    @Test
    public void searchAndSortOrderTheEpisodes() {
        grid.findViewById(R.id.itemSearch).performClick();
        assertEquals(View.VISIBLE, grid.searchLayoutCard.getVisibility());
        grid.searchView.setText("flour");
        // Search ignores case: "flour" finds "Flour Power".
        assertEquals(List.of("E2 · Laugh Lines - S01E02 - Flour Power"), titles());
        // Clearing the search restores all three episodes before sorting.
        grid.searchView.setText("");
        sort(R.id.rb_ztoa);
        assertEquals(List.of("E3 · Laugh Lines - S01E03 - Closing Time", "E2 · Laugh Lines - S01E02 - Flour Power",
                "E1 · Laugh Lines - S01E01 - Opening Day"), titles());
        sort(R.id.rb_normal);
        // The normal order puts episode 1 first again.
        assertEquals("E1 · Laugh Lines - S01E01 - Opening Day", titles().get(0));
    }
}

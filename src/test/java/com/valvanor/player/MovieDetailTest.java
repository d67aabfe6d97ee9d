/*
 * Tests the movie detail screen by opening it directly with the extras the poster grid sends,
 * after a real login and content load against the local panel server. Catalogue fields appear at
 * once, while director, duration, release date and cast arrive later from the get_vod_info reply,
 * so the tests wait for them. Other tests cover the favourite toggle, the sizing of the progress
 * bar and action buttons, and downloads, including the dialog shown while another download exists
 * and the refusal for a provider marked not valid. downloads() turns the callback-based download
 * list into a blocking call so that counts can be asserted.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.MovieJourneyTest.row;
import static com.valvanor.player.MovieJourneyTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.MovieDetailActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import panelserver.PanelServer;
import unnamed.AppState;
import unnamed.WatchProgressStore;
import unnamed.Download;

/** The movie detail screen: details, cast, favourite, progress, play and download. */
@RunWith(RobolectricTestRunner.class)
public class MovieDetailTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private PanelServer server;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        MovieJourneyTest.loadContent(server);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Opens the detail screen with the extras the poster grid sends. */
    static MovieDetailActivity open(int streamId, String name, String categoryName) {
        // The position is fixed at 0, and an empty stream_icon means no poster is loaded.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MovieDetailActivity.class)
                .putExtra("streamID", streamId).putExtra("position", 0).putExtra("name", name)
                .putExtra("container_extension", "mp4").putExtra("stream_icon", "").putExtra("categoryName", categoryName);
        return Robolectric.buildActivity(MovieDetailActivity.class, intent).setup().get();
    }

    private boolean requested(String part) {
        // Matches a substring anywhere in the logged request lines, both in the query and in the
        // GET path.
        return server.requests().stream().anyMatch(r -> r.contains(part));
    }

    @Test
    public void showsCatalogueAndServerDetails() {
        // The category, rating chip and two genre chips come from the catalogue straight away.
        // Director, duration (shown as HH:MM:SS), release date and cast come from the server
        // reply, so the first of them is awaited.
        MovieDetailActivity detail = open(102, "Demo Movie 2", "Action");
        assertEquals("Action", detail.category.getText().toString());
        assertEquals("★ 6.1", detail.ratingChip.getText().toString());
        ViewGroup chips = detail.findViewById(R.id.genre_chips);
        assertEquals(2, chips.getChildCount());
        assertEquals("Thriller", ((TextView) chips.getChildAt(1)).getText().toString());
        await(() -> "Jo Maker".equals(detail.directorInfo.getText().toString()));
        assertEquals("01:58:30", detail.durationInfo.getText().toString());
        assertEquals("02-11-2019", detail.releaseDateInfo.getText().toString());
        assertEquals("Pat Hero, Lee Villain", detail.castInfo.getText().toString());
        assertTrue(requested("action=get_vod_info&vod_id=102"));
        await(() -> detail.castAdapter.getItemCount() == 2);
        assertEquals("Lee Villain", text(row(detail.castList, 1), R.id.cast_name));
        assertEquals(View.VISIBLE, detail.castHeader.getVisibility());
    }

    @Test
    public void unreachableServerIsReported() {
        // Stopping the server before opening makes the detail request fail. The screen shows the
        // offline toast and hides its spinner, but still shows the name taken from the intent.
        server.stop();
        MovieDetailActivity detail = open(101, "Demo Movie 1", "Action");
        await(() -> app.getString(R.string.error_network_server_offline).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, detail.progressBar.getVisibility());
        assertEquals("Demo Movie 1", detail.movieName.getText().toString());
    }

    @Test
    public void favouriteButtonAddsAndRemoves() {
        MovieDetailActivity detail = open(101, "Demo Movie 1", "Action");
        // A second click undoes the first: the label returns to "add" and the icon hides. The back
        // button finishes the screen.
        detail.favoriteButton.performClick();
        assertEquals(View.VISIBLE, detail.favouriteIcon.getVisibility());
        detail.favoriteButton.performClick();
        assertEquals(app.getString(R.string.add_to_favourite), detail.favoriteLabel.getText().toString());
        assertEquals(View.GONE, detail.favouriteIcon.getVisibility());
        detail.backButton.performClick();
        assertTrue(detail.isFinishing());
    }

    @Test
    public void progressBarShowsTheWatchedShare() {
        // 1,575,000 ms watched of 6,300,000 ms is exactly one quarter, so the filled bar is width
        // / 4 (integer division) and the background spans the whole play card. Movie 102 has no
        // saved progress, so its bar stays hidden.
        WatchProgressStore.get().save(101, "movie", 1575000L, 6300000L);
        MovieDetailActivity detail = open(101, "Demo Movie 1", "Action");
        await(() -> detail.watchNowProgress.getVisibility() == View.VISIBLE);
        int width = detail.playCard.getWidth();
        assertEquals(width, detail.watchNowProgressBg.getLayoutParams().width);
        assertEquals(width / 4, detail.watchNowProgress.getLayoutParams().width);
        assertEquals(View.GONE, open(102, "Demo Movie 2", "Action").watchNowProgress.getVisibility());
    }

    @Test
    public void actionButtonsTakeTheWidestWidth() {
        MovieDetailActivity detail = open(101, "Demo Movie 1", "Action");
        // Widths are set only after measuring, so the wait for a positive value comes before
        // comparing.
        await(() -> detail.playCard.getLayoutParams().width > 0);
        int width = detail.playCard.getLayoutParams().width;
        assertEquals(width, detail.downloadCard.getLayoutParams().width);
        assertEquals(width, detail.favoriteButton.getLayoutParams().width);
    }

    private List<Download> downloads() {
        List<Download> found = new ArrayList<>();
        // A one-element array lets the callback flip a flag that the lambda can capture. The wait
        // blocks until the asynchronous list has been delivered.
        boolean[] done = {false};
        AppState.fetch.getDownloads(result -> {
            found.addAll((List<Download>) result);
            done[0] = true;
        });
        await(() -> done[0]);
        return found;
    }

    @Test
    public void downloadStartsThenAsksWhileAnotherRuns() {
        // The first click starts a download of stream 101 with no prompt. While that download
        // exists, a second click shows downloadDialog, and No closes it without adding a download.
        MovieDetailActivity detail = open(101, "Demo Movie 1", "Action");
        detail.downloadCard.performClick();
        await(() -> downloads().size() == 1);
        assertTrue(downloads().get(0).getUrl().endsWith("/movie/demo/demo123/101.mp4"));
        detail.downloadCard.performClick();
        await(() -> detail.downloadDialog != null && detail.downloadDialog.isShowing());
        detail.downloadDialog.findViewById(R.id.btn_no).performClick();
        assertFalse(detail.downloadDialog.isShowing());
        assertEquals(1, downloads().size());
    }

    @Test
    public void yesInTheLimitDialogStartsTheSecondDownload() {
        // The first download comes from a different detail screen, yet the second screen still
        // asks. Yes closes the dialog, adds the second download and makes the server receive the
        // GET for the 102 file.
        open(101, "Demo Movie 1", "Action").downloadCard.performClick();
        await(() -> downloads().size() == 1);
        MovieDetailActivity detail = open(102, "Demo Movie 2", "Action");
        detail.downloadCard.performClick();
        await(() -> detail.downloadDialog != null && detail.downloadDialog.isShowing());
        detail.downloadDialog.findViewById(R.id.btn_yes).performClick();
        assertFalse(detail.downloadDialog.isShowing());
        await(() -> downloads().size() == 2 && requested("GET /movie/demo/demo123/102.mp4"));
    }

    @Test
    public void unofficialProviderRefusesTheDownload() {
        // With isProviderValid set to "0", the download click shows the provider message in a
        // dialog and queues nothing.
        app.getSharedPreferences("LPTV_PREF", 0).edit().putString("isProviderValid", "0").apply();
        MovieDetailActivity detail = open(101, "Demo Movie 1", "Action");
        detail.downloadCard.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals(app.getString(R.string.msg_provider_not_official), text(dialog.getWindow().getDecorView(), R.id.txtMessage));
        assertTrue(downloads().isEmpty());
    }
}

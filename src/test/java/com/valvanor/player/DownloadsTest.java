/*
 * Exercises downloading against a PanelServer. It covers movie and episode downloads started from
 * the detail and season screens, the downloading and downloaded tabs, the downloads hub summary,
 * pause and resume, deletion, the gate that lets only one download run, and a restart that reads
 * the list back and retries a failed entry. Download state is read by file path from the app's
 * Fetch client under its lock and polled with await. Every screen built through screen or open is
 * recorded in the static opened list and destroyed in reverse order after each test; row and these
 * helpers are shared with other tests.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.AppTestSupport.awaitStarted;
import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.tabs.TabLayout;
import com.jazzi.tv.R;
import com.valvanor.player.Activities.*;
import com.valvanor.player.CustomPlayerUI.PlayerActivity;
import com.valvanor.player.Fragments.*;
import com.valvanor.player.GetterSetter.MovieStreamsGetterSetter;
import com.valvanor.player.fetch.fetch2.*;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import panelserver.PanelServer;
import unnamed.*;

/** Downloads: the app's Fetch client, the movie and episode download paths, the downloads screens and the gate. */
@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
    /** The stand-in serves a 44-byte WAV header and 64 bytes per second of runtime; Demo Movie 1 runs 1:45:00. */
    private static final int MOVIE_BYTES = 44 + 6300 * 64;
    private PanelServer server;
    private Application app;

    @Before
    public void setUp() throws Exception {
        // The server must be up first, because the config below needs its baseUrl.
        server = AppTestSupport.startServer();
        app = RuntimeEnvironment.getApplication();
        HashMap<String, String> config = new HashMap<>();
        config.put("server_url", server.baseUrl());
        config.put("downloads_enabled", "true");
        AccountState.provider.get(app).applyRemoteConfig(config);
        // These credentials appear in every expected request path, such as
        // /movie/demo/demo123/101.mp4.
        PrefsHolder.get(app).prefs.edit().putString("username", "demo").putString("password", "demo123").apply();
        PrefsHolder.get(app).setLoggedIn(true);
    }

    @After
    public void tearDown() {
        // Screens are closed while the server is still running, before it stops.
        closeScreens();
        server.stop();
    }

    /** Screens built by the download and VPN tests, destroyed after each test. */
    static final List<ActivityController<?>> opened = new ArrayList<>();

    static <T extends Activity> ActivityController<T> screen(Class<T> type, Intent intent) {
        // setup() runs create, start and resume, and the controller is kept so the screen can be
        // torn down later.
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        opened.add(controller);
        return controller;
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) {
        return screen(type, intent).get();
    }

    static void closeScreens() {
        // The most recently opened screen is destroyed first, and each one goes through pause,
        // stop and destroy in lifecycle order. The static list is then emptied, so it does not
        // carry into the next test.
        for (int i = opened.size() - 1; i >= 0; i--) opened.get(i).pause().stop().destroy();
        opened.clear();
    }

    /** Opens the movie's detail screen as the movie grid does. */
    private MovieDetailActivity detail(int id, String name) {
        // The extras are the ones the movie grid passes: position 0, mp4 container and an empty
        // icon.
        Intent intent = new Intent(app, MovieDetailActivity.class).putExtra("streamID", id).putExtra("position", 0)
                .putExtra("name", name).putExtra("container_extension", "mp4").putExtra("stream_icon", "");
        return open(MovieDetailActivity.class, intent);
    }

    /** Taps the download card of the movie's detail screen. */
    private void downloadMovie(int id, String name) {
        detail(id, name).findViewById(R.id.tv_download).performClick();
    }

    private DownloadInfo entry(String file) {
        // The lookup holds the client's monitor while walking downloads and hands back d.copy()
        // rather than the live entry.
        Fetch fetch = FileOpener.fetch(app);
        synchronized (fetch) {
            for (DownloadInfo d : fetch.downloads.values()) if (d.file.equals(file)) return d.copy();
        }
        // null means the client has no entry for that path, as after a delete.
        return null;
    }

    private void awaitStatus(String file, DownloadStatus status) {
        // entry is looked up twice. The null check guards the first lookup, and the second reads
        // the status.
        await(() -> entry(file) != null && entry(file).status == status);
    }

    private String movieFile(String name) {
        // The expected path comes from the app's own naming for a movie title and extension.
        return FileOpener.movieFile(app, name, "mp4");
    }

    private void assertServedMovie101() throws Exception {
        byte[] bytes = Files.readAllBytes(new File(movieFile("Demo Movie 1")).toPath());
        // The length must equal 403,244 bytes: a 44-byte header plus 6300 s × 64 bytes.
        assertEquals(MOVIE_BYTES, bytes.length);
        String line = "stand-in movie file: movie 101 (Demo Movie 1)\n";
        // After the header the body repeats the line cyclically: byte i must equal the line's
        // character at (i − 44) mod its length. So with a line of length L, byte 44 + L is again
        // the first character.
        for (int i = 44; i < bytes.length; i++) {
            assertEquals(line.charAt((i - 44) % line.length()), (char) bytes[i]);
        }
        // The client's downloaded counter must also reach the full size, not just the file on
        // disk.
        assertEquals(MOVIE_BYTES, entry(movieFile("Demo Movie 1")).downloaded);
    }

    @Test
    public void resumeRightAfterPauseGivesTheFileOnce() throws Exception {
        DownloadingListFragment downloading = shownFragment(open(DownloadedMoviesActivity.class, null), 1, DownloadingListFragment.class);
        RecyclerView list = downloading.getView().findViewById(R.id.rv_downloading);
        downloadMovie(101, "Demo Movie 1");
        // Waiting for the first bytes ensures the pause below hits a running transfer.
        await(() -> entry(movieFile("Demo Movie 1")) != null && entry(movieFile("Demo Movie 1")).downloaded > 0);
        // The row's button pauses; pressed again at once, the first transfer is still waiting for
        // its next bytes: it must leave the file to the second.
        ((RecyclerItemHolder) row(list, 0)).pauseLayout.performClick();
        // Status and button text come from string resources, so the checks compare against the
        // app's own strings.
        await(() -> app.getString(R.string.download_status_paused).equals(((RecyclerItemHolder) row(list, 0)).statusText.getText().toString()));
        assertEquals(app.getString(R.string.downloads_resume), ((TextView) ((RecyclerItemHolder) row(list, 0)).pauseLayout).getText().toString());
        ((RecyclerItemHolder) row(list, 0)).pauseLayout.performClick();
        // Completion with the exact bytes shows the resumed transfer wrote the file once, without
        // duplicated or missing parts.
        awaitStatus(movieFile("Demo Movie 1"), DownloadStatus.COMPLETED);
        assertServedMovie101();
    }

    /** The fragment shown in the tab host, once the tab's fragment is in place. */
    private <T> T shownFragment(FragmentActivity host, int tab, Class<T> type) {
        ((TabLayout) host.findViewById(R.id.downloaded_tabs)).getTabAt(tab).select();
        Object[] found = new Object[1];
        // The assignment stores the fragment found. The wait holds until it is the wanted type and
        // its view has been created.
        await(() -> type.isInstance(found[0] = host.getSupportFragmentManager().findFragmentById(R.id.downloaded_container))
                && ((androidx.fragment.app.Fragment) found[0]).getView() != null);
        return type.cast(found[0]);
    }

    /** The bound row at position, after a layout pass of the list (shared with VpnTest). */
    static RecyclerView.ViewHolder row(RecyclerView list, int position) {
        // Scrolling alone does not bind rows in a test. A forced exact 1080×1920 measure and
        // layout binds the holder; it can still be null if the position was not laid out.
        list.scrollToPosition(position);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1920);
        return list.findViewHolderForAdapterPosition(position);
    }

    @Test
    public void downloadingTabShowsProgressAndDownloadedTabOpensTheFile() {
        DownloadedMoviesActivity host = open(DownloadedMoviesActivity.class, null);
        // Tab 1 is the downloading list and tab 0 the downloaded list.
        DownloadingListFragment downloading = shownFragment(host, 1, DownloadingListFragment.class);
        downloadMovie(101, "Demo Movie 1");
        RecyclerView list = downloading.getView().findViewById(R.id.rv_downloading);
        await(() -> {
            RecyclerItemHolder h = (RecyclerItemHolder) row(list, 0);
            // Before the row is bound, h is null and the empty text fails the regex.
            String percent = h == null ? "" : h.progressText.getText().toString();
            // Only a percentage strictly between 0% and 100% proves the row was seen mid-transfer.
            return percent.matches("\\d+%") && !percent.equals("0%") && !percent.equals("100%");
        });
        assertEquals(app.getString(R.string.download_status_downloading), ((RecyclerItemHolder) row(list, 0)).statusText.getText().toString());
        assertEquals("1", downloading.countText.getText().toString());
        awaitStatus(movieFile("Demo Movie 1"), DownloadStatus.COMPLETED);
        // The counter drops back to "0" once the only download completes.
        await(() -> "0".equals(downloading.countText.getText().toString()));
        assertEquals(View.VISIBLE, downloading.emptyView.getVisibility());

        DownloadedListFragment downloaded = shownFragment(host, 0, DownloadedListFragment.class);
        await(() -> downloaded.adapter.getItemCount() == 1);
        // Tapping a downloaded row starts the built-in player for the local file.
        row(downloaded.recyclerView, 0).itemView.performClick();
        assertPlays(movieFile("Demo Movie 1"));

        // A long tap selects the file; "Delete (1)" removes it from the list and the storage.
        row(downloaded.recyclerView, 0).itemView.performLongClick();
        assertEquals(View.VISIBLE, downloaded.deleteButton.getVisibility());
        downloaded.deleteButton.performClick();
        await(() -> downloaded.adapter.getItemCount() == 0 && downloaded.emptyView.getVisibility() == View.VISIBLE);
        assertFalse(new File(movieFile("Demo Movie 1")).exists());
        // Deletion removes the client's entry as well as the file.
        assertEquals(null, entry(movieFile("Demo Movie 1")));
    }

    /** The built-in player was started for the downloaded file and plays it. */
    private void assertPlays(String file) {
        Intent intent = awaitStarted(PlayerActivity.class);
        // The player receives a file: URI built from the downloaded path.
        String uri = Uri.fromFile(new File(file)).toString();
        assertEquals(uri, intent.getStringExtra("url"));
        // Opening PlayerActivity with the same intent checks that it takes that URI as its stream.
        PlayerActivity player = open(PlayerActivity.class, intent);
        assertEquals(uri, player.streamUrl);
    }

    @Test
    public void episodeDownloadFromTheSeasonScreenOpensFromTheSeriesList() {
        Intent intent = new Intent(app, SeasonActivity.class).putExtra("seriesID", 201).putExtra("catId", 20)
                .putExtra("name", "Demo Series 1").putExtra("cover", "");
        SeasonActivity season = open(SeasonActivity.class, intent);
        await(() -> season.episodeRecycler.getAdapter() != null && season.episodeRecycler.getAdapter().getItemCount() > 0);
        // The storage chosen in the settings (LPTV_PREF "path") holds the download.
        String storage = new File(app.getFilesDir(), "card").getAbsolutePath();
        app.getSharedPreferences("LPTV_PREF", 0).edit().putString("path", storage).apply();
        // A long press on the first episode row starts its download.
        row(season.episodeRecycler, 0).itemView.performLongClick();
        // The episode's target path combines the storage chosen above, the series name and the
        // episode's full title.
        String file = FileOpener.episodeFile(app, storage, "Demo Series 1", "Demo Series 1 - S01E01 - Arrival", "mp4");
        // The request for episode 2011 shows the download actually reached the server.
        await(() -> server.requests().contains("GET /series/demo/demo123/2011.mp4"));

        DownloadedSeriesActivity host = open(DownloadedSeriesActivity.class, null);
        DownloadingListFragment downloading = shownFragment(host, 1, DownloadingListFragment.class);
        // The episode may already be complete before the list shows it, so either state ends the
        // wait.
        await(() -> downloading.downloadAdapter.getItemCount() == 1 || entry(file).status == DownloadStatus.COMPLETED);
        awaitStatus(file, DownloadStatus.COMPLETED);
        // 44 + 2700 × 64 = 172,844 bytes: the header plus 2700 s at 64 bytes per second.
        assertEquals(44 + 2700 * 64, new File(file).length());
        DownloadedListFragment downloaded = shownFragment(host, 0, DownloadedListFragment.class);
        await(() -> downloaded.adapter.getItemCount() == 1);
        RecyclerView.ViewHolder row = row(downloaded.recyclerView, 0);
        // The downloaded title joins the series name and the episode title with an en dash.
        assertEquals("Demo Series 1 \u2013 Demo Series 1 - S01E01 - Arrival",
                ((TextView) row.itemView.findViewById(R.id.downloaded_item_title)).getText().toString());
        row.itemView.performClick();
        assertPlays(file);
    }

    @Test
    public void movieDownloadIsSummarisedWhileRunningAndWhenDone() throws Exception {
        // The controller is kept so the hub can be paused and resumed to re-check its summary.
        ActivityController<DownloadsActivity> controller = screen(DownloadsActivity.class, null);
        DownloadsActivity hub = controller.get();
        downloadMovie(101, "Demo Movie 1");
        await(() -> app.getString(R.string.msg_downloading).equals(ShadowToast.getTextOfLatestToast()));
        // Each summary check follows a pause and resume of the hub.
        controller.pause().resume();
        await(() -> hub.activeDownloadsText.getVisibility() == View.VISIBLE);
        assertEquals(app.getString(R.string.download_active_count, 1), hub.activeDownloadsText.getText().toString());
        assertEquals(app.getString(R.string.download_empty_title), hub.videosSummaryText.getText().toString());
        assertEquals(app.getString(R.string.download_storage_app_only), hub.storageNoticeText.getText().toString());

        awaitStatus(movieFile("Demo Movie 1"), DownloadStatus.COMPLETED);
        assertServedMovie101();
        controller.pause().resume();
        // The expected text is the plural for one video, a middle dot, and formatSize of 403,244
        // bytes.
        String summary = app.getResources().getQuantityString(R.plurals.download_videos_count, 1, 1) + " \u00b7 "
                + LayoutHelper.formatSize(MOVIE_BYTES);
        await(() -> summary.equals(hub.videosSummaryText.getText().toString()));
        assertEquals(View.GONE, hub.activeDownloadsText.getVisibility());

        // Tapping the storage row must put the storage directory's absolute path on the clipboard.
        hub.findViewById(R.id.downloads_storage_row).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(FileOpener.getStorageDirectory(app).getAbsolutePath(), clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        hub.findViewById(R.id.card_downloaded_movies).performClick();
        awaitStarted(DownloadedMoviesActivity.class);
        hub.findViewById(R.id.card_downloaded_series).performClick();
        awaitStarted(DownloadedSeriesActivity.class);
        hub.findViewById(R.id.btn_downloads_back).performClick();
        // The back button finishes the hub.
        assertTrue(hub.isFinishing());
    }

    @Test
    public void runningDownloadHoldsTheConnection() {
        // The screens are open before the download starts, which then runs for about 3 s.
        MovieDetailActivity detail = detail(101, "Demo Movie 1");
        DownloadingListFragment downloading = shownFragment(open(DownloadedMoviesActivity.class, null),
                1, DownloadingListFragment.class);
        MovieStreamsGetterSetter latest = new MovieStreamsGetterSetter(6, "Demo Movie 3", "Drama", "", "movie", 106, "", "7.0",
                "3.5", "1701000600", 12, "mp4", 0, "");
        // The movie list now holds only Demo Movie 3 (id 106), so the dashboard's download button
        // targets it.
        AppState.allData.setMovieStreams(Collections.singletonList(latest));
        NewDashboardActivity dashboard = open(NewDashboardActivity.class, null);
        dashboard.findViewById(R.id.tab_movies).performClick();
        // The wait holds until the movies tab has built its download button.
        await(() -> dashboard.findViewById(R.id.btn_download) != null);

        // Nothing runs: the latest-movies download starts at once and opens the downloaded movies.
        dashboard.findViewById(R.id.btn_download).performClick();
        awaitStarted(DownloadedMoviesActivity.class);
        await(() -> downloading.downloadAdapter.getItemCount() == 1);

        // While it runs, the same button only asks to wait, and a movie's download card asks first.
        dashboard.findViewById(R.id.btn_download).performClick();
        await(() -> app.getString(R.string.player_wait_downloads_complete).equals(ShadowToast.getTextOfLatestToast()));
        // A refused start must not leave the loading view showing.
        assertNotEquals(View.VISIBLE, dashboard.findViewById(R.id.loadingView).getVisibility());
        detail.findViewById(R.id.tv_download).performClick();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // Declining the dialog must start nothing; the request count below confirms it.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_no).performClick();

        // Deleting the running download in the downloading list frees the connection.
        ((RecyclerItemHolder) row(downloading.getView().findViewById(R.id.rv_downloading), 0)).deleteLayout.performClick();
        await(() -> "0".equals(downloading.countText.getText().toString()));
        assertFalse(new File(movieFile("Demo Movie 3")).exists());
        // Exactly one movie request so far: the one for Demo Movie 3.
        assertEquals(1, server.requests().stream().filter(r -> r.startsWith("GET /movie/")).count());
        detail.findViewById(R.id.tv_download).performClick();
        // With the connection freed, the detail card now starts movie 101 straight away.
        await(() -> server.requests().contains("GET /movie/demo/demo123/101.mp4"));
    }

    /** A new process: a new download client reads the list back. */
    private DownloadedMoviesActivity restart() throws Exception {
        // Both the Fetch.Impl singleton and AppState.fetch are cleared so the next screen builds a
        // new client.
        Field instance = Fetch.Impl.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        AppState.fetch = null;
        return open(DownloadedMoviesActivity.class, null);
    }

    @Test
    public void listSurvivesRestartsAndAFailedDownloadIsRetried() throws Exception {
        // The port is kept so the restarted server has the same base URL the stored download
        // already uses.
        int port = server.port();
        server.stop();
        // With the server stopped, the download can only end in FAILED.
        downloadMovie(101, "Demo Movie 1");
        awaitStatus(movieFile("Demo Movie 1"), DownloadStatus.FAILED);

        // The server restarts on the same port with the same data, so a retry of the saved URL can
        // succeed.
        server = PanelServer.start(port, new File("stubs/panel-data.json"));
        DownloadingListFragment downloading = shownFragment(restart(), 1, DownloadingListFragment.class);
        RecyclerView list = downloading.getView().findViewById(R.id.rv_downloading);
        await(() -> downloading.downloadAdapter.getItemCount() == 1);
        RecyclerItemHolder failed = (RecyclerItemHolder) row(list, 0);
        assertEquals(app.getString(R.string.download_status_failed), failed.statusText.getText().toString());
        // Retry reuses the entry read back after the restart and runs it to completion.
        failed.retryLayout.performClick();
        awaitStatus(movieFile("Demo Movie 1"), DownloadStatus.COMPLETED);

        // A second restart after completion shows the finished download is read back into the
        // downloaded tab.
        DownloadedListFragment downloaded = shownFragment(restart(), 0, DownloadedListFragment.class);
        await(() -> downloaded.adapter.getItemCount() == 1);
        assertServedMovie101();
    }
}

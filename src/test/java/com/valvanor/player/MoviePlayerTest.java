/*
 * Drives the built-in PlayerActivity and the external-player picker under Robolectric, against a
 * PanelServer started fresh for each test and loaded with movie content through MovieJourneyTest.
 * Most tests start playback as a user would, from a movie's detail screen via play(), which builds
 * the player from the intent that click started. play() keeps the controller, so tearDown can
 * pause, stop and destroy the player before the server stops. Watch progress, preferences and
 * remote config are seeded before the player opens, because the player reads them when it starts.
 * Results are read from the server's request log, the static PlayerActivity.exoPlayer and view
 * state, with await used wherever a result does not arrive at once.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.Insets;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowInsets;
import android.widget.TextView;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.ExternalPlayerActivity;
import com.valvanor.player.CustomPlayerUI.PlayerActivity;
import com.valvanor.player.track_selection_dialog.TrackSelectionDialog;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.Renderer;
import com.google.android.material.tabs.TabLayout;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.time.Duration;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

import panelserver.PanelServer;
import unnamed.AccountPrefs;
import unnamed.AccountState;
import unnamed.DecoderSortSelector;
import unnamed.FileOpener;
import unnamed.LibraryMembers;
import unnamed.PrefsHolder;
import unnamed.WatchProgressStore;

/**
 * Playing a movie: the built-in player (movie URL, next/previous through the list and through live
 * channels, resume, saving the position, the track dialog, lock, A-B repeat, stats, the VPN alert,
 * closing for a new player) and
 * external players (the picker, the fallback; the chosen one is in SettingsTest).
 */
@RunWith(RobolectricTestRunner.class)
public class MoviePlayerTest {
    private PanelServer server;
    /**
     * Null when a test builds no player, or when a test has already destroyed it itself; tearDown
     * then skips it.
     */
    private ActivityController<PlayerActivity> controller;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // exoPlayer is static and outlives the activity that set it, so without this reset, checks
        // on it before the new player exists would read a player left by an earlier class.
        PlayerActivity.exoPlayer = null; // a player left by another test class
        // Needs the server started on the line above, since content is loaded from it.
        MovieJourneyTest.loadContent(server);
    }

    @After
    public void tearDown() {
        // Pause, stop and destroy follow Android's lifecycle order, so the player's closing steps
        // run before the server goes away.
        if (controller != null) controller.pause().stop().destroy();
        server.stop();
    }

    /** Plays a movie from its detail screen in the built-in player. */
    private PlayerActivity play(int streamId, String name) {
        // The click only starts PlayerActivity; awaitStarted hands back that intent, and setup()
        // runs create, start and resume on it.
        MovieDetailTest.open(streamId, name, "").playCard.performClick();
        controller = Robolectric.buildActivity(PlayerActivity.class, awaitStarted(PlayerActivity.class)).setup();
        return controller.get();
    }

    private void awaitRequests(String path, int count) {
        // The count must match exactly, so an extra request for the same path never satisfies the
        // wait.
        await(() -> server.requests().stream().filter(r -> r.equals("GET " + path)).count() == count);
    }

    @Test
    public void nextAndPreviousMoveThroughTheMovies() {
        PlayerActivity player = play(101, "Demo Movie 1");
        // Counting the exact file path proves the movie URL is built from the movie's id.
        awaitRequests("/movie/demo/demo123/101.mp4", 1);
        assertEquals("Demo Movie 1", player.titleView.getText().toString());
        View previous = player.findViewById(R.id.btn_player_prev);
        // At the first movie of the list there is nothing before it, so previous starts disabled.
        assertFalse(previous.isEnabled());
        player.findViewById(R.id.btn_player_next).performClick();
        assertEquals("Demo Movie 2", player.titleView.getText().toString());
        awaitRequests("/movie/demo/demo123/102.mp4", 1);
        previous.performClick();
        assertEquals("Demo Movie 1", player.titleView.getText().toString());
        // A second request for the file shows that going back loads the movie again rather than
        // reusing the stream of movie 2.
        awaitRequests("/movie/demo/demo123/101.mp4", 2);
        // A further previous at the first movie keeps its title, so the list does not wrap round
        // to its end.
        previous.performClick();
        assertEquals("Demo Movie 1", player.titleView.getText().toString());
    }

    @Test
    public void decoderChosenForTheOtherPlayersOrdersTheVideoDecoders() {
        ((SharedPreferences) AccountPrefs.get(RuntimeEnvironment.getApplication()).prefs).edit()
                .putString("decoderModeAlt", "software").commit();
        play(101, "Demo Movie 1");
        // The renderers array is read by name through LibraryMembers; the test takes index 0 as
        // the video renderer.
        Renderer video = ((Renderer[]) LibraryMembers.get(PlayerActivity.exoPlayer, "renderers"))[0];
        // For "software" the test expects the selector's sortMode to be 3.
        assertEquals(3, ((DecoderSortSelector) LibraryMembers.get(video, "mediaCodecSelector")).sortMode);
    }

    @Test
    public void resumesAtTheSavedPosition() {
        // Saves 600000 ms (10:00) of a 6300000 ms (1:45:00) movie.
        WatchProgressStore.get().save(101, "movie", 600000L, 6300000L);
        PlayerActivity player = play(101, "Demo Movie 1");
        long at = PlayerActivity.exoPlayer.getCurrentPosition(); // playing on from the saved position
        // A window of 10 s leaves room for playback moving on between the seek and this read.
        assertTrue(at >= 600000L && at < 610000L);
        // The resume message formats the 600000 ms saved position as "10:00".
        assertEquals(player.getString(R.string.player_resumed_at, "10:00"),
                ((TextView) player.dialog.findViewById(android.R.id.message)).getText().toString());
    }

    @Test
    public void nearlyFinishedMovieStartsAgain() {
        // 6100000 of 6300000 ms is about 96.8% watched, which the player treats as finished: it
        // starts at 0 and shows no resume dialog.
        WatchProgressStore.get().save(101, "movie", 6100000L, 6300000L);
        PlayerActivity player = play(101, "Demo Movie 1");
        assertTrue(PlayerActivity.exoPlayer.getCurrentPosition() < 10000L);
        assertNull(player.dialog);
    }

    /** Plays Demo Movie 1 until the player knows its duration (the stand-in's file runs 1:45:00). */
    private PlayerActivity playUntilPrepared() {
        PlayerActivity player = play(101, "Demo Movie 1");
        // 6300000 ms is 1:45:00; a known duration shows the player has read the file.
        await(() -> PlayerActivity.exoPlayer.getDuration() == 6300000L);
        return player;
    }

    @Test
    public void watchPositionIsSavedWhenThePlayerCloses() {
        playUntilPrepared();
        // Advancing the main looper by two minutes moves playback on; the await then checks it
        // reached 120000 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(2));
        await(() -> PlayerActivity.exoPlayer.getCurrentPosition() >= 120000L);
        // Closing the player is what stores the position and duration.
        controller.pause().stop().destroy();
        // Cleared so tearDown does not close the destroyed activity a second time.
        controller = null;
        assertTrue(WatchProgressStore.get().getPosition(101, "movie") >= 120000L);
        assertEquals(6300000L, WatchProgressStore.get().getDuration(101, "movie"));
    }

    /** A Matroska element: its id, an eight-byte size and its content. */
    private static byte[] mkv(int id, byte[]... content) {
        // The children are written into body first, because the size field needs the body's full
        // length before anything else.
        ByteArrayOutputStream body = new ByteArrayOutputStream(), out = new ByteArrayOutputStream();
        for (byte[] part : content) body.writeBytes(part);
        // Drops the id's leading zero bytes: for 0xAE, numberOfLeadingZeros is 24, skip is 3 and
        // one byte is written; an id with a non-zero top byte keeps all four.
        int skip = Integer.numberOfLeadingZeros(id) / 8;
        out.write(ByteBuffer.allocate(4).putInt(id).array(), skip, 4 - skip);
        // Setting bit 56 makes the first of the eight size bytes 0x01, the Matroska marker for an
        // eight-byte length, and the low bytes hold the body length; a 5-byte body gives 01 00 00
        // 00 00 00 00 05.
        out.writeBytes(ByteBuffer.allocate(8).putLong(1L << 56 | body.size()).array());
        out.writeBytes(body.toByteArray());
        return out.toByteArray();
    }

    private static byte[] track(int number, String codec) {
        // A track entry holding a one-byte track number element and an element with the codec id
        // string.
        return mkv(0xAE, mkv(0xD7, new byte[] {(byte) number}), mkv(0x86, codec.getBytes()));
    }

    /** A downloaded file with a video, an audio and a subtitle track (headers only). */
    @Test
    public void tracksButtonOpensATabPerTrackType() throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "film.mkv");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // The header element comes first, then one element holding three empty elements and
            // the tracks element with tracks 1 to 3; no frames are written, so only track info can
            // be read.
            out.write(mkv(0x1A45DFA3, mkv(0x4282, "matroska".getBytes())));
            out.write(mkv(0x18538067, mkv(0x1549A966), mkv(0x1654AE6B, track(1, "V_VP8"), track(2, "A_MPEG/L3"),
                    track(3, "S_TEXT/UTF8")), mkv(0x1F43B675)));
        }
        // Opens the file the way a downloaded file is opened, which starts PlayerActivity without
        // a detail screen.
        FileOpener.open(RuntimeEnvironment.getApplication(), file.getPath());
        controller = Robolectric.buildActivity(PlayerActivity.class, awaitStarted(PlayerActivity.class)).setup();
        PlayerActivity player = controller.get();
        // Mapped track info exists only once the player has parsed the track headers, so the
        // dialog would have no tracks before this.
        await(() -> player.trackSelector.getCurrentMappedTrackInfo() != null);
        player.findViewById(R.id.btn_player_tracks).performClick();
        // Idling the looper lets the dialog fragment's transaction commit before the fragment list
        // is read.
        shadowOf(Looper.getMainLooper()).idle();
        // The dialog is expected to be the only fragment, so index 0 is the dialog.
        TrackSelectionDialog dialog = (TrackSelectionDialog) player.getSupportFragmentManager().getFragments().get(0);
        // One entry per track type, in the order of the tracks in the file.
        assertEquals(List.of(C.TRACK_TYPE_VIDEO, C.TRACK_TYPE_AUDIO, C.TRACK_TYPE_TEXT), dialog.trackTypes);
        assertEquals(3, ((TabLayout) dialog.requireView().findViewById(R.id.track_selection_tabs)).getTabCount());
    }

    @Test
    public void previousLiveChannelGetsTheSameUrlAsWhenOpened() {
        // A password holding a space shows whether the stream URL is encoded the same way each
        // time it is built.
        PrefsHolder.get(RuntimeEnvironment.getApplication()).prefs.edit().putString("password", "demo 123").commit();
        // Starts a live channel directly from an intent with isLive and the channel id, with no
        // detail screen.
        controller = Robolectric.buildActivity(PlayerActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                PlayerActivity.class).putExtra("isLive", true).putExtra("id", 1)).setup();
        PlayerActivity player = controller.get();
        String opened = player.streamUrl; // the space sent as %20
        player.findViewById(R.id.btn_player_next).performClick();
        // Next then previous returns to the opened channel, whose URL is rebuilt, so it must match
        // the one built at open.
        player.findViewById(R.id.btn_player_prev).performClick();
        assertEquals(opened, player.streamUrl);
    }

    /** A tap on the picture; the gesture listener confirms it after the double-tap time. */
    private static void tap(PlayerActivity player) {
        // Both events share one down time; the up comes 50 ms later, short enough to count as a
        // tap.
        long now = SystemClock.uptimeMillis();
        player.playerView.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0));
        player.playerView.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10f, 10f, 0));
        // Idling a second passes the double-tap timeout, so the gesture listener reports a single
        // tap.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    @Test
    public void lockKeepsTheControlsHiddenUntilTheLockIconIsTapped() {
        PlayerActivity player = play(101, "Demo Movie 1");
        // The player takes the system bars' insets, so they reach none of its children.
        WindowInsets bars = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 48, 0, 0)).build();
        // Applying insets returns what is left after the player consumed them; no system window
        // insets remain.
        assertFalse(player.playerView.dispatchApplyWindowInsets(bars).hasSystemWindowInsets());
        // Locks the player before the tap, so the tap must not show the controls.
        player.findViewById(R.id.btn_player_lock).performClick();
        tap(player);
        assertFalse(player.playerView.isControllerFullyVisible());
        assertEquals(View.GONE, player.topBar.getVisibility());
        player.playerView.messageView.performClick(); // the lock icon the tap showed
        tap(player);
        assertTrue(player.playerView.isControllerFullyVisible());
        assertEquals(View.VISIBLE, player.topBar.getVisibility());
    }

    @Test
    public void repeatButtonLoopsFromBBackToA() {
        PlayerActivity player = playUntilPrepared();
        View repeat = player.findViewById(R.id.btn_player_repeat);
        // The first click stores A at the current position.
        repeat.performClick();
        assertEquals("Point A set", player.playerView.messageView.getText().toString());
        long a = PlayerActivity.exoPlayer.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
        // Ten seconds of playback put B at least 10 s after A.
        await(() -> PlayerActivity.exoPlayer.getCurrentPosition() >= a + 10000L);
        // The second click stores B and starts the loop.
        repeat.performClick();
        assertEquals("Repeating A-B", player.playerView.messageView.getText().toString());
        long b = PlayerActivity.exoPlayer.getCurrentPosition();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        long now = PlayerActivity.exoPlayer.getCurrentPosition();
        // Three seconds after B playback has jumped back, so the position lies in A to B instead
        // of past B.
        assertTrue(now >= a && now < b);
    }

    @Test
    public void infoButtonShowsAndHidesTheStreamStats() {
        PlayerActivity player = playUntilPrepared();
        View info = player.findViewById(R.id.btn_player_info);
        // Stats are refreshed over time; a second of idling gives them one update before they are
        // read.
        info.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, player.statsView.getVisibility());
        assertEquals("100%", player.bufferView.getText().toString()); // 5 s or more buffered ahead
        info.performClick();
        // A second click on the same button hides the stats again.
        assertEquals(View.GONE, player.statsView.getVisibility());
    }

    @Test
    public void activeVpnPausesThePlayerBehindAnAlertThatClosesTheApp() {
        // With network_required set, the player checks the network and reacts when a VPN is
        // active.
        AccountState.provider.get(RuntimeEnvironment.getApplication()).applyRemoteConfig(Map.of("network_required", "true"));
        PlayerActivity player = playUntilPrepared();
        ConnectivityManager manager = (ConnectivityManager) player.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // Gives the active network the VPN transport, so the next check sees a VPN.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), vpn);
        // The broadcast is what makes the player check the network again.
        player.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        await(() -> player.vpnDialog != null && player.vpnDialog.isShowing());
        assertEquals("VPN required", ((TextView) player.vpnDialog.findViewById(R.id.txtTitle)).getText().toString());
        // The player is paused behind the alert.
        assertFalse(PlayerActivity.exoPlayer.getPlayWhenReady());
        player.vpnDialog.findViewById(R.id.btnCloseApp).performClick();
        assertTrue(player.isFinishing());
    }

    @Test
    public void playingAnEpisodeClosesTheOpenPlayer() {
        PlayerActivity player = play(101, "Demo Movie 1");
        SeasonTest.openSeries("Demo Series 1").heroPlayButton.performClick();
        await(player::isFinishing);
        // The movie player finishes, and the new player is started with type "series".
        assertEquals("series", awaitStarted(PlayerActivity.class).getStringExtra("type"));
    }

    /** Installs "Demo Player", which opens content and http video URLs only. */
    private void installPlayer() throws Exception {
        // The shadow package manager lets the test install an app whose activity answers intents.
        ShadowPackageManager pm = shadowOf(RuntimeEnvironment.getApplication().getPackageManager());
        PackageInfo info = new PackageInfo();
        info.packageName = "org.demo.player";
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = info.packageName;
        // nonLocalizedLabel is the label the picker shows for the app.
        info.applicationInfo.nonLocalizedLabel = "Demo Player";
        pm.installPackage(info);
        ComponentName activity = new ComponentName(info.packageName, "org.demo.player.Play");
        pm.addActivityIfNotPresent(activity);
        // The filter accepts ACTION_VIEW with the default category for content or http data of any
        // video type, so video-view queries resolve to the activity.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("content");
        filter.addDataScheme("http");
        filter.addDataType("video/*");
        pm.addIntentFilterForActivity(activity, filter);
    }

    @Test
    public void pickerListsInstalledVideoPlayers() throws Exception {
        ExternalPlayerActivity none = Robolectric.buildActivity(ExternalPlayerActivity.class).setup().get();
        // With no player installed the picker shows its empty layout.
        assertEquals(View.VISIBLE, none.noDataLayout.getVisibility());
        installPlayer();
        ExternalPlayerActivity picker = Robolectric.buildActivity(ExternalPlayerActivity.class).setup().get();
        assertEquals(View.GONE, picker.noDataLayout.getVisibility());
        // Row 0 shows the label set in installPlayer.
        assertEquals("Demo Player", MovieJourneyTest.text(MovieJourneyTest.row(picker.appsRecycler, 0), R.id.external_app_label));
    }

    private void choosePlayerAndPlay() {
        ((SharedPreferences) AccountPrefs.get(RuntimeEnvironment.getApplication()).prefs).edit().putString("movieValue", "Demo Player").apply();
        // "Demo Player" is chosen but never installed in this path, so starting it cannot succeed.
        MovieDetailTest.open(103, "Funny Story", "Comedy").playCard.performClick();
    }

    @Test
    public void missingExternalPlayerFallsBackToTheBuiltInOne() {
        choosePlayerAndPlay();
        // The fallback starts the built-in player with the movie's id, 103.
        assertEquals(103, awaitStarted(PlayerActivity.class).getIntExtra("id", 0));
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.player_external_unavailable_fallback),
                ShadowToast.getTextOfLatestToast());
    }
}

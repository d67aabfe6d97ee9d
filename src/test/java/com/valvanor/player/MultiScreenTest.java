/*
 * Drives the multi-screen screens under Robolectric: the layout chooser opened from the dashboard,
 * the per-pane channel picker and its search, which pane has the sound, the pane menu, and the
 * dark theme. Each test starts a PanelServer, logs in against it and loads live content through
 * the splash, in that order, because the config names the server's URL. Every screen is built
 * through open(), which records its controller in the static built list. closeAll then pauses,
 * stops and destroys each one after the test, so players stop and later changes of night mode
 * recreate nothing. Playback is checked from the server's request log through requested() and from
 * which player each pane's view holds.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.EditText;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.jazzi.tv.R;
import com.valvanor.player.Activities.MultiScreenActivity;
import com.valvanor.player.Activities.MultiScreenFourActivity;
import com.valvanor.player.Activities.MultiScreenOneActivity;
import com.valvanor.player.Activities.MultiScreenThreeActivity;
import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import panelserver.PanelServer;
import unnamed.AccountState;
import unnamed.PrefsHolder;

/** Multi-screen from the dashboard: layout chooser, channel picker per pane, sound, pane menu. */
@RunWith(RobolectricTestRunner.class)
public class MultiScreenTest {
    /**
     * A new server per test; tearDown stops it after the screens are closed.
     */
    private PanelServer server;
    /** Screens built by a test; all are closed after it, so that no later change of night mode recreates them. */
    private static final List<ActivityController<?>> built = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Started before logIn, which puts its base URL into the config.
        server = AppTestSupport.startServer();
        logIn(server);
        loadLiveContent();
    }

    /** Points the app at the stand-in (panel and TMDB) and stores the demo login. */
    static void logIn(PanelServer server) throws Exception {
        // The keys give the panel URL, the TMDB URL under /tmdb on the same server, and turn
        // downloads and VPN on.
        HashMap<String, String> config = new HashMap<>();
        config.put("server_url", server.baseUrl());
        config.put("tmdb_base_url", server.baseUrl() + "/tmdb");
        config.put("downloads_enabled", "true");
        config.put("vpn_enabled", "true");
        AccountState.provider.get(RuntimeEnvironment.getApplication()).applyRemoteConfig(config);
        PrefsHolder prefs = PrefsHolder.get(RuntimeEnvironment.getApplication());
        // commit() writes at once, so the login is stored before the splash reads it.
        prefs.prefs.edit().putString("username", "demo").putString("password", "demo123").commit();
        prefs.setLoggedIn(true);
    }

    /** The splash loads the live content (movies and series unticked) and opens the dashboard. */
    static void loadLiveContent() {
        // The splash is built with no intent, as the plain launch of the app.
        open(SplashActivity.class, null);
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog chooser = ShadowDialog.getLatestDialog();
        // Each click unticks one content type, so only live content is loaded.
        chooser.findViewById(R.id.item_movies).performClick();
        chooser.findViewById(R.id.item_series).performClick();
        chooser.findViewById(R.id.btn_content_ok).performClick();
        // The dashboard starting marks that loading is done.
        awaitStarted(NewDashboardActivity.class);
    }

    @After
    public void tearDown() {
        // Screens close before the server stops, so their players stop while the server still
        // answers.
        closeAll();
        server.stop();
    }

    /** The multi-screen card of the dashboard: the screen it starts, built with its intent. */
    private MultiScreenActivity openFromDashboard() {
        NewDashboardActivity dashboard = open(NewDashboardActivity.class, null);
        // The card does not build the screen; it only starts it, so awaitStarted returns the
        // intent.
        dashboard.findViewById(R.id.card_multiscreen).performClick();
        Intent home = awaitStarted(MultiScreenActivity.class);
        // "Home" is the key the dashboard sends.
        assertEquals("Home", home.getStringExtra("key"));
        // Building the screen from that intent is what shows the layout chooser.
        return open(MultiScreenActivity.class, home);
    }

    /** Builds a screen as Android starts it (null intent: the plain one); closed after the test. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs create, start and resume, as Android does when a screen starts.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        // Recorded so that closeAll destroys it after the test.
        built.add(controller);
        return controller.get();
    }

    /** Closes the screens built; pausing also releases players, whose threads would go on into the next test. */
    static void closeAll() {
        // Pause comes before stop and destroy, the order Android closes a screen in.
        for (ActivityController<?> screen : built) screen.pause().stop().destroy();
        // The list is static, so clearing it keeps the next test from closing screens again.
        built.clear();
    }

    /** A layout as the chooser opens it. */
    private static <T extends Activity> T open(Class<T> screen) {
        // "Dialogue" is the key the chooser sends when it opens a layout.
        return open(screen, new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("key", "Dialogue"));
    }

    /** Picks an item of the pane menu a long press showed. */
    private static void menu(int item) {
        PopupMenu menu = ShadowPopupMenu.getLatestPopupMenu();
        // The listener is called directly with the found item, since no menu view is clicked.
        shadowOf(menu).getOnMenuItemClickListener().onMenuItemClick(menu.getMenu().findItem(item));
    }

    /** The row of a list showing text, once the list has laid it out. */
    static View row(RecyclerView list, String text) {
        // A one-element array holds the result, because the lambda cannot assign a local variable.
        View[] found = new View[1];
        await(() -> {
            // Only the rows the list has laid out are searched, so a row off screen is never
            // found; the last row with the text wins.
            for (int i = 0; i < list.getChildCount(); i++) {
                ArrayList<View> views = new ArrayList<>();
                list.getChildAt(i).findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT);
                if (!views.isEmpty()) found[0] = list.getChildAt(i);
            }
            return found[0] != null;
        });
        return found[0];
    }

    private static View row(Dialog picker, int listId, String text) {
        return row((RecyclerView) picker.findViewById(listId), text);
    }

    /** Taps an empty pane and picks the channel in the picker that opens. */
    private static void fill(View pane, String category, String channel) {
        // Tapping an empty pane opens the picker as the latest dialog.
        pane.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        assertTrue(picker.isShowing());
        // Category first, then channel: the channel list fills only after a category is chosen.
        row(picker, R.id.my_recycler_view, category).performClick();
        row(picker, R.id.channel_rcv, channel).performClick();
        // Choosing a channel closes the picker.
        assertFalse(picker.isShowing());
    }

    static boolean requested(PanelServer server, String path) {
        // Matching by prefix counts a request even when more follows the path.
        return server.requests().stream().anyMatch(line -> line.startsWith("GET " + path));
    }

    @Test
    public void chooserOpensTheChosenLayoutAndItsXCloses() {
        MultiScreenActivity grid = openFromDashboard();
        Dialog chooser = ShadowDialog.getLatestDialog();
        assertTrue(chooser.isShowing());
        // The X closes only the chooser; the grid stays open.
        chooser.findViewById(R.id.img_cancel).performClick();
        assertFalse(chooser.isShowing());
        assertFalse(grid.isFinishing());

        MultiScreenActivity again = openFromDashboard();
        // Picking a layout starts it with the "Dialogue" key and finishes the grid behind it.
        ShadowDialog.getLatestDialog().findViewById(R.id.screen4).performClick();
        assertEquals("Dialogue", awaitStarted(MultiScreenFourActivity.class).getStringExtra("key"));
        assertTrue(again.isFinishing());
        // The chooser is also dismissed when the grid finishes.
        assertFalse(again.optionsDialog.isShowing());
    }

    @Test
    public void twoPanesPlayTheirChannelsAndATapMovesTheSound() {
        openFromDashboard();
        ShadowDialog.getLatestDialog().findViewById(R.id.screen4).performClick();
        // The four-pane screen is built from the intent the chooser started.
        MultiScreenFourActivity two = open(MultiScreenFourActivity.class, awaitStarted(MultiScreenFourActivity.class));

        fill(two.videoBox1Layout, "News", "News One");
        fill(two.videoBox3Layout, "Sports", "Sports One");
        // Requests for channels 1 and 4 show both panes began playing.
        await(() -> requested(server, "/demo/demo123/1") && requested(server, "/demo/demo123/4"));
        // The pane filled last has the sound.
        assertEquals(0f, two.player1.getVolume(), 0f);
        assertEquals(1f, two.player3.getVolume(), 0f);

        // Tapping a filled pane moves the sound to it and mutes the other.
        two.videoBox1Layout.performClick();
        assertEquals(1f, two.player1.getVolume(), 0f);
        assertEquals(0f, two.player3.getVolume(), 0f);
        // The tapped pane's background becomes the focused shape.
        assertEquals(R.drawable.shape_checkbox_focused,
                shadowOf(two.videoBox1Layout.getBackground()).getCreatedFromResId());
    }

    @Test
    public void pickerSearchNarrowsTheChannels() {
        MultiScreenActivity grid = open(MultiScreenActivity.class);
        // Tapping an empty pane opens the picker on its channel list.
        grid.videoBox2.performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        // Waiting for a known channel shows the list is filled before the search is typed.
        row(picker, R.id.channel_rcv, "News One");
        ((EditText) picker.findViewById(R.id.search_chan)).setText("sports");
        // "sports" narrows the list to two channels.
        await(() -> ((RecyclerView) picker.findViewById(R.id.channel_rcv)).getAdapter().getItemCount() == 2);
        row(picker, R.id.channel_rcv, "Sports Two").performClick();
        await(() -> requested(server, "/demo/demo123/5"));
        // The pane's view holds the player created for the channel.
        assertSame(grid.videoView2.getPlayer(), grid.player2);
    }

    @Test
    public void removeReleasesEveryPlayerAndBackLeaves() {
        MultiScreenOneActivity one = open(MultiScreenOneActivity.class);
        // Panes in this layout map to players by slot, not by box number.
        fill(one.videoBox1Layout, "ALL", "News Two");
        fill(one.videoBox3Layout, "Kids", "Kids Fun");
        // Box 3 is slot "two", which plays on player4.
        assertSame(one.playerView3.getPlayer(), one.player4);

        // A long press opens the pane menu.
        one.videoBox3Layout.performLongClick();
        menu(R.id.nav_remove_channel);
        // Removing one pane releases every player, including the one of box 1.
        assertNull(one.player1);
        assertNull(one.player4);

        fill(one.videoBox1Layout, "ALL", "World Report");
        // Back finishes the screen and releases the player filled afterwards.
        one.findViewById(R.id.btn_back_multiscreen).performClick();
        assertTrue(one.isFinishing());
        assertNull(one.player1);
    }

    @Test
    public void editReplacesOnlyThatPanesChannel() {
        MultiScreenActivity grid = open(MultiScreenActivity.class);
        fill(grid.videoBox1, "Kids", "Kids Fun");
        fill(grid.videoBox3, "News", "News One");
        // Kept to check later that editing pane 3 leaves pane 1's player as it was.
        SimpleExoPlayer first = grid.player1;
        grid.videoBox3.performLongClick();
        menu(R.id.nav_edit_channel);
        // Edit releases only pane 3's player before the picker opens.
        assertNull(grid.player3);
        // The edit picker opens on the channel list, so no category is picked first.
        row(ShadowDialog.getLatestDialog(), R.id.channel_rcv, "News Two").performClick();
        await(() -> requested(server, "/demo/demo123/2"));
        assertSame(grid.videoView3.getPlayer(), grid.player3);
        assertSame(first, grid.player1);
    }

    @Test
    public void threePaneLayoutPlaysItsThirdPane() {
        MultiScreenThreeActivity three = open(MultiScreenThreeActivity.class);
        // The third pane of the three-pane layout plays channel 7.
        fill(three.videoBox3, "Kids", "Cartoon Time");
        await(() -> requested(server, "/demo/demo123/7"));
        assertSame(three.videoView3.getPlayer(), three.player3);
    }

    @Test
    public void darkThemeTurnsNightModeOnAndShowsTheDarkImage() throws Exception {
        java.io.File dark = new java.io.File(RuntimeEnvironment.getApplication().getCacheDir(), "dark.png");
        // A 1600 by 4 image whose width identifies it once shown.
        javax.imageio.ImageIO.write(new java.awt.image.BufferedImage(1600, 4, java.awt.image.BufferedImage.TYPE_INT_RGB), "png", dark);
        // The path is stored under darkImage, where the screen looks for the dark image.
        RuntimeEnvironment.getApplication().getSharedPreferences("LPTV_PREF", 0).edit().putString("darkImage", dark.getPath()).commit();
        MultiScreenActivity grid = open(MultiScreenActivity.class); // the stand-in's theme_mode is 1
        // The server's config turns night mode on when the screen opens.
        assertEquals(AppCompatDelegate.MODE_NIGHT_YES, AppCompatDelegate.getDefaultNightMode());
        // The image loads later, so the check waits until it is shown.
        await(() -> grid.rootImage.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) grid.rootImage.getDrawable()).getBitmap().getWidth() == 1600);
    }
}

/*
 * Drives the settings screen under Robolectric against a local PanelServer and checks each setting
 * where another screen uses it: the chosen player launches a movie, the own key reaches cast
 * lookups, the multi-screen layout opens from the dashboard, and so on through device type,
 * language, download volume, account info and EPG shift. setUp starts the server and logs in as
 * demo before opening SettingActivity, so each test begins on a freshly opened settings screen.
 * The static helpers find a tile by its adapter key (tile, value, open) and a dialog row by its
 * title (option, rowValue). tearDown clears process-wide state and closes the opened screens
 * before stopping the server.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.AppTestSupport.awaitAnyStarted;
import static com.valvanor.player.AppTestSupport.awaitStarted;
import static com.valvanor.player.MultiScreenTest.requested;
import static com.valvanor.player.MultiScreenTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.AccountInfoActivity;
import com.valvanor.player.Activities.MovieDetailActivity;
import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.Activities.MultiScreenFiveActivity;
import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SettingActivity;
import com.valvanor.player.Activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

import javax.imageio.ImageIO;

import panelserver.PanelServer;
import unnamed.AccountPrefs;
import unnamed.AppState;
import unnamed.FileOpener;
import unnamed.SettingItem;

/** Each settings tile that changes something, checked in the screen that reads the value. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    /**
     * Started anew for every test; expected URLs are built from its baseUrl, and its request log
     * is searched to prove that a setting reached the network.
     */
    private PanelServer server;
    /**
     * The screen opened in setUp; the instance helpers value, open and text all act on it.
     */
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Must come after the server starts, because openSettings logs in against that server
        // before the screen is built.
        settings = openSettings(server);
    }

    @After
    public void tearDown() {
        AppState.backgroundImage = null; // the theme image test sets it for the whole process
        // Screens opened through MultiScreenTest.open are closed before the server they talk to
        // goes away.
        MultiScreenTest.closeAll();
        server.stop();
    }

    /** Opens the settings as the dashboard does, logged in as demo against the stand-in. */
    static SettingActivity openSettings(PanelServer server) throws Exception {
        // Emptying the cached passwords first means the log-in below starts from the same AppState
        // whatever an earlier test left there.
        AppState.passwords.clear();
        MultiScreenTest.logIn(server);
        return MultiScreenTest.open(SettingActivity.class, null);
    }

    /**
     * Counts up to the adapter position whose item has this key, so a key absent from the list
     * runs the index past the end and throws IndexOutOfBoundsException.
     */
    static View tile(SettingActivity settings, String key) {
        int at = 0;
        while (!settings.settingsAdapter.items.get(at).key.equals(key)) at++;
        RecyclerView grid = settings.settingsGrid;
        // RecyclerView binds view holders only during layout, so the grid is measured and laid out
        // at a fixed 1000 by 4000 pixels; without this findViewHolderForAdapterPosition returns
        // null, and it still does for a tile that falls outside that area.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1000, 4000);
        return grid.findViewHolderForAdapterPosition(at).itemView;
    }

    /** The tile's value line as shown once the settings have the focus again. */
    static String value(SettingActivity settings, String key) {
        // Focus is handed back before the read, so the text comes from the state after that event
        // and not from the first bind.
        settings.onWindowFocusChanged(true);
        return ((TextView) tile(settings, key).findViewById(R.id.tile_value)).getText().toString();
    }

    /**
     * Returns whatever dialog Robolectric saw last; for a tile that starts a screen instead, this
     * may be an older dialog, which is why everyTileOpensADialogOrItsScreen compares it with the
     * one seen before the click.
     */
    static Dialog open(SettingActivity settings, String key) {
        tile(settings, key).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** The row of a settings dialog titled title. */
    static View option(Dialog dialog, String title) {
        // Rows are searched in order and the first exact title match wins; the loop has no bound,
        // so a title that is not there ends in a NullPointerException once getChildAt runs past
        // the last row.
        LinearLayout rows = dialog.findViewById(R.id.dlg_rows);
        for (int i = 0; ; i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.row_title)).getText().toString().equals(title)) return row;
        }
    }

    private String value(String key) {
        return value(settings, key);
    }

    /** The value line of a dialog row. */
    static String rowValue(View row) {
        return ((TextView) row.findViewById(R.id.row_value)).getText().toString();
    }

    private Dialog open(String key) {
        return open(settings, key);
    }

    /**
     * Resolved through the activity, so the expected text is in the same locale the screen shows.
     */
    private String text(int id) {
        return settings.getString(id);
    }

    private MovieDetailActivity openMovie() {
        // Stream 102 with container mp4 is what the play test expects at the end of the URL
        // (…/102.mp4), and the name and extension are what the download test builds the file path
        // from.
        Intent intent = new Intent(settings, MovieDetailActivity.class).putExtra("streamID", 102)
                .putExtra("name", "Demo Movie 2").putExtra("container_extension", "mp4");
        return MultiScreenTest.open(MovieDetailActivity.class, intent);
    }

    @Test
    public void everyTileOpensADialogOrItsScreen() {
        // The list is copied before the loop so that the iteration does not run over the live
        // adapter list while tiles are being clicked.
        assertEquals(18, settings.settingsAdapter.items.size());
        for (SettingItem item : new ArrayList<>(settings.settingsAdapter.items)) {
            Dialog before = ShadowDialog.getLatestDialog();
            Dialog shown = open(item.key);
            // A tile counts as opening a dialog only if the latest dialog changed and is showing;
            // otherwise it must have started an activity, and getNextStartedActivity takes that
            // intent off the queue, so each tile is judged on its own.
            boolean dialog = shown != before && shown.isShowing();
            assertTrue(item.key, dialog || shadowOf(settings).getNextStartedActivity() != null);
            // Closed so that the next tile's check is not made while this dialog is still up.
            if (dialog) shown.dismiss();
        }
    }

    @Test
    public void playerChoiceIsUsedWhenAMoviePlays() {
        // An installed video player app, as the player list and the launcher find it.
        ComponentName app = new ComponentName("org.demo.player", "org.demo.player.Play");
        // Registers the activity with the shadow package manager and gives it a label at both the
        // activity and the application level, so it can be found by that label in the player list.
        ActivityInfo info = shadowOf(settings.getPackageManager()).addActivityIfNotPresent(app);
        info.nonLocalizedLabel = "Demo Player";
        info.applicationInfo.nonLocalizedLabel = "Demo Player";
        // The filter accepts ACTION_VIEW on http data with a video type in the default category.
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("http");
        try {
            // addDataType declares a checked exception for a malformed type; the type here is
            // fixed, so the exception is rethrown as an AssertionError instead of being declared
            // by the test.
            filter.addDataType("video/*");
        } catch (IntentFilter.MalformedMimeTypeException e) {
            throw new AssertionError(e);
        }
        shadowOf(settings.getPackageManager()).addIntentFilterForActivity(app, filter);

        Dialog players = open("playersel");
        // The movies row opens a second dialog, held in playerSelectorDialog; tapping the app's
        // row there must write its label back into the movies row of the first dialog.
        View movies = option(players, text(R.string.settings_player_movies));
        movies.performClick();
        row((RecyclerView) settings.playerSelectorDialog.findViewById(R.id.playersRecycler), "Demo Player").performClick();
        assertEquals("Demo Player", rowValue(movies));

        // Playing must start exactly that component, with the URL made of the server base, the
        // demo credentials, the stream id and its extension.
        openMovie().playCard.performClick();
        Intent play = awaitAnyStarted();
        assertEquals(app, play.getComponent());
        assertEquals(server.baseUrl() + "/movie/demo/demo123/102.mp4", play.getDataString());
    }

    @Test
    public void ownTmdbKeyIsUsedForCastLookups() {
        Dialog tmdb = open("tmdb");
        ((EditText) tmdb.findViewById(R.id.row_input)).setText("my-key");
        // Saving the typed key changes the tile's value line to end with the own-key text.
        tmdb.findViewById(R.id.btn_input_save).performClick();
        assertTrue(value("tmdb").endsWith(text(R.string.set_val_own_key)));

        openMovie();
        // The cast lookup runs in the background, so the server log is polled for a /tmdb/ request
        // that carries the saved key.
        await(() -> server.requests().stream().anyMatch(line -> line.startsWith("GET /tmdb/") && line.contains("api_key=my-key")));
    }

    @Test
    public void multiScreenTileChoosesTheLayoutTheDashboardOpens() {
        Dialog multi = open("multi");
        // Picking the five-screen option closes the dialog at once; the dashboard's multi-screen
        // card must then start that layout with the key Home.
        multi.findViewById(R.id.opt_screen5).performClick();
        assertFalse(multi.isShowing());

        NewDashboardActivity dashboard = MultiScreenTest.open(NewDashboardActivity.class, null);
        dashboard.findViewById(R.id.card_multiscreen).performClick();
        assertEquals("Home", awaitStarted(MultiScreenFiveActivity.class).getStringExtra("key"));
    }

    @Test
    public void speedTestTimesADownloadFromTheServer() {
        Dialog speed = open("speed");
        View result = option(speed, text(R.string.speed_test));
        option(speed, text(R.string.set_val_run_now)).performClick();
        // The result row shows the running text until the timed download ends; after it changes,
        // the text must read as size in N ms (N kbit/s).
        await(() -> !rowValue(result).equals(text(R.string.settings_speed_running)));
        assertTrue(rowValue(result), rowValue(result).matches(".+ in \\d+ ms \\(\\d+ kbit/s\\)"));
        // The timed download is the live-stream list of the logged-in account.
        assertTrue(requested(server, "/player_api.php?username=demo&password=demo123&action=get_live_streams"));
    }

    @Test
    public void updateDownloadsTheFileFromTheServer() {
        // The splash stores the configuration's newest version, its link and the version history.
        MultiScreenTest.open(SplashActivity.class, null);
        // The splash writes app_link into LPTV_PREF when it is done; waiting for a non-empty value
        // means the version tile reads the stored configuration.
        await(() -> !settings.getSharedPreferences("LPTV_PREF", 0).getString("app_link", "").isEmpty());
        assertEquals(text(R.string.set_val_update_available) + " · 1.0", value("version"));

        Dialog versions = open("version");
        // Two rows are expected, one for each entry of the version history the splash stored.
        assertEquals(2, ((LinearLayout) versions.findViewById(R.id.version_rows)).getChildCount());
        versions.findViewById(R.id.btnUpdateNow).performClick();
        Intent install = awaitAnyStarted();
        // Update now downloads the file from app_link and hands it to an intent typed as an
        // Android package, then closes the dialog.
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertTrue(requested(server, "/updates/player-9.9.9.apk"));
        assertFalse(versions.isShowing());
    }

    @Test
    public void updateLinkThatIsNoPackageIsRefused() {
        // The link points to a PNG on the server, so the download succeeds but the file is not a
        // package; the update must show a toast, keep the dialog open and start nothing.
        settings.getSharedPreferences("LPTV_PREF", 0).edit().putString("app_version", "9.9.9")
                .putString("app_link", server.baseUrl() + "/images/logo.png").commit();
        Dialog versions = open("version");
        versions.findViewById(R.id.btnUpdateNow).performClick();
        await(() -> text(R.string.update_not_apk).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(versions.isShowing());
        assertNull(shadowOf(settings).getNextStartedActivity());
    }

    @Test
    public void themeImageMustBeWideEnoughAndBecomesTheBackground() throws Exception {
        option(open("general"), text(R.string.settings_theme_image)).performClick();
        // The grant is delivered by hand, and only after it does the screen start the ACTION_PICK
        // intent.
        settings.onRequestPermissionsResult(201, new String[]{"android.permission.READ_MEDIA_IMAGES"},
                new int[]{PackageManager.PERMISSION_GRANTED});
        Intent pick = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());

        // A 1400-pixel-wide image is refused with the width toast; the 1600-pixel one is then
        // accepted into themeDialog.
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(image(1400))));
        assertEquals(text(R.string.settings_image_width_error), ShadowToast.getTextOfLatestToast());
        File wide = image(1600);
        shadowOf(settings).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(wide)));
        ((RadioButton) settings.themeDialog.findViewById(R.id.rdbLight)).setChecked(true);
        settings.themeDialog.findViewById(R.id.btnSave).performClick();
        assertFalse(settings.themeDialog.isShowing());
        assertEquals(wide.getPath(), settings.getSharedPreferences("LPTV_PREF", 0).getString("lightImage", ""));
        // The light theme is on, so every screen now loads it as its background.
        assertEquals(wide.getPath(), AppState.backgroundImage);
    }

    @Test
    public void deviceTypeTvGivesTheMovieGridItsTvColumns() {
        View device = option(open("general"), text(R.string.settings_device_type));
        device.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3);
        assertEquals(text(R.string.device_type_tv), rowValue(device));
        MovieStreamActivity movies = MultiScreenTest.open(MovieStreamActivity.class, null);
        assertEquals(7, ((GridLayoutManager) movies.streamRecycler.getLayoutManager()).getSpanCount());
    }

    @Test
    public void languageChosenInTheSettingsIsShownThereNextTime() {
        // The default locale is process-wide and choosing a language changes it, so it is put back
        // in finally.
        Locale before = Locale.getDefault();
        try {
            option(open("general"), text(R.string.settings_language)).performClick();
            ListView languages = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
            assertEquals(2, languages.getCount()); // English and the one whose texts ship (values-fr)
            languages.performItemClick(null, 1, 1);
            // A newly opened settings screen, not the one already open, must show the stored
            // choice.
            Dialog general = open(MultiScreenTest.open(SettingActivity.class, null), "general");
            assertEquals("Fran\u00e7ais", rowValue(option(general, text(R.string.settings_language))));
        } finally {
            Locale.setDefault(before);
        }
    }

    /** A device with an SD card besides the phone's own storage. */
    @Implements(className = "android.app.ContextImpl")
    public static class ShadowSdCard extends ShadowContextImpl {
        @Implementation
        protected File[] getExternalFilesDirs(String type) {
            File phone = getExternalFilesDir(type);
            return new File[]{phone, new File(phone.getParentFile(), "sdcard")};
        }
    }

    @Test
    @Config(shadows = ShadowSdCard.class)
    public void downloadsTileSendsNewDownloadsToTheSdCard() {
        // The card path is read back through the shadow, so the test and the app agree on index 1.
        String card = settings.getExternalFilesDirs(null)[1].getAbsolutePath();
        ((AlertDialog) open("downloads")).getListView().performItemClick(null, 1, 1);
        openMovie().findViewById(R.id.tv_download).performClick();
        // The download runs in the background, so the test waits until the file exists at the path
        // FileOpener.movieFile builds from the card, the movie name and the extension.
        await(() -> new File(FileOpener.movieFile(settings, card, "Demo Movie 2", "mp4")).exists());
    }

    @Test
    public void accountInfoFromTheSettingsAsksTheServerAgainOnRefresh() {
        option(open("general"), text(R.string.settings_account_info)).performClick();
        // The account screen is built from the intent that the settings row started, so it gets
        // the same extras.
        AccountInfoActivity account = MultiScreenTest.open(AccountInfoActivity.class, awaitStarted(AccountInfoActivity.class));
        await(() -> account.details.getText().toString().startsWith("Username: demo\nStatus: Active"));
        assertTrue(account.details.getText().toString().contains("\nConnections: 1 of 1\n")); // the account's record
        account.findViewById(R.id.btn_account_refresh).performClick();
        // Refresh must send the same account request again; the exact count of 2 rules out a
        // refresh that reuses the first answer.
        await(() -> server.requests().stream().filter("GET /player_api.php?username=demo&password=demo123"::equals).count() == 2);
    }

    @Test
    public void epgShiftIsStoredAndMarkedWhenTheTileOpensAgain() {
        option(open("epgshift"), "+2 h").performClick();
        // The shift is stored as +2 under setTimeShiftEPG in the account's preferences, and
        // opening the tile again marks that row with a visible check.
        assertEquals("+2", ((SharedPreferences) AccountPrefs.get(settings).prefs).getString("setTimeShiftEPG", ""));
        assertEquals(View.VISIBLE, option(open("epgshift"), "+2 h").findViewById(R.id.row_check).getVisibility());
    }

    /** A PNG file of the given width. */
    private File image(int width) throws Exception {
        // An RGB PNG only 4 pixels tall is enough, since only its width is checked; the width in
        // the name keeps the two sizes from overwriting each other.
        File file = new File(settings.getCacheDir(), "bg" + width + ".png");
        ImageIO.write(new BufferedImage(width, 4, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }
}

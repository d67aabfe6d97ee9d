/*
 * Drives the XMLTV sources screen through Robolectric against a local panel server, whose
 * xmltv.php endpoint serves the guide that gets downloaded. Sources are read and changed through
 * the EpgRepository singleton, which the tests use directly to set up state and check it. A source
 * is added from a dialog on the settings screen, and each source's row opens a menu to edit,
 * reload or delete it; reload and delete then ask for confirmation. The helpers at the end open
 * that menu on the first row and pick an item by id.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.AppTestSupport.awaitStarted;
import static com.valvanor.player.EpgGuideTest.assertRows;
import static com.valvanor.player.EpgGuideTest.clickRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.widget.EditText;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.EpgSourcesActivity;
import com.valvanor.player.Activities.SettingActivity;
import com.valvanor.player.GetterSetter.EpgSource;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPopupMenu;
import org.robolectric.shadows.ShadowToast;

import panelserver.PanelServer;
import unnamed.EpgRepository;
import unnamed.PrefsHolder;

/** External XMLTV guide sources: added from the settings, downloaded into epg.db, reloaded and deleted. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h1600dp")
public class EpgSourcesTest {
    private final Context app = RuntimeEnvironment.getApplication();
    private PanelServer server;
    private String url;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        // Every source here points at the server's own XMLTV endpoint, so its downloads show up in
        // the server's request log.
        url = server.baseUrl() + "/xmltv.php?username=demo&password=demo123";
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private EpgRepository repository() {
        return EpgRepository.getInstance(app);
    }

    @Test
    public void settingsOpenTheSourcesWhereANewSourceIsDownloaded() {
        PrefsHolder.get(app).setLoggedIn(true);
        SettingActivity settings = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // Finds the position of the settings item keyed "epgsrc"; if no such item exists, the loop
        // runs past the end and throws.
        int item = 0;
        while (!settings.settingsAdapter.items.get(item).key.equals("epgsrc")) item++;
        clickRow(settings.settingsGrid, item);
        EpgSourcesActivity sources = Robolectric.buildActivity(EpgSourcesActivity.class, awaitStarted(EpgSourcesActivity.class)).setup().get();
        // With no sources stored, only the empty view shows.
        assertEquals(View.VISIBLE, sources.emptyView.getVisibility());
        sources.findViewById(R.id.btn_add_epg_source).performClick();
        Dialog form = ShadowDialog.getLatestDialog();
        form.findViewById(R.id.btn_epg_source_save).performClick();
        // Saving with both fields empty is refused with a toast, and the same form stays open for
        // the next try.
        assertEquals(app.getString(R.string.epg_source_missing), ShadowToast.getTextOfLatestToast());
        ((EditText) form.findViewById(R.id.epg_source_name)).setText("Mine");
        ((EditText) form.findViewById(R.id.epg_source_url)).setText(url);
        form.findViewById(R.id.btn_epg_source_save).performClick();
        assertRows(sources.list, R.id.row_title, "Mine");
        // The last-updated stamp is empty until the download finishes, so waiting on it waits for
        // the download.
        await(() -> !repository().getSources().get(0).getLastUpdated().isEmpty());
        assertTrue(repository().getChannels("Mine").contains("newsone.demo"));
    }

    @Test
    public void sourceMenuReloadsAndDeletesASource() {
        repository().addSource(new EpgSource("Mine", url, ""));
        EpgSourcesActivity sources = Robolectric.buildActivity(EpgSourcesActivity.class).setup().get();
        // Menu item 2 reloads the source, after a confirmation.
        chooseAndConfirm(sources, 2);
        await(() -> app.getString(R.string.epg_reload_done).equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(repository().getChannels("Mine").contains("newsone.demo"));
        // After a reload, the row's value shows the URL on one line and the stamp under it.
        assertRows(sources.list, R.id.row_value, url + "\n" + app.getString(R.string.epg_source_updated, repository().getSources().get(0).getLastUpdated()));
        // Menu item 3 deletes the source; deleting it also drops the channels stored under its
        // name.
        chooseAndConfirm(sources, 3);
        await(() -> sources.emptyView.getVisibility() == View.VISIBLE);
        assertTrue(repository().getSources().isEmpty());
        assertTrue(repository().getChannels("Mine").isEmpty());
    }

    @Test
    public void sourceMenuEditsASourceWhichKeepsItsProgrammesUnderTheNewName() {
        EpgSource mine = new EpgSource("Mine", url, "");
        repository().addSource(mine);
        // reload downloads in the calling thread and returns true on success, so the channels
        // exist before the screen opens.
        assertTrue(repository().reload(mine));
        EpgSourcesActivity sources = Robolectric.buildActivity(EpgSourcesActivity.class).setup().get();
        // Menu item 1 opens the edit form filled in with the source's current values.
        choose(sources, 1);
        Dialog form = ShadowDialog.getLatestDialog();
        assertEquals(url, ((EditText) form.findViewById(R.id.epg_source_url)).getText().toString());
        ((EditText) form.findViewById(R.id.epg_source_name)).setText("Renamed");
        form.findViewById(R.id.btn_epg_source_save).performClick();
        assertRows(sources.list, R.id.row_title, "Renamed");
        assertTrue(repository().getChannels("Renamed").contains("newsone.demo"));
        // Only the reload above reached xmltv.php: renaming a source with the same URL keeps its
        // channels under the new name without downloading again.
        assertEquals(1, server.requests().stream().filter(line -> line.contains("xmltv.php")).count()); // same URL: not downloaded again
    }

    /** Opens the first source's menu and picks an item. */
    private void choose(EpgSourcesActivity sources, int itemId) {
        // Clicking a source's row shows a popup menu, and the item is picked from it by id rather
        // than by position.
        clickRow(sources.list, 0);
        ShadowPopupMenu.getLatestPopupMenu().getMenu().performIdentifierAction(itemId, 0);
    }

    /** Opens the first source's menu, picks an item and confirms it. */
    private void chooseAndConfirm(EpgSourcesActivity sources, int itemId) {
        choose(sources, itemId);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }
}

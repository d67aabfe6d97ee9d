/*
 * Changes a setting through SettingActivity's dialogs as a user would, then opens the live TV,
 * catch-up or parental screen and checks that the setting took effect there, often through the
 * exact URL the server received. setUp opens settings and loads live content with the SettingsTest
 * and MultiScreenTest helpers, and the open, option, value and rowValue helpers come from
 * SettingsTest. tearDown closes the screens opened through MultiScreenTest before stopping the
 * server.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.AppTestSupport.awaitStarted;
import static com.valvanor.player.MultiScreenTest.requested;
import static com.valvanor.player.MultiScreenTest.row;
import static com.valvanor.player.SettingsTest.open;
import static com.valvanor.player.SettingsTest.option;
import static com.valvanor.player.SettingsTest.rowValue;
import static com.valvanor.player.SettingsTest.value;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.CatchUpActivity;
import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.ParentalControlActivity;
import com.valvanor.player.Activities.SettingActivity;
import com.valvanor.player.Activities.VideoViewActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

import panelserver.PanelServer;
import unnamed.PrefsHolder;

/** Settings tiles read by the live and catch-up screens, checked where those screens play. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w960dp-h1600dp")
public class SettingsPlaybackTest {
    private PanelServer server;
    /**
     * Settings screen opened in setUp; every test changes its tiles and reads their shown values.
     */
    private SettingActivity settings;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        settings = SettingsTest.openSettings(server);
        MultiScreenTest.loadLiveContent();
    }

    @After
    public void tearDown() {
        // Screens opened through MultiScreenTest are closed first, then the server is stopped.
        MultiScreenTest.closeAll();
        server.stop();
    }

    private ChannelLiveActivity live() {
        // Opens live TV with a null intent, so it starts without extras.
        return MultiScreenTest.open(ChannelLiveActivity.class, null);
    }

    private String text(int id) {
        return settings.getString(id);
    }

    /** Live TV with the channel of category playing. */
    private ChannelLiveActivity play(String category, String channel) {
        ChannelLiveActivity live = live();
        // Choosing a category and then a channel starts that channel playing.
        row((RecyclerView) live.findViewById(R.id.category_rcv), category).performClick();
        row((RecyclerView) live.findViewById(R.id.channel_rcv), channel).performClick();
        return live;
    }

    @Test
    public void streamFormatChangesTheLiveUrl() {
        Dialog formats = open(settings, "format");
        option(formats, text(R.string.hls_m3u8)).performClick();
        // Picking an option closes the format dialog, and the tile shows the choice.
        assertFalse(formats.isShowing());
        assertEquals(text(R.string.hls_m3u8), value(settings, "format"));
        play("Sports", "Sports One");
        // Sports One is stream 4, now requested with the .m3u8 extension.
        await(() -> requested(server, "/live/demo/demo123/4.m3u8"));
    }

    /** The row of News One's archive in catch-up; the account's zone puts now at noon, so it is all on one day. */
    private View newsOneArchive(String programme) {
        // The current UTC hour; an offset of 12 - utcHour puts local time at noon: 15 UTC gives
        // GMT-3, 5 UTC gives GMT+7 and 12 UTC gives GMT+0.
        int utcHour = (int) (System.currentTimeMillis() / 3600000L % 24);
        // commit writes synchronously, so the zone is stored before CatchUpActivity reads it.
        PrefsHolder.get(settings).prefs.edit().putString("timezone", "GMT" + (utcHour > 12 ? "-" : "+") + Math.abs(12 - utcHour)).commit();
        CatchUpActivity catchUp = MultiScreenTest.open(CatchUpActivity.class, null);
        // Choosing News One fills the detail list with its archive.
        row(catchUp.streamsRecycler, "News One").performClick();
        return row(catchUp.detailsRecycler, programme);
    }

    @Test
    public void catchUpFormatChangesTheTimeshiftUrl() {
        option(open(settings, "catchupformat"), text(R.string.hls_m3u8)).performClick();
        assertEquals(text(R.string.hls_m3u8), value(settings, "catchupformat"));
        newsOneArchive("News Hour").performClick();
        // With HLS chosen, the timeshift URL for the archived programme ends in /1.m3u8.
        assertTrue(awaitStarted(VideoViewActivity.class).getStringExtra("url").endsWith("/1.m3u8"));
    }

    @Test
    public void timeFormatIsUsedForTheArchiveTimes() {
        View time = option(open(settings, "general"), text(R.string.settings_time_format));
        time.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_12h).performClick();
        assertEquals(text(R.string.settings_time_12h), rowValue(time));
        View programme = newsOneArchive("News Hour");
        // The archive times are shown in 12-hour form once item_12h is chosen.
        assertEquals("11:00 AM - 12:00 PM", ((TextView) programme.findViewById(R.id.programme_time)).getText().toString());
    }

    @Test
    public void decoderChoiceIsUsedByTheLivePlayer() {
        Dialog player = open(settings, "playerset");
        View live = option(player, text(R.string.settings_decoder_live));
        live.performClick();
        // Sets the live decoder to hardware only.
        ShadowDialog.getLatestDialog().findViewById(R.id.item_hardware).performClick();
        assertEquals(text(R.string.player_decoder_hardware_only), rowValue(live));
        // The player dialog is closed before live TV opens.
        player.findViewById(R.id.dlg_close).performClick();
        ChannelLiveActivity screen = play("News", "News One");
        // Playing a channel sets the live screen's decoderMode to hardware.
        await(() -> "hardware".equals(screen.decoderMode));
    }

    @Test
    public void loadingStyleIsUsedByTheLiveScreen() {
        View style = option(open(settings, "general"), text(R.string.settings_loading_style));
        style.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.item_spinner).performClick();
        assertEquals(text(R.string.settings_loading_spinner), rowValue(style));
        // With the spinner style chosen, the live screen opens without detailed loading.
        assertFalse(live().isDetailedLoading);
    }

    @Test
    public void lockedCategoryAsksForThePin() {
        open(settings, "parental");
        // With no PIN set yet, the tile opens ParentalControlActivity directly, and the screen is
        // built from that start.
        ParentalControlActivity parental = MultiScreenTest.open(ParentalControlActivity.class, awaitStarted(ParentalControlActivity.class));
        parental.checkBox.performClick();
        Dialog back = ShadowDialog.getLatestDialog();
        back.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(back.isShowing() || parental.checkBox.isChecked()); // Back undoes the tick
        // Ticking again opens the PIN dialog, where both fields must hold the same PIN.
        parental.checkBox.performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.pin_input)).setText("4321");
        ((EditText) pin.findViewById(R.id.pin_repeat)).setText("4321");
        pin.findViewById(R.id.btn_pin_ok).performClick();
        // Locks Sports by clicking the child whose text matches; each child is cast to TextView.
        for (int i = 0; i < parental.categories.getChildCount(); i++) {
            View lock = parental.categories.getChildAt(i);
            if (((TextView) lock).getText().toString().equals("Sports")) lock.performClick();
        }
        // The tile now reports that a PIN is set.
        assertEquals(text(R.string.set_val_pin_set), value(settings, "parental"));
        // With a PIN set, the tile asks for it before opening the screen.
        assertNotNull(open(settings, "parental").findViewById(R.id.row_input));

        ChannelLiveActivity live = live();
        // Sports is now locked, so choosing it asks for the PIN; the correct PIN closes the
        // dialog.
        row((RecyclerView) live.findViewById(R.id.category_rcv), "Sports").performClick();
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.edt_category_password)).setText("4321");
        ask.findViewById(R.id.bt_save_password).performClick();
        assertFalse(ask.isShowing());
        row((RecyclerView) live.findViewById(R.id.channel_rcv), "Sports One").performClick();
        // Once unlocked, the channel plays and its stream is requested from the server.
        await(() -> requested(server, "/demo/demo123/4"));
    }
}

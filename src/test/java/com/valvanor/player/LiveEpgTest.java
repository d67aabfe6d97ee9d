/*
 * Checks the live screen's guide panes: now and next from get_short_epg replies, and channels
 * given a guide from an external XMLTV source. Replies are fed straight into EpgResponseHandler,
 * built on the live screen from LiveScreenBase, and its text fields are read back. Times are set
 * so that the account's time zone, not the device's, decides which programme runs now. Assignments
 * are stored in the EPG_ASSIGNMENTS prefs under epg_<streamId>_source and epg_<streamId>_channel,
 * and the sources are held in EpgRepository.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;
import com.valvanor.player.GetterSetter.EpgSource;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Base64;
import java.util.TimeZone;

import unnamed.EpgRepository;
import unnamed.EpgResponseHandler;
import unnamed.PrefsHolder;

/** Live TV's guide: now/next selection and external XMLTV sources (assigning a channel, reloading). */
@RunWith(RobolectricTestRunner.class)
public class LiveEpgTest extends LiveScreenBase {

    /**
     * Builds one listing the way get_short_epg sends it: a Base64 title, with start and stop as
     * epoch seconds in strings.
     */
    private static String programme(String title, long start, long stop) {
        return "{\"title\":\"" + Base64.getEncoder().encodeToString(title.getBytes()) + "\",\"start_timestamp\":\""
                + start + "\",\"stop_timestamp\":\"" + stop + "\"}";
    }

    /** get_short_epg replies at 12:20 in the account's time zone, five hours off the device's: the
     *  programme running across noon is the current one; a listing without times is skipped. */
    @Test
    public void nowAndNextAtAnAfternoonTime() {
        // Epoch seconds cut down to the whole minute.
        long now = System.currentTimeMillis() / 60000 * 60;
        // Minutes of offset that make the account's local time 12:20, kept in -719..720. For
        // example, at 17:05 UTC: floorMod(740 - 1025, 1440) = 1155, which is over 720, so it
        // becomes -285 and is written as "GMT-04:45".
        int offset = Math.floorMod(12 * 60 + 20 - (int) (now / 60 % 1440), 1440);
        offset = offset > 720 ? offset - 1440 : offset;
        PrefsHolder.get(app).prefs.edit().putString("timezone", String.format("GMT%s%02d:%02d", offset < 0 ? "-" : "+",
                Math.abs(offset) / 60, Math.abs(offset) % 60)).commit();
        // The device zone is moved five hours the other way from the account's, so the times shown
        // are right only if they are read in the account's zone.
        TimeZone.setDefault(TimeZone.getTimeZone("GMT" + (offset < 0 ? "+" : "-") + "05:00"));
        open();
        // The first listing has a title but no times and is skipped. The others run 11:00-11:50,
        // 11:50-12:50 and 12:50-14:00 in the account's time, and the middle one spans 12:20.
        String reply = "{\"epg_listings\":[{\"title\":\"\"}," + programme("Morning Show", now - 80 * 60, now - 30 * 60) + ","
                + programme("Lunch News", now - 30 * 60, now + 30 * 60) + ","
                + programme("Afternoon Film", now + 30 * 60, now + 100 * 60) + "]}";
        new EpgResponseHandler(live).onResponse(reply);
        assertEquals("Now: Lunch News", text(R.id.tv_EPG1_program_player));
        assertEquals("11:50-12:50", text(R.id.tv_EPG1_date_player));
        assertEquals("Next: Afternoon Film", text(R.id.tv_EPG2_program_player));
        // The bar's position is the minutes since 11:50 (30 unless the clock turned meanwhile).
        long elapsed = System.currentTimeMillis() / 60000 - (now / 60 - 30);
        assertEquals(String.format("%02d:%02d", elapsed / 60, elapsed % 60),
                ((View) live.customProgressBar).createAccessibilityNodeInfo().getContentDescription().toString());
        // A programme is current from its first minute on.
        long minute = System.currentTimeMillis() / 60000 * 60;
        // The earlier listings are dropped so the next reply is judged on its own.
        live.shortEpgList.clear();
        // A programme starting at exactly this minute already counts as now.
        new EpgResponseHandler(live).onResponse("{\"epg_listings\":[" + programme("Starts Now", minute, minute + 3600) + "]}");
        assertEquals("Now: Starts Now", text(R.id.tv_EPG1_program_player));
        // A reply without listings shows the placeholders, not the last channel's programme.
        new EpgResponseHandler(live).onResponse("{}");
        assertEquals(app.getString(R.string.player_epg_now_no_program), text(R.id.tv_EPG1_program_player));
    }

    @Test
    public void assignedGuideSourceFillsTheInfoPane() {
        // The source is downloaded before the screen opens, so its channels are ready to pick.
        EpgSource source = new EpgSource("Stand-in", server.baseUrl() + "/xmltv.php?username=demo&password=demo123", "");
        EpgRepository.getInstance(app).addSource(source);
        assertTrue(EpgRepository.getInstance(app).reload(source));
        open();
        View row = play("World Report");
        // World Report has no guide yet, so the no-guide pane shows.
        await(() -> live.findViewById(R.id.ll_no_guide_EPG).getVisibility() == View.VISIBLE);
        row.findViewById(R.id.btn_assign_epg).performClick();
        AlertDialog sources = (AlertDialog) ShadowDialog.getLatestDialog();
        // Picks the first source, which opens the channel picker for it.
        shadowOf(sources.getListView()).performItemClick(0);
        Dialog picker = ShadowDialog.getLatestDialog();
        RecyclerView channels = picker.findViewById(R.id.rvChannels);
        await(() -> channels.getAdapter() != null);
        ((EditText) picker.findViewById(R.id.etSearch)).setText("newsone");
        // The list is measured and laid out by hand so that its rows exist as children to click.
        channels.measure(0, 0);
        channels.layout(0, 0, 400, 400);
        channels.getChildAt(0).performClick();
        // Stream 3, World Report, is now assigned the chosen channel.
        assertEquals("newsone.demo", app.getSharedPreferences("EPG_ASSIGNMENTS", 0).getString("epg_3_channel", ""));
        await(() -> text(R.id.tv_EPG11_program).equals("News Now"));
        // The picker's remove button drops the assignment, and the pane has no guide again.
        row.findViewById(R.id.btn_assign_epg).performClick();
        shadowOf(((AlertDialog) ShadowDialog.getLatestDialog()).getListView()).performItemClick(0);
        // The picker's remove button drops the assignment, so the channel key is gone and the
        // no-guide pane comes back.
        ShadowDialog.getLatestDialog().findViewById(R.id.btnRemoveAssignment).performClick();
        assertFalse(app.getSharedPreferences("EPG_ASSIGNMENTS", 0).contains("epg_3_channel"));
        assertEquals(View.VISIBLE, live.findViewById(R.id.ll_no_guide_EPG).getVisibility());
    }

    @Test
    public void staleGuideSourceIsReloadedFromItsButtonAndItsAssignmentRemoved() {
        String url = "/xmltv.php?username=demo&password=demo123";
        // The source is stored with an empty last-updated stamp, so it counts as stale and the
        // pane offers a reload.
        EpgRepository.getInstance(app).addSource(new EpgSource("Stand-in", server.baseUrl() + url, ""));
        app.getSharedPreferences("EPG_ASSIGNMENTS", 0).edit().putString("epg_1_source", "Stand-in")
                .putString("epg_1_channel", "newsone.demo").commit();
        open();
        View row = play("News One");
        View reload = live.findViewById(R.id.btn_reload_epg);
        await(() -> reload.getVisibility() == View.VISIBLE);
        reload.performClick();
        await(() -> text(R.id.tv_EPG11_program).equals("News Now"));
        // Two downloads of this URL in total: one made before the click and the reload's.
        assertEquals(2, requests(url));
        row.findViewById(R.id.btn_assign_epg).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        await(() -> app.getString(R.string.epg_assign_removed).equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(app.getSharedPreferences("EPG_ASSIGNMENTS", 0).contains("epg_1_source"));
    }
}

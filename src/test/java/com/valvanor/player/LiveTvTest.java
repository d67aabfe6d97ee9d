/*
 * Robolectric tests of the Live TV screen's category and channel lists: opening categories,
 * playing and zapping, favourites, recents, PIN locks, sort orders, search, per-category loading
 * and per-user favourites. Rows are found by their text through LiveScreenBase.row, and channels()
 * reads the names in live.channelList. sort opens the sort dialog, picks a radio option and
 * confirms. longPress locks a category, or unlocks it with a PIN. The PIN comes from
 * AccountState's provider, and locks are read from LPTV_PREF.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static java.util.Arrays.asList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.NewDashboardActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import unnamed.AccountPrefs;
import unnamed.AccountState;
import unnamed.AppState;
import unnamed.DownloadResult;
import unnamed.FileOpener;
import unnamed.PrefsHolder;

/** Live TV's lists: categories, channels, locks, order, search, favourites and recents. */
@RunWith(RobolectricTestRunner.class)
public class LiveTvTest extends LiveScreenBase {

    private void sort(int option) {
        // The sort dialog's confirm button has the id bt_save_password.
        live.findViewById(R.id.itemSort).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(option).performClick();
        dialog.findViewById(R.id.bt_save_password).performClick();
    }

    @Test
    public void dashboardToCategoriesPlayZapFavouriteAndNowNext() {
        open();
        // Waiting for the "Kids" row makes sure the category list has loaded before it is counted.
        row(R.id.category_rcv, "Kids");
        // The six category rows are News, Sports and Kids, plus ALL, FAVOURITES and RECENTLY
        // WATCHED.
        assertEquals(6, ((RecyclerView) live.findViewById(R.id.category_rcv)).getAdapter().getItemCount());
        // The screen opens on News, the first category.
        assertEquals(asList("News One", "News Two", "World Report"), channels());
        row(R.id.category_rcv, "Sports").performClick();
        assertEquals(asList("Sports One", "Sports Two"), channels());
        play("Sports One");
        // Sports One is stream 4.
        await(() -> requests("/demo/demo123/4") > 0);
        assertTrue(ChannelLiveActivity.player.getPlayWhenReady());
        // Overlay now/next from get_short_epg; info pane from the cached guide.
        await(() -> text(R.id.tv_EPG1_program_player).equals("Now: Live Football"));
        assertEquals("Next: Post-Match Talk", text(R.id.tv_EPG2_program_player));
        assertEquals("Live Football", text(R.id.tv_EPG11_program));
        assertEquals(1, ((ViewGroup) live.findViewById(R.id.ll_epg_upcoming)).getChildCount());

        // Next zaps to Sports Two, stream 5, whose guide has no next programme.
        live.findViewById(R.id.next_btn).performClick();
        await(() -> requests("/demo/demo123/5") > 0);
        await(() -> text(R.id.tv_EPG1_program_player).equals("Now: Cycling Live"));
        assertEquals(app.getString(R.string.player_epg_next_no_program), text(R.id.tv_EPG2_program_player));
        assertEquals("Sports Two", text(R.id.channelName));
        // Sports Two is favourited from the heart icon on its row.
        row(R.id.channel_rcv, "Sports Two").findViewById(R.id.iv_favourite).performClick();
        live.findViewById(R.id.exo_prev_btn).performClick();
        // Previous goes back to stream 4, and the player's mediaUri is exactly the server base URL
        // followed by /demo/demo123/4.
        assertEquals(server.baseUrl() + "/demo/demo123/4", live.playbackState.mediaUri.toString());
        assertEquals("Sports One", text(R.id.channelName));

        row(R.id.category_rcv, "FAVOURITES").performClick();
        // FAVOURITES holds only Sports Two, and RECENTLY WATCHED lists only Sports One.
        assertEquals(asList("Sports Two"), channels());
        row(R.id.category_rcv, "RECENTLY WATCHED").performClick();
        assertEquals(asList("Sports One"), channels());
    }

    @Test
    public void lockedCategoryIsSkippedLeftOutOfAllAndOpensWithThePin() {
        // The LPTV_PREF entry "1" set to true locks category 1, News, and the PIN is set to
        // "1234".
        lptv("1", true);
        AccountState.provider.get(app).setPin("1234");
        open();
        // The locked News category is skipped, so the screen opens on Sports.
        assertEquals(asList("Sports One", "Sports Two"), channels());
        row(R.id.category_rcv, "ALL").performClick();
        // ALL leaves out the channels of the locked category.
        assertEquals(asList("Sports One", "Sports Two", "Kids Fun", "Cartoon Time"), channels());
        row(R.id.category_rcv, "News").performClick();
        Dialog pin = ShadowDialog.getLatestDialog();
        ((EditText) pin.findViewById(R.id.edt_category_password)).setText("0000");
        pin.findViewById(R.id.bt_save_password).performClick();
        // A wrong PIN shows a toast and keeps ALL's four channels.
        assertEquals(app.getString(R.string.wrong_category_password), ShadowToast.getTextOfLatestToast());
        assertEquals(4, channels().size());
        ((EditText) pin.findViewById(R.id.edt_category_password)).setText("1234");
        // The same dialog stays open for another try, and the right PIN opens News.
        pin.findViewById(R.id.bt_save_password).performClick();
        assertEquals(asList("News One", "News Two", "World Report"), channels());
    }

    /** Long-presses a category and confirms the lock, or the unlock with the PIN typed. */
    private void longPress(String category, String pin) {
        row(R.id.category_rcv, category).performLongClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        // For an unlock, the alert's view is the PIN field. For a lock, no PIN is typed.
        if (pin != null) ((EditText) shadowOf(dialog).getView()).setText(pin);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The helper waits for the dialog to close so the next step sees the updated lock.
        await(() -> !dialog.isShowing());
    }

    @Test
    public void longPressLocksACategoryAndUnlocksItWithThePin() {
        AccountState.provider.get(app).setPin("1234");
        open();
        // Locking needs no PIN, and it hides News from ALL right away.
        longPress("News", null);
        row(R.id.category_rcv, "ALL").performClick();
        assertEquals(asList("Sports One", "Sports Two", "Kids Fun", "Cartoon Time"), channels());
        // A wrong PIN shows a toast and leaves News locked. "1234" then unlocks it.
        longPress("News", "0000");
        assertEquals(app.getString(R.string.category_pin_wrong), ShadowToast.getTextOfLatestToast());
        longPress("News", "1234");
        row(R.id.category_rcv, "News").performClick(); // no PIN asked
        assertEquals(asList("News One", "News Two", "World Report"), channels());
    }

    @Test
    public void sortOrdersApplyToTheListAndToLaterCategories() {
        open();
        row(R.id.category_rcv, "ALL").performClick();
        // Z-A orders the ALL channels by name in descending order.
        sort(R.id.rb_ztoa);
        assertEquals(asList("World Report", "Sports Two", "Sports One", "News Two", "News One", "Kids Fun", "Cartoon Time"),
                channels());
        // Normal order restores the order the server returned.
        sort(R.id.rb_normal);
        assertEquals(asList("News One", "News Two", "World Report", "Sports One", "Sports Two", "Kids Fun", "Cartoon Time"),
                channels());
        // A-Z also applies to categories opened later, and it is saved as "A-Z" under liveSort.
        sort(R.id.rb_atoz);
        row(R.id.category_rcv, "Kids").performClick();
        assertEquals(asList("Cartoon Time", "Kids Fun"), channels());
        assertEquals("A-Z", AccountPrefs.get(app).prefs.getString("liveSort", ""));
    }

    @Test
    public void searchNarrowsChannelsAndCategories() {
        open();
        live.findViewById(R.id.itemSearch).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.searchLayout2).getVisibility());
        ((EditText) live.findViewById(R.id.search_view_stream)).setText("two");
        assertEquals(asList("News Two"), channels());
        ((EditText) live.findViewById(R.id.search_view_cat)).setText("spo");
        // The category filter is applied asynchronously, so the test waits for the adapter to hold
        // a single row.
        await(() -> ((RecyclerView) live.findViewById(R.id.category_rcv)).getAdapter().getItemCount() == 1);
        row(R.id.category_rcv, "Sports");
    }

    @Test
    public void categoryLoadingModeFetchesACategoryAndSearchesAllFromTheStore() {
        NewDashboardActivity dashboard = loadContent();
        // The setup runs after the splash's load: category_loading is turned on, the stored
        // streams are emptied and isLiveAllLoaded is cleared, so the screen has to fetch each
        // category from the API.
        config("category_loading", "true");
        AppState.allData.setLiveStreams(new ArrayList<>());
        lptv("isLiveAllLoaded", false);
        openFrom(dashboard);
        await(() -> channels().size() == 3);
        // The News channels come from the get_live_streams request for category_id 1.
        assertTrue(requests("/player_api.php?username=demo&password=demo123&action=get_live_streams&category_id=1") > 0);
        row(R.id.category_rcv, "ALL").performClick();
        // With no search text, ALL shows a hint to search instead of a list.
        assertEquals(app.getString(R.string.search_channels_hint), text(R.id.tv_noStream));
        // Searching ALL reads the store, which holds the category once even when onCreate and onResume both asked.
        ((EditText) live.findViewById(R.id.search_view_stream)).setText("news");
        // "news" matches News One and News Two but not World Report, so the search goes by name.
        assertEquals(asList("News One", "News Two"), channels());
    }

    @Test
    public void favouritesBelongToTheUser() {
        open();
        // World Report is favourited while "demo" is logged in.
        play("World Report").findViewById(R.id.iv_favourite).performClick();
        android.content.Intent intent = live.getIntent();
        // After switching to "family", the screen is rebuilt from the same intent, and that user's
        // FAVOURITES is empty.
        login("family", "family123");
        start(intent);
        row(R.id.category_rcv, "FAVOURITES").performClick();
        assertTrue(channels().isEmpty());
        assertEquals(app.getString(R.string.no_record_found), text(R.id.tv_noStream));
        // Logging back in as "demo" brings back World Report, so favourites are kept for each
        // user.
        login("demo", "demo123");
        start(intent);
        row(R.id.category_rcv, "FAVOURITES").performClick();
        assertEquals(asList("World Report"), channels());
    }

    @Test
    public void accountWithSeveralConnectionsPlaysWhileADownloadRuns() {
        login("family", "family123");
        PrefsHolder.get(app).prefs.edit().putString("max_connections", "3").commit(); // as the login stores it
        open();
        // A movie download for "family" is queued first. Playing World Report, stream 3, must
        // still send its request while the download runs.
        FileOpener.fetch(app).enqueue(new DownloadResult(server.baseUrl() + "/movie/family/family123/105.mp4",
                FileOpener.movieFile(app, "Quiet River", "mp4")), null, null);
        play("World Report");
        await(() -> requests("/family/family123/3") > 0);
    }
}

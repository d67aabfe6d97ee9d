/*
 * Robolectric tests that drive ChannelLiveActivity's player through clicks, key events and
 * broadcasts, after LiveScreenBase has logged in "demo", loaded content and opened the Live TV
 * screen. They check the visible views, the static ChannelLiveActivity.player, the saved
 * preferences and the GET lines the test server logged. awaitWithClock waits on behaviour the
 * screen posts with a delay, such as retries, hiding panels and closing dialogs, because it moves
 * the main looper's clock. Plain await covers everything else. The controller built by
 * LiveScreenBase is destroyed in tearDown, unless a test destroys it itself and sets it to null.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.graphics.Insets;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowInsets;

import com.google.android.exoplayer2.Player;
import com.jazzi.tv.R;
import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.LoginUsernamePasswordActivity;
import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SeriesCategoryActivity;
import com.valvanor.player.Activities.SettingActivity;
import com.valvanor.player.Activities.SplashActivity;
import com.valvanor.player.track_selection_dialog.TrackSelectionDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowToast;

import unnamed.AccountPrefs;

/** Live TV's player: full screen, errors, settings, audio sync, PiP, network loss, VPN and the toolbar. */
@RunWith(RobolectricTestRunner.class)
public class LivePlayerTest extends LiveScreenBase {

    @Test
    public void secondClickGoesFullScreenAndBackReturnsThenLeaves() {
        open();
        // play() returns the row of the channel now playing, and a second click on that same row
        // switches to full screen, which hides both the "first" layout and the toolbar.
        play("News One").performClick();
        await(() -> live.findViewById(R.id.first).getVisibility() == View.GONE);
        assertEquals(View.GONE, live.findViewById(R.id.rl_toolbar).getVisibility());
        // In full screen, Back only leaves full screen and keeps the activity running.
        live.onBackPressed();
        assertEquals(View.VISIBLE, live.findViewById(R.id.first).getVisibility());
        // On a phone a tap on the small player goes full screen too, and the player's back arrow returns.
        live.findViewById(R.id.rl_nst_player_sky_layout).performClick();
        assertEquals(View.GONE, live.findViewById(R.id.first).getVisibility());
        // The player's controls take the system bars' insets, so they reach none of its children.
        WindowInsets bars = new WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 48, 0, 0)).build();
        assertFalse(live.controlView.dispatchApplyWindowInsets(bars).hasSystemWindowInsets());
        // The player's own back arrow leaves full screen the same way Back does, so the activity
        // must not be finishing afterwards.
        live.findViewById(R.id.image_view_exo_player_back).performClick();
        assertEquals(View.VISIBLE, live.findViewById(R.id.first).getVisibility());
        assertFalse(live.isFinishing());
        // Outside full screen, Back finishes the activity and releases the static player, which
        // leaves ChannelLiveActivity.player null.
        live.onBackPressed();
        assertTrue(live.isFinishing());
        assertNull(ChannelLiveActivity.player);
        controller.pause().stop().destroy(); // the closed screen's receivers go with it
        // Setting the controller to null keeps tearDown from pausing, stopping and destroying the
        // same activity a second time.
        controller = null;
        // After destroy, the screen's closeReceiver must no longer be registered for the
        // "closeNoInternetActivity" action.
        assertFalse(shadowOf((Application) app).getReceiversForIntent(new Intent("closeNoInternetActivity")).contains(live.closeReceiver));
    }

    @Test
    public void failingStreamIsRetriedFiveTimesThenShowsTheErrorAndZappingKeepsTheSuffix() {
        // With the LPTV_PREF entry "UUU" set to "x", stream requests end in "x", so channel 1 is
        // fetched as /demo/demo123/1x.
        lptv("UUU", "x");
        open();
        play("News One");
        View error = live.findViewById(R.id.playbackErrorView);
        // The first failure switches the user agent and retries at once, then five timed retries.
        awaitWithClock(() -> error.getVisibility() == View.VISIBLE);
        // Seven requests: the first attempt, the immediate retry with the other user agent, and
        // five timed retries (1 + 1 + 5).
        assertEquals(7, requests("/demo/demo123/1x"));
        // Channel up zaps to stream 2, and the new request keeps the same suffix: "2x".
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CHANNEL_UP));
        await(() -> requests("/demo/demo123/2x") > 0);
    }

    @Test
    public void loadingAndDebugOverlaysAndTheSettingsPopup() {
        // With debugInfo on in the account prefs, the debug overlay shows text that begins with
        // "DEC " once playback reports its decoder.
        AccountPrefs.get(app).prefs.edit().putBoolean("debugInfo", true).commit();
        open();
        play("News One");
        // While the channel loads, the overlay shows the string prefix followed by the stream id,
        // 1 for News One.
        assertEquals(app.getString(R.string.loading_channel_id_prefix) + " 1", text(R.id.tv_loading_content_id));
        await(() -> live.debugInfoText.getText().toString().startsWith("DEC "));
        live.findViewById(R.id.exo_settings).performClick();
        live.settingsPopupView.findViewById(R.id.settings_item_speed).performClick();
        ((ViewGroup) live.settingsPopupView.findViewById(R.id.settings_sub_items)).getChildAt(4).performClick();
        assertEquals(1.5f, ChannelLiveActivity.player.getPlaybackParameters().speed, 0f);
        // The old player reference is kept so the test can show that a decoder change builds a new
        // player.
        Object before = ChannelLiveActivity.player;
        // The popup is closed here only if the speed choice left it open, so the next click on
        // settings opens it afresh.
        if (live.settingsPopup.isShowing()) live.settingsPopup.dismiss();
        live.findViewById(R.id.exo_settings).performClick();
        live.settingsPopupView.findViewById(R.id.settings_item_decoder).performClick();
        ((ViewGroup) live.settingsPopupView.findViewById(R.id.settings_sub_items)).getChildAt(2).performClick();
        assertEquals("software", AccountPrefs.get(app).getDecoderMode());
        assertNotSame(before, ChannelLiveActivity.player);
    }

    @Test
    public void volumeKeysShowTheLevelAndAudioSyncKeysSetADelayKeptPerChannel() {
        open();
        play("News One");
        live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP));
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // The expected percentage uses integer division, so a volume of 8 out of 15 gives 800 / 15
        // = 53.
        int percent = audio.getStreamVolume(AudioManager.STREAM_MUSIC) * 100 / audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        assertEquals(app.getString(R.string.player_volume, percent), live.playerView.messageText.getText().toString());
        // Once the audio-sync panel is open, D-pad right raises the delay. Three presses show 150,
        // so each press adds 50 ms.
        live.findViewById(R.id.exo_audio_sync).performClick();
        for (int i = 0; i < 3; i++) live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT));
        assertEquals(app.getString(R.string.player_audio_sync_positive, 150), text(live.audioSyncView, R.id.audio_sync_value));
        // The panel hides itself after a delay, which is why the clock has to move.
        awaitWithClock(() -> live.audioSyncView.getVisibility() == View.GONE);
        // The next channel starts with an offset of 0, and going back restores 150, so the offset
        // is stored for each channel.
        live.findViewById(R.id.next_btn).performClick();
        assertEquals(0, live.audioOffsetMs);
        live.findViewById(R.id.exo_prev_btn).performClick();
        assertEquals(150, live.audioOffsetMs);
    }

    @Test
    public void readyStreamOffersAspectRatioTracksPauseAndPictureInPicture() {
        // The picture-in-picture system feature is declared on the shadow package manager so that
        // the screen offers PiP.
        shadowOf(app.getPackageManager()).setSystemFeature("android.software.picture_in_picture", true);
        open();
        play("News One");
        // The stand-in's stream is an hour of WAV audio: one audio track.
        awaitWithClock(() -> ChannelLiveActivity.player.getPlaybackState() == Player.STATE_READY);
        View aspect = live.findViewById(R.id.aspect_ratio), pip = live.findViewById(R.id.btn_pip);
        // Once the stream is ready, both the aspect-ratio button and the PiP button are enabled.
        assertTrue(aspect.isEnabled() && pip.isEnabled());
        int mode = live.playerView.getResizeMode();
        // Each click moves the player view to another resize mode.
        aspect.performClick();
        assertNotEquals(mode, live.playerView.getResizeMode());
        live.findViewById(R.id.exo_quality).performClick();
        // Idling the main looper lets the dialog fragment's transaction commit before the fragment
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(live.getSupportFragmentManager().getFragments().get(0) instanceof TrackSelectionDialog);
        live.findViewById(R.id.exo_settings).performClick();
        live.settingsPopupView.findViewById(R.id.settings_item_audio).performClick();
        ViewGroup audio = live.settingsPopupView.findViewById(R.id.settings_sub_items);
        assertEquals(2, audio.getChildCount()); // "Auto" and the track (which no decoder here can play)
        live.settingsPopup.dismiss();
        // Play/pause toggles playWhenReady off, and a second click turns it back on.
        live.findViewById(R.id.exo_play_pause).performClick();
        assertFalse(ChannelLiveActivity.player.getPlayWhenReady());
        live.findViewById(R.id.exo_play_pause).performClick();
        assertTrue(ChannelLiveActivity.player.getPlayWhenReady());
        pip.performClick();
        assertTrue(live.isInPictureInPictureMode());
        // Once the PiP mode change is reported, a "media_control" broadcast with control_type 2
        // pauses playback.
        live.onPictureInPictureModeChanged(true, app.getResources().getConfiguration());
        app.sendBroadcast(new Intent("media_control").putExtra("control_type", 2));
        await(() -> !ChannelLiveActivity.player.getPlayWhenReady());
    }

    @Test
    public void longPressOnPipSwitchesAutoPipOnAndLeavingTheAppThenEntersIt() {
        shadowOf(app.getPackageManager()).setSystemFeature("android.software.picture_in_picture", true);
        open();
        play("News One");
        // The test waits until the stream is actually playing before it turns auto PiP on.
        awaitWithClock(() -> ChannelLiveActivity.player.isPlaying());
        // A long press on the PiP button turns auto PiP on and confirms it with a toast. After
        // that, leaving the app through onUserLeaveHint enters PiP.
        live.findViewById(R.id.btn_pip).performLongClick();
        assertEquals(app.getString(R.string.player_auto_pip_on), ShadowToast.getTextOfLatestToast());
        live.onUserLeaveHint();
        assertTrue(live.isInPictureInPictureMode());
    }

    @Test
    public void networkLossShowsTheDialogAndItClosesWhenTheNetworkIsBack() {
        open();
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // This takes the first network callback registered with the shadow ConnectivityManager,
        // assuming it is the screen's, and calls it directly to simulate the network being lost
        // and coming back.
        ConnectivityManager.NetworkCallback callback = shadowOf(manager).getNetworkCallbacks().iterator().next();
        callback.onLost(null);
        await(() -> live.noWifiDialog.isShowing());
        assertEquals(app.getString(R.string.check_connection), text(live.noWifiDialog.getWindow().getDecorView(), R.id.txtMessage));
        callback.onAvailable(null);
        // The dialog closes with a delay after the network returns, so the clock has to move.
        awaitWithClock(() -> !live.noWifiDialog.isShowing());
    }

    @Test
    public void activeVpnStopsTheGuideRequestWithTheAlertUntilItIsOff() {
        NewDashboardActivity dashboard = loadContent();
        // network_required is set after the splash's load, because that load replaces the remote
        // configuration values.
        config("network_required", "true");
        openFrom(dashboard);
        ConnectivityManager manager = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities vpn = ShadowNetworkCapabilities.newInstance();
        shadowOf(vpn).addTransportType(NetworkCapabilities.TRANSPORT_VPN);
        // The active network now reports a VPN transport, which is seen when a channel row is
        // clicked.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), vpn);
        row(R.id.channel_rcv, "News One").performClick();
        await(() -> live.vpnAlertDialog != null && live.vpnAlertDialog.isShowing());
        assertEquals("VPN required", text(live.vpnAlertDialog.getWindow().getDecorView(), R.id.txtTitle));
        // While the VPN alert is up, the guide request for stream 1 is never sent.
        assertEquals(0, requests("/player_api.php?username=demo&password=demo123&action=get_short_epg&limit=100&stream_id=1"));
        // Capabilities without VPN, followed by a CONNECTIVITY_CHANGE broadcast, hide the alert.
        // Restoring the VPN transport and broadcasting again shows it once more.
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), ShadowNetworkCapabilities.newInstance());
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        await(() -> !live.vpnAlertDialog.isShowing());
        shadowOf(manager).setNetworkCapabilities(manager.getActiveNetwork(), vpn);
        app.sendBroadcast(new Intent("android.net.conn.CONNECTIVITY_CHANGE"));
        await(() -> live.vpnAlertDialog.isShowing());
        // The alert's close-app button finishes the screen.
        live.vpnAlertDialog.findViewById(R.id.btnCloseApp).performClick();
        assertTrue(live.isFinishing());
    }

    @Test
    public void toolbarCardsRefreshTheGuideAndOpenTheirScreens() {
        open();
        live.findViewById(R.id.itemRefreshTvGuide).performClick();
        // Two xmltv requests are expected: one from the splash's load and one from the refresh.
        await(() -> requests("/xmltv.php?username=demo&password=demo123") == 2);
        // cards and screens pair up by index: each card click must start the activity class at the
        // same position.
        int[] cards = {R.id.itemHome, R.id.itemSettings, R.id.tabMovies, R.id.tabSeries, R.id.itemRefreshAll};
        Class<?>[] screens = {NewDashboardActivity.class, SettingActivity.class, MovieStreamActivity.class,
                SeriesCategoryActivity.class, SplashActivity.class};
        for (int i = 0; i < cards.length; i++) {
            live.findViewById(cards[i]).performClick();
            awaitStarted((Class<? extends Activity>) screens[i]);
        }
        live.findViewById(R.id.itemLogout).performClick();
        // Logout asks for confirmation first, and only the yes button leads to the login screen.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout_yes).performClick();
        awaitStarted(LoginUsernamePasswordActivity.class);
    }
}

/*
 * Robolectric tests of ChannelLiveActivity as driven by a remote: D-pad keys, media-session
 * buttons, the saved dim level and a subtitle file returned by a picker. fullScreen plays a
 * channel and clicks its row again. key sends a single ACTION_DOWN and returns whether the
 * activity handled it. button feeds a media-button intent to the platform MediaSession through
 * reflection. brightness reads the window's screenBrightness attribute.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.media.session.MediaSession;
import android.media.session.MediaSessionManager.RemoteUserInfo;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;

import com.jazzi.tv.R;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.AppState;

/** Live TV by remote: D-pad zapping in full screen, media-session buttons, the saved dim level, a picked subtitle file. */
@RunWith(RobolectricTestRunner.class)
public class LiveRemoteTest extends LiveScreenBase {

    /** Plays the channel and goes full screen with its second click. */
    private void fullScreen(String channel) {
        // play() returns the row it clicked, and clicking that row a second time goes full screen.
        // Full screen is detected by topLayout being GONE.
        play(channel).performClick();
        await(() -> live.topLayout.getVisibility() == View.GONE);
    }

    private boolean key(int code) {
        return live.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
    }

    @Test
    public void dpadZapsInFullScreenOnTvAndOtherwiseShowsTheController() {
        open();
        fullScreen("News One");
        // With AppState.isTv set, D-pad up and down zap channels in full screen, but only while
        // the controller is hidden.
        AppState.isTv = true;
        // The controller is hidden first, because while it is shown, up and down move focus
        // instead of zapping.
        live.playerView.hideController();
        assertTrue(key(KeyEvent.KEYCODE_DPAD_DOWN));
        // Down zaps to the next channel, stream 2, "News Two". Up then comes back to "News One".
        await(() -> requests("/demo/demo123/2") > 0);
        assertEquals("News Two", text(R.id.channelName));
        live.playerView.hideController(); // the zap stops the old stream, which brings it up
        assertTrue(key(KeyEvent.KEYCODE_DPAD_UP));
        await(() -> "News One".equals(text(R.id.channelName)));
        // Left/right do not zap: the first press brings up the controller.
        live.playerView.hideController();
        // Left is still reported as handled, but it only brings up the controller.
        assertTrue(key(KeyEvent.KEYCODE_DPAD_LEFT));
        await(() -> live.playerView.isControllerFullyVisible());
        // With the controller up, up/down move focus and do not zap.
        key(KeyEvent.KEYCODE_DPAD_DOWN);
        assertEquals("News One", text(R.id.channelName));
    }

    @Test
    public void mediaSessionButtonsZapNextAndPrevious() throws Exception {
        open();
        play("News One");
        // The media-session next button zaps to stream 2, and the previous button comes back.
        button(KeyEvent.KEYCODE_MEDIA_NEXT);
        await(() -> "News Two".equals(text(R.id.channelName)));
        await(() -> requests("/demo/demo123/2") > 0);
        button(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        await(() -> "News One".equals(text(R.id.channelName)));
    }

    /** A media-button intent as the system hands it to the session (Robolectric has no router). */
    private void button(int code) throws Exception {
        // The app's session wrapper returns the platform MediaSession as an Object, so it is cast.
        MediaSession session = (MediaSession) live.mediaSession.getMediaSession();
        // dispatchMediaButton is not public, so it is looked up by its parameter types and made
        // accessible.
        Method dispatch = MediaSession.class.getDeclaredMethod("dispatchMediaButton", RemoteUserInfo.class, Intent.class);
        dispatch.setAccessible(true);
        Intent intent = new Intent(Intent.ACTION_MEDIA_BUTTON)
                .putExtra(Intent.EXTRA_KEY_EVENT, new KeyEvent(KeyEvent.ACTION_DOWN, code));
        // The call passes sender info of package "android", pid 0 and uid 1000 along with the
        // intent, the way the system would hand it over.
        dispatch.invoke(session, new RemoteUserInfo("android", 0, 1000), intent);
    }

    @Test
    public void savedDimLevelDimsOnlyTheFullScreenPlayer() {
        // The dim level is read from the "live_player" preferences under "livePlayerDimLevel".
        app.getSharedPreferences("live_player", 0).edit().putInt("livePlayerDimLevel", 6).commit();
        open();
        // Outside full screen, the window's brightness is left at BRIGHTNESS_OVERRIDE_NONE.
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, brightness(), 0f);
        fullScreen("News One");
        // In full screen the brightness is the level divided by 15: 6 / 15 = 0.4.
        assertEquals(6 / 15f, brightness(), 0.001f);
        live.onBackPressed();
        assertEquals(WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE, brightness(), 0f);
    }

    @Test
    public void pickedSubtitleFileIsCopiedToTheCacheForThePlayer() throws Exception {
        open();
        play("News One");
        File srt = new File(app.getFilesDir(), "news.srt");
        // A single SRT cue, written as the file the picker will return.
        Files.write(srt.toPath(), "1\n00:00:01,000 --> 00:00:02,000\nHello\n".getBytes());
        // Request code 2 with RESULT_OK and the file's URI delivers the picked subtitle to the
        // screen.
        live.onActivityResult(2, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(srt)));
        // The player's subtitleUri points at the copy, which keeps the file's name and all of its
        // bytes.
        File copy = new File(live.playbackState.subtitleUri.getPath());
        assertEquals("news.srt", copy.getName());
        assertArrayEquals(Files.readAllBytes(srt.toPath()), Files.readAllBytes(copy.toPath()));
    }

    private float brightness() {
        return live.getWindow().getAttributes().screenBrightness;
    }
}

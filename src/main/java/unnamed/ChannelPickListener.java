/*
 * Turns a picked channel into playback on one pane of a multi-screen activity. streamUrl builds
 * the address from the screen's credentials and format, and play attaches a fresh ExoPlayer to the
 * pane's view. onChannelPicked chooses the activity class by code and the pane by the activity's
 * stored key. Each branch releases the pane's old player before assigning the new one, so a pane
 * never keeps two. The code must match the activity's real class, because each branch casts
 * activity.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.valvanor.player.Activities.MultiScreenActivity;
import com.valvanor.player.Activities.MultiScreenFiveActivity;
import com.valvanor.player.Activities.MultiScreenFourActivity;
import com.valvanor.player.Activities.MultiScreenOneActivity;
import com.valvanor.player.Activities.MultiScreenTwoActivity;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;

/**
 * Plays the channel picked for a pane. The code names the screen: 16 MultiScreenActivity, 17
 * MultiScreenFiveActivity, 18 MultiScreenFourActivity, 19 MultiScreenOneActivity, 20 and 21
 * MultiScreenThree/TwoActivity. The pane is the slot key the screen stored before the picker opened.
 */
public final class ChannelPickListener {
    /**
     * Selects the activity class to cast to; any code other than 16 to 19 is treated as
     * MultiScreenTwoActivity.
     */
    public final int code;
    public final Activity activity;

    public ChannelPickListener(int code, Activity activity) {
        this.code = code;
        this.activity = activity;
    }

    /** Stream URL in the chosen format: ".m3u8"/".ts" under /live/, anything else the plain path. */
    public static String streamUrl(Activity activity, String server, String user, String pass, String format, int streamId) {
        String tail = user + "/" + pass + "/" + streamId;
        // Example: user "u", pass "p", id 5 and format ".ts" give server + "/live/u/p/5.ts"; any
        // other format, null included, gives server + "/u/p/5".
        String url = ".m3u8".equals(format) || ".ts".equals(format)
                ? server + "/live/" + tail + format : server + "/" + tail;
        // The suffix from AppState is appended in both cases.
        return url + AppState.getUrlSuffix(activity);
    }

    /** A new player on the pane's view, playing url; the pane's "add channel" hint is hidden. */
    public static SimpleExoPlayer play(Activity activity, PlayerView view, View addHint, String url) {
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(activity).build();
        view.setPlayer(player);
        view.setVisibility(View.VISIBLE);
        // Panes passed null have no hint to hide.
        if (addHint != null) addHint.setVisibility(View.GONE);
        player.setMediaItem(MediaItem.fromUri(url));
        player.prepare();
        // Playback starts by itself once preparation finishes.
        player.setPlayWhenReady(true);
        return player;
    }

    /** Replaces the pane's player with one for the channel, then clicks the pane so it gets the sound. */
    public void onChannelPicked(LiveStreamGetterSetter channel) {
        int id = channel.getStream_id();
        // Every branch assigns box, which the click at the end needs.
        View box;
        switch (code) {
            case 16: {
                MultiScreenActivity a = (MultiScreenActivity) activity;
                String url = streamUrl(a, a.serverUrl, a.username, a.password, a.streamFormat, id);
                switch (a.streamKey) {
                    case "one": a.releasePlayer1(); a.player1 = play(a, a.videoView1, a.container1, url); box = a.videoBox1; break;
                    case "two": a.releasePlayer2(); a.player2 = play(a, a.videoView2, a.container2, url); box = a.videoBox2; break;
                    case "three": a.releasePlayer3(); a.player3 = play(a, a.videoView3, a.container3, url); box = a.videoBox3; break;
                    // Any key other than "one", "two" or "three" lands on pane 4.
                    default: a.releasePlayer4(); a.player4 = play(a, a.videoView4, a.container4, url); box = a.videoBox4; break;
                }
                break;
            }
            case 17: {
                MultiScreenFiveActivity a = (MultiScreenFiveActivity) activity;
                String url = streamUrl(a, a.serverUrl, a.username, a.password, a.streamFormat, id);
                if (a.streamKey.equals("one")) {
                    a.releasePlayer1(); a.player1 = play(a, a.videoView1, null, url); box = a.videoBox1;
                } else {
                    // Any key but "one" plays on view 3 and box 3 but keeps the instance in
                    // player2.
                    a.releasePlayer2(); a.player2 = play(a, a.videoView3, null, url); box = a.videoBox3;
                }
                break;
            }
            case 18: {
                MultiScreenFourActivity a = (MultiScreenFourActivity) activity;
                // This family names the server field serverAddress and the pane key screenKey.
                String url = streamUrl(a, a.serverAddress, a.username, a.password, a.streamFormat, id);
                if (a.screenKey.equals("one")) {
                    a.releasePlayer1(); a.player1 = play(a, a.playerView1, a.addChannel1Layout, url); box = a.videoBox1Layout;
                } else {
                    // Any key but "one" uses pane 3.
                    a.releasePlayer3(); a.player3 = play(a, a.playerView3, a.addChannel3Layout, url); box = a.videoBox3Layout;
                }
                break;
            }
            case 19: {
                // Slot "two" is box 3 with player4, "three" box 2 with player2, "four" box 4 with player3.
                MultiScreenOneActivity a = (MultiScreenOneActivity) activity;
                String url = streamUrl(a, a.serverAddress, a.username, a.password, a.streamFormat, id);
                switch (a.screenKey) {
                    case "one": a.releasePlayer1(); a.player1 = play(a, a.playerView1, a.addChannel1Layout, url); box = a.videoBox1Layout; break;
                    case "two": a.releasePlayer4(); a.player4 = play(a, a.playerView3, a.addChannel3Layout, url); box = a.videoBox3Layout; break;
                    case "three": a.releasePlayer2(); a.player2 = play(a, a.playerView2, a.addChannel2Layout, url); box = a.videoBox2Layout; break;
                    default: a.releasePlayer3(); a.player3 = play(a, a.playerView4, a.addChannel4Layout, url); box = a.videoBox4Layout; break;
                }
                break;
            }
            // Codes 20 and 21 both land here, as does any unknown code; the cast fails if the
            // activity is another class.
            default: {
                MultiScreenTwoActivity a = (MultiScreenTwoActivity) activity;
                String url = streamUrl(a, a.serverUrl, a.username, a.password, a.streamFormat, id);
                switch (a.streamKey) {
                    case "one": a.releasePlayer1(); a.player1 = play(a, a.videoView1, a.container1, url); box = a.videoBox1; break;
                    case "two": a.releasePlayer2(); a.player2 = play(a, a.videoView2, a.container2, url); box = a.videoBox2; break;
                    // Keys other than "one" and "two" use pane 3.
                    default: a.releasePlayer3(); a.player3 = play(a, a.videoView3, a.container3, url); box = a.videoBox3; break;
                }
            }
        }
        // performClick runs the box's listener synchronously, after the new player is already in
        // place.
        box.performClick();
    }
}

/*
 * onCreate works out the stream type and URL from the extras, plays it through PlayerHelper, and
 * resumes from WatchProgressStore. Each change of item runs beforeStreamChange (save and reset),
 * then play, refreshControls, onStreamChanged (resume) and afterStreamChange (controls), in that
 * order. onStop releases the player after saving the position, and onStart replays the same item,
 * because streamStarted and streamUrl survive the release. Player.Listener callbacks drive the
 * loading overlay, up to three retries and the advance to the next episode. Static fields and
 * public members are shared with helper classes such as PlayerControlListener and PlayerTickTask.
 */
package com.valvanor.player.CustomPlayerUI;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.app.RemoteAction;
import android.content.BroadcastReceiver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Icon;
import android.media.audiofx.LoudnessEnhancer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.jazzi.tv.R;
import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.GetterSetter.EpisodeGetterSetter;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;
import com.valvanor.player.GetterSetter.MovieStreamsGetterSetter;
import com.valvanor.player.track_selection_dialog.TrackSelectionDialog;
import com.valvanor.player.utility.BaseActivity;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import unnamed.AccountPrefs;
import unnamed.AccountState;
import unnamed.ApiRequest;
import unnamed.AppState;
import unnamed.ChannelHistoryDb;
import unnamed.EpisodeAdapter;
import unnamed.PlayerBroadcastReceiver;
import unnamed.PlayerControlListener;
import unnamed.PlayerHelper;
import unnamed.PlayerHolder;
import unnamed.PlayerTickTask;
import unnamed.PrefsHolder;
import unnamed.RequestQueueHolder;
import unnamed.TimeFormatUtils;
import unnamed.WatchProgressStore;
import unnamed.WindowInsetsPadder;

/**
 * The built-in full-screen player for movies ("movie", "latestMovie"), episodes ("series"), live
 * channels ("live") and downloaded files ("download", extra "url"). Extras: id, name, type,
 * position, isLive, container_extension, startFromBeginning. Next/previous move through
 * movieStreams, episodes or liveStreams (PlayerControlListener); the watch position of movies and
 * episodes is saved every 5 s and resumed.
 */
public class PlayerActivity extends BaseActivity implements Player.Listener {
    /**
     * Only the list that matches streamType is filled in onCreate, and currentIndex indexes into
     * that list.
     */
    public static List liveStreams = new ArrayList();
    public static List movieStreams = new ArrayList();
    public static List episodes = new ArrayList();
    /** The player while a stream plays; a downloaded file plays in playerHolder instead. */
    public static SimpleExoPlayer exoPlayer;
    /** Only read by class-initialisation leftovers elsewhere; never created here. */
    public static LoudnessEnhancer loudnessEnhancer;
    public static boolean isStopped;
    /** Set once the user moved to another item inside the player. */
    public static boolean streamChanged;
    /**
     * Static, so onCreate resets it along with streamChanged for each new player screen.
     */
    public static boolean isScreenLocked;
    public static boolean hideControllerOnTap = true;
    public static boolean isControllerShown;

    public final PlayerHelper playerHelper = new PlayerHelper();
    public PlayerHolder playerHolder;
    public DefaultTrackSelector trackSelector;
    public CustomStyledPlayerView playerView;
    public TextView titleView;
    public TextView nowPlayingView;
    public TextView durationView;
    public TextView infoView;
    public TextView speedView;
    public TextView bufferView;
    public TextView networkView;
    public View topBar;
    public View statsView;
    public View loadingView;
    public TimeBar timeBar;

    /**
     * "live", "series", "download", "latestMovie", or "movie" for any other value, since the
     * default branch treats an unknown type as a movie.
     */
    public String streamType = "";
    public String streamFormat = "";
    public String streamUrl = "";
    /**
     * The kind handed to PlayerHelper.play: "embed", "m3u8" or "mp4".
     */
    public String mediaType = "";
    public String serverUrl = "";
    public String username = "";
    public String password = "";
    public int currentIndex;
    /**
     * Counts attempts at the current URL; reset to 0 on STATE_READY and when the next episode
     * starts.
     */
    public int retryCount;
    /**
     * Set after the first play, so that onStart knows an item can be replayed after onStop
     * released the player.
     */
    public boolean streamStarted;
    public boolean startFromBeginning;
    public boolean useShortBuffer;

    public final Handler handler = new Handler(Looper.getMainLooper());
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    /** Non-null while the stats overlay runs (PlayerTickTask 2). */
    public Handler progressHandler;
    public final Handler seekHandler = new Handler(Looper.getMainLooper());
    /** Hides the controls of a playing downloaded file (PlayerTickTask 0, on handler). */
    public final Runnable autoHide = new PlayerTickTask(this, 0);

    /** Duration from the last session, forced into the time bar while the player has none. */
    public long durationOverride;
    public int durationRetries;
    public long lastSampleTime;
    public long speedTime;
    public double speed;
    public final AtomicLong bytesCounter = new AtomicLong();

    /** The "resumed at" notice, dismissed by PlayerTickTask 3. */
    public Dialog dialog;
    /** A-B repeat: 0 off, 1 A set (seekPosition), 2 looping from seekEnd back to seekPosition. */
    public int seekState;
    public long seekPosition = C.TIME_UNSET;
    public long seekEnd = C.TIME_UNSET;

    public boolean vpnCheckPrimary;
    public String[] vpnCheckSecondary;
    public Dialog vpnDialog;
    public String connectedMessage;
    public String disconnectedMessage;
    /**
     * null until the first network report, which onCreate leaves unset, so the first "connected"
     * report shows nothing.
     */
    public Boolean lastConnected;
    /**
     * The channel whose short EPG was asked for last; replies for any other id are ignored.
     */
    public int infoStreamId;

    /**
     * Created with the activity, registered in onCreate and unregistered in onDestroy.
     */
    public final BroadcastReceiver connectivityReceiver = new PlayerBroadcastReceiver(this, 1);
    public final BroadcastReceiver closeReceiver = new PlayerBroadcastReceiver(this, 2);
    public BroadcastReceiver mediaControlReceiver;

    /** Trims the URL and escapes its spaces. */
    public static String prepareUrl(String url) {
        // For example, " host/movie/a b.mp4 " becomes "host/movie/a%20b.mp4"; no other character
        // is escaped.
        return url.trim().replace(" ", "%20");
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_player);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        hideSystemUi();
        playerView = findViewById(R.id.player_view);
        titleView = findViewById(R.id.player_title);
        nowPlayingView = findViewById(R.id.player_now_playing);
        infoView = findViewById(R.id.player_info);
        speedView = findViewById(R.id.player_speed);
        bufferView = findViewById(R.id.player_buffer);
        networkView = findViewById(R.id.player_network_state);
        topBar = findViewById(R.id.player_top_bar);
        statsView = findViewById(R.id.player_stats);
        loadingView = findViewById(R.id.player_loading);
        // Both views come from the controller layout inside playerView, not from the activity
        // layout.
        durationView = playerView.findViewById(R.id.exo_duration);
        timeBar = playerView.findViewById(R.id.exo_progress);
        playerView.setOnApplyWindowInsetsListener(new WindowInsetsPadder(this, 1));
        playerView.setControllerVisibilityListener(new StyledPlayerControlView.VisibilityListener() {
            @Override
            public void onVisibilityChange(int visibility) {
                onControllerVisibility(visibility);
            }
        });
        findViewById(R.id.btn_player_back).setOnClickListener(new PlayerControlListener(this, 4));
        findViewById(R.id.btn_player_next).setOnClickListener(new PlayerControlListener(this, 0));
        findViewById(R.id.btn_player_prev).setOnClickListener(new PlayerControlListener(this, 1));
        findViewById(R.id.btn_player_tracks).setOnClickListener(new PlayerControlListener(this, 2));
        findViewById(R.id.btn_player_lock).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                lockScreen();
            }
        });
        findViewById(R.id.btn_player_repeat).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRepeat();
            }
        });
        findViewById(R.id.btn_player_info).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleStats();
            }
        });

        WatchProgressStore.init(this);
        AccountState account = AccountState.provider.get(this);
        serverUrl = account.getServerUrl();
        vpnCheckPrimary = account.isNetworkRequired();
        vpnCheckSecondary = account.getFallbackUrls();
        username = PrefsHolder.get(this).prefs.getString("username", "");
        password = PrefsHolder.get(this).prefs.getString("password", "");
        streamFormat = AccountPrefs.get(this).prefs.getString("StreamFormat", "");
        connectedMessage = getString(R.string.player_network_connected);
        disconnectedMessage = getString(R.string.player_network_disconnected);
        // Both are static and outlive an earlier player screen, so each new screen starts with
        // them false.
        isScreenLocked = false;
        streamChanged = false;

        Intent intent = getIntent();
        String type = intent.getStringExtra("type");
        // isLive overrides type, and a missing type counts as a movie.
        streamType = intent.getBooleanExtra("isLive", false) ? "live" : (type == null ? "movie" : type);
        currentIndex = intent.getIntExtra("position", 0);
        startFromBeginning = intent.getBooleanExtra("startFromBeginning", false);
        int id = intent.getIntExtra("id", 0);
        titleView.setText(intent.getStringExtra("name"));
        String suffix = AppState.getUrlSuffix(this);
        switch (streamType) {
            case "live":
                useShortBuffer = true;
                liveStreams = AppState.allData.getLiveStreamGetterSetters();
                // A linear scan by stream id in which the last match wins; if the id is not found,
                // currentIndex keeps the "position" extra.
                for (int i = 0; i < liveStreams.size(); i++) {
                    if (((LiveStreamGetterSetter) liveStreams.get(i)).getStream_id() == id) currentIndex = i;
                }
                streamUrl = liveUrl(id);
                loadStreamInfo(username, id, password);
                break;
            case "series":
                // The adapter's static list is shared as is, and null becomes an empty list so
                // that the size checks below hold.
                episodes = EpisodeAdapter.episodes == null ? new ArrayList() : EpisodeAdapter.episodes;
                mediaType = "embed";
                // An index past the end of the list falls back to "mp4" as the container.
                String ext = currentIndex < episodes.size() ? ((EpisodeGetterSetter) episodes.get(currentIndex)).getContainer_extension() : "mp4";
                streamUrl = serverUrl + "/series/" + username + "/" + password + "/" + id + "." + ext + suffix;
                break;
            case "download":
                mediaType = "mp4";
                streamUrl = intent.getStringExtra("url");
                break;
            default:
                // "movie" and "latestMovie": the list the movie was picked from, to step through.
                List list = "latestMovie".equals(streamType) ? AppState.allData.getLatestMovieStreamsGetterSetters()
                        : (indexOf(MovieStreamActivity.allMovies, id) >= 0 ? MovieStreamActivity.allMovies
                        : AppState.allData.getMovieStreamsGetterSetters());
                movieStreams = list;
                // This is -1 when the id is missing from the chosen list; currentStreamId then
                // falls back to the intent's id.
                currentIndex = indexOf(list, id);
                mediaType = "mp4";
                streamUrl = prepareUrl(serverUrl + "/movie/" + username + "/" + password + "/" + id + "."
                        + intent.getStringExtra("container_extension") + suffix);
        }
        register(connectivityReceiver, "android.net.conn.CONNECTIVITY_CHANGE");
        register(closeReceiver, "closeNoInternetActivity");

        // Playback starts before onStreamChanged, which returns without seeking while getPlayer()
        // is still null.
        playerHelper.play(this, Uri.parse(streamUrl), mediaType);
        refreshControls();
        streamStarted = true;
        onStreamChanged();
        afterStreamChange();
        uiHandler.postDelayed(new PlayerTickTask(this, 4), 5000L);
    }

    /**
     * Returns the first position whose stream id matches, or -1. Every element is cast to
     * MovieStreamsGetterSetter, so only movie lists may be passed.
     */
    static int indexOf(List list, int streamId) {
        for (int i = 0; i < list.size(); i++) {
            if (((MovieStreamsGetterSetter) list.get(i)).getStream_id() == streamId) return i;
        }
        return -1;
    }

    /** The live URL shapes of PlayerControlListener: "native"/other, or ".m3u8". */
    String liveUrl(int id) {
        String suffix = AppState.getUrlSuffix(this);
        // Also sets mediaType. With ".m3u8" the URL is serverUrl/live/user/pass/id.m3u8 plus the
        // suffix; any other format gives serverUrl/user/pass/id plus the suffix, played as
        // "embed".
        if (streamFormat.equals(".m3u8")) {
            mediaType = "m3u8";
            return prepareUrl(serverUrl + "/live/" + username + "/" + password + "/" + id + ".m3u8" + suffix);
        }
        mediaType = "embed";
        return prepareUrl(serverUrl + "/" + username + "/" + password + "/" + id + suffix);
    }

    public SimpleExoPlayer getPlayer() {
        // exoPlayer, when set, wins over playerHolder's player; the result is null when neither
        // exists, and every caller checks for that.
        if (exoPlayer != null) return exoPlayer;
        return playerHolder == null ? null : playerHolder.player;
    }

    /** Id of the item now playing (stream id or episode id), 0 for a downloaded file. */
    public int currentStreamId() {
        switch (streamType) {
            case "live":
                // Reads liveStreams at currentIndex with no bounds check.
                return ((LiveStreamGetterSetter) liveStreams.get(currentIndex)).getStream_id();
            case "series":
                return currentIndex < episodes.size() ? ((EpisodeGetterSetter) episodes.get(currentIndex)).getEpisodeID() : getIntent().getIntExtra("id", 0);
            case "download":
                return 0;
            default:
                return currentIndex >= 0 ? ((MovieStreamsGetterSetter) movieStreams.get(currentIndex)).getStream_id() : getIntent().getIntExtra("id", 0);
        }
    }

    /** The progress store's type of the current item, or null when nothing is stored. */
    String progressType() {
        if (streamType.equals("series")) return "series";
        if (streamType.equals("movie") || streamType.equals("latestMovie")) return "movie";
        return null;
    }

    /** Saves the position of the item being left and stops its A-B loop. */
    public void beforeStreamChange() {
        SimpleExoPlayer player = getPlayer();
        // The position is saved under the current item's id, so this must run before currentIndex
        // changes.
        if (player != null) updateProgress(player.getCurrentPosition(), player.getDuration());
        clearRepeat();
        nowPlayingView.setVisibility(View.GONE);
    }

    /** Enables next/previous according to the position in the list. */
    public void refreshControls() {
        int size = streamType.equals("live") ? liveStreams.size() : streamType.equals("series") ? episodes.size()
                : streamType.equals("download") ? 0 : movieStreams.size();
        View prev = findViewById(R.id.btn_player_prev);
        View next = findViewById(R.id.btn_player_next);
        prev.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
        next.setVisibility(size > 1 ? View.VISIBLE : View.GONE);
        prev.setEnabled(currentIndex > 0);
        prev.setAlpha(currentIndex > 0 ? 1f : 0.4f);
        next.setEnabled(currentIndex < size - 1);
        next.setAlpha(currentIndex < size - 1 ? 1f : 0.4f);
    }

    /**
     * Resumes the new item at its saved position (the first item only when startFromBeginning is
     * not set) and takes its saved duration for the time bar.
     */
    public void onStreamChanged() {
        durationOverride = 0L;
        durationRetries = 0;
        loadingView.setVisibility(View.VISIBLE);
        String type = progressType();
        SimpleExoPlayer player = getPlayer();
        // Live and downloaded items have no saved progress, so only the loading view is shown for
        // them.
        if (type == null || player == null) return;
        int id = currentStreamId();
        // A started episode is listed under RECENTLY WATCHED of the series screen.
        if (type.equals("series") && currentIndex < episodes.size()) new ChannelHistoryDb(this).addRecentEpisode((EpisodeGetterSetter) episodes.get(currentIndex), id, ((EpisodeGetterSetter) episodes.get(currentIndex)).getTitle(), username);
        durationOverride = WatchProgressStore.get().getDuration(id, type);
        long position = WatchProgressStore.get().getPosition(id, type);
        // startFromBeginning applies only to the item the screen opened with; streamChanged
        // becomes true after any move or replay.
        boolean restart = startFromBeginning && !streamChanged;
        // Nearly finished items start again.
        if (restart || position <= 0L || (durationOverride > 0L && position >= durationOverride * 95L / 100L)) return;
        player.seekTo(position);
        showResumeNotice(position);
    }

    /** Starts the duration fix and shows the controls for the new item. */
    public void afterStreamChange() {
        if (durationOverride > 0L) uiHandler.post(new PlayerTickTask(this, 1));
        // The controls stay hidden while the screen is locked.
        if (!isScreenLocked) playerView.showController();
    }

    void showResumeNotice(long position) {
        // Only one notice is kept, since a new item replaces the notice of the previous one.
        if (dialog != null) dialog.dismiss();
        dialog = new AlertDialog.Builder(this)
                .setMessage(getString(R.string.player_resumed_at, TimeFormatUtils.formatDuration(position)))
                .setPositiveButton(R.string.player_start_over, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface d, int which) {
                        SimpleExoPlayer player = getPlayer();
                        if (player != null) player.seekTo(0L);
                    }
                }).create();
        dialog.show();
        uiHandler.postDelayed(new PlayerTickTask(this, 3), 5000L);
    }

    /** Plays the episode after the current one, if any. */
    public void playNextEpisode() {
        // At the last episode, or with an empty list, nothing happens.
        if (currentIndex >= episodes.size() - 1) return;
        // Runs before currentIndex moves, so the position is saved for the episode being left.
        beforeStreamChange();
        ++currentIndex;
        EpisodeGetterSetter episode = (EpisodeGetterSetter) episodes.get(currentIndex);
        titleView.setText(episode.getTitle());
        mediaType = "embed";
        streamUrl = serverUrl + "/series/" + username + "/" + password + "/" + episode.getEpisodeID() + "."
                + episode.getContainer_extension() + AppState.getUrlSuffix(this);
        playerHelper.play(this, Uri.parse(streamUrl), mediaType);
        refreshControls();
        // From here on, startFromBeginning no longer stops onStreamChanged from resuming.
        streamChanged = true;
        streamStarted = true;
        onStreamChanged();
        afterStreamChange();
    }

    /** Shows the programme now on air of a live channel (short EPG). */
    public void loadStreamInfo(String username, int streamId, String password) {
        infoStreamId = streamId;
        // The credentials are URL-encoded here, while the stream URLs use them raw.
        String url = serverUrl + "/player_api.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password)
                + "&action=get_short_epg&limit=1&stream_id=" + streamId + AppState.getUrlSuffix(this);
        final int requested = streamId;
        RequestQueueHolder.getInstance(this).add(new ApiRequest(0, url, new Response.Listener() {
            @Override
            public void onResponse(Object response) {
                // Drops a reply that arrives after a switch to another channel or after the screen
                // started closing.
                if (requested != infoStreamId || isFinishing()) return;
                try {
                    JSONArray listings = new JSONObject((String) response).optJSONArray("epg_listings");
                    if (listings == null || listings.length() == 0) return;
                    // The title arrives Base64-encoded and is decoded as UTF-8. Bad JSON or bad
                    // Base64 throws into the catch below, which hides the line.
                    String title = new String(Base64.decode(listings.getJSONObject(0).optString("title"), Base64.DEFAULT), StandardCharsets.UTF_8);
                    nowPlayingView.setText(title);
                    nowPlayingView.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    nowPlayingView.setVisibility(View.GONE);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                nowPlayingView.setVisibility(View.GONE);
            }
        }));
    }

    /** Stores the watch position of a movie or episode (0 < duration). */
    public void updateProgress(long position, long duration) {
        String type = progressType();
        // Nothing is stored for live or downloaded items, or while the duration is unknown or 0.
        if (type == null || duration <= 0L || duration == C.TIME_UNSET) return;
        WatchProgressStore.get().save(currentStreamId(), type, position, duration);
    }

    public void hideOverlay() {
        loadingView.setVisibility(View.GONE);
    }

    public void pausePlayback() {
        SimpleExoPlayer player = getPlayer();
        if (player != null) player.pause();
    }

    /** A bar at the bottom: "disconnected" stays, "connected" shows for 3 s after an outage. */
    public void showNetworkState(String message, boolean connected) {
        Boolean before = lastConnected;
        lastConnected = connected;
        // For example, connected first shows nothing; then disconnected shows the bar until
        // further notice; then connected shows its text and hides it 3 s later.
        if (connected && (before == null || before)) return;
        networkView.setText(message);
        networkView.setVisibility(View.VISIBLE);
        // Cancels an earlier hide so it can't remove the disconnected text.
        handler.removeCallbacks(hideNetworkState);
        if (connected) handler.postDelayed(hideNetworkState, 3000L);
    }

    final Runnable hideNetworkState = new Runnable() {
        @Override
        public void run() {
            networkView.setVisibility(View.GONE);
        }
    };

    public String getVideoInfo() {
        SimpleExoPlayer player = getPlayer();
        Format f = player == null ? null : player.getVideoFormat();
        if (f == null) return "";
        StringBuilder sb = new StringBuilder();
        // For example, "1920x1080@25 avc 4500kbps": "video/avc" is cut after the slash, and
        // 4,500,000 bps is divided by 1000. Unknown frame rate or bitrate values are not above 0
        // and are left out.
        sb.append(f.width).append('x').append(f.height);
        if (f.frameRate > 0) sb.append(String.format(Locale.US, "@%.0f", f.frameRate));
        if (f.sampleMimeType != null) sb.append(' ').append(f.sampleMimeType.substring(f.sampleMimeType.indexOf('/') + 1));
        if (f.bitrate > 0) sb.append(' ').append(f.bitrate / 1000).append("kbps");
        return sb.toString();
    }

    public String getAudioInfo() {
        SimpleExoPlayer player = getPlayer();
        Format f = player == null ? null : player.getAudioFormat();
        if (f == null) return "";
        StringBuilder sb = new StringBuilder();
        if (f.sampleMimeType != null) sb.append(f.sampleMimeType.substring(f.sampleMimeType.indexOf('/') + 1)).append(' ');
        if (f.channelCount > 0) sb.append(f.channelCount).append("ch ");
        // For example, "mp4a-latm 2ch 48.0kHz": 48000 / 1000f prints as "48.0".
        if (f.sampleRate > 0) sb.append(f.sampleRate / 1000f).append("kHz");
        return sb.toString().trim();
    }

    void onControllerVisibility(int visibility) {
        isControllerShown = visibility == View.VISIBLE;
        // While locked, any attempt to show the controls hides them again at once.
        if (isScreenLocked && isControllerShown) {
            playerView.hideController();
            return;
        }
        topBar.setVisibility(isControllerShown && !isInPip() ? View.VISIBLE : View.GONE);
        // A downloaded file keeps its controls while paused and hides them once it plays.
        if (isControllerShown && exoPlayer == null) {
            // The hide timer restarts every time the controls appear.
            handler.removeCallbacks(autoHide);
            handler.postDelayed(autoHide, 3000L);
        }
    }

    void lockScreen() {
        isScreenLocked = true;
        playerView.hideController();
        topBar.setVisibility(View.GONE);
        // An empty timed message runs before the lock icon is set; dispatchKeyEvent repeats the
        // same pair for a key press while locked.
        TimeFormatUtils.showTimedMessage(playerView, "", 1400L);
        playerView.setIconLock(true);
    }

    void toggleRepeat() {
        SimpleExoPlayer player = getPlayer();
        if (player == null) return;
        // For example, a press at 10 s sets A = 10,000 ms, a press at 25 s sets the end to 25,000
        // ms and starts the loop task, and a third press turns it off. A second press at or before
        // A also turns it off.
        if (seekState == 0) {
            seekPosition = player.getCurrentPosition();
            seekState = 1;
            TimeFormatUtils.showTimedMessage(playerView, getString(R.string.player_repeat_a), 1200L);
        } else if (seekState == 1 && player.getCurrentPosition() > seekPosition) {
            seekEnd = player.getCurrentPosition();
            seekState = 2;
            seekHandler.post(new PlayerTickTask(this, 5));
            TimeFormatUtils.showTimedMessage(playerView, getString(R.string.player_repeat_ab), 1200L);
        } else {
            clearRepeat();
            TimeFormatUtils.showTimedMessage(playerView, getString(R.string.player_repeat_off), 1200L);
        }
    }

    void clearRepeat() {
        seekState = 0;
        seekPosition = C.TIME_UNSET;
        seekEnd = C.TIME_UNSET;
        // Removes every task pending on seekHandler, which stops the loop started in toggleRepeat.
        seekHandler.removeCallbacksAndMessages(null);
    }

    void toggleStats() {
        if (progressHandler == null) {
            progressHandler = new Handler(Looper.getMainLooper());
            // The sampling counters start from zero, so the first tick begins a fresh measurement.
            lastSampleTime = 0L;
            bytesCounter.set(0L);
            statsView.setVisibility(View.VISIBLE);
            progressHandler.post(new PlayerTickTask(this, 2));
        } else {
            progressHandler.removeCallbacksAndMessages(null);
            // null marks the overlay as off, which the next call tests for.
            progressHandler = null;
            statsView.setVisibility(View.GONE);
        }
    }

    void hideSystemUi() {
        // In sticky immersive mode the bars come back on a swipe and hide again by themselves, and
        // the LAYOUT flags keep the content sized as if the bars were hidden.
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
    }

    void register(BroadcastReceiver receiver, String action) {
        // From Android 13 a receiver registered at runtime can be marked not exported. The PiP
        // actions send an explicit package, so their broadcast still reaches it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(receiver, new IntentFilter(action), RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(receiver, new IntentFilter(action));
        }
    }

    void releasePlayer() {
        SimpleExoPlayer player = getPlayer();
        if (player == null) return;
        // The position is saved first, because it can't be read after release.
        updateProgress(player.getCurrentPosition(), player.getDuration());
        player.release();
        // Both references are cleared, so getPlayer() returns null and onStart replays the item.
        exoPlayer = null;
        playerHolder = null;
        playerView.setPlayer(null);
    }

    // ---- Player.Listener ----

    @Override
    public void onPlaybackStateChanged(int state) {
        if (state == Player.STATE_BUFFERING) {
            loadingView.setVisibility(View.VISIBLE);
        } else if (state == Player.STATE_READY) {
            hideOverlay();
            retryCount = 0;
        } else if (state == Player.STATE_ENDED) {
            SimpleExoPlayer player = getPlayer();
            // Saving the duration as the position marks the item as finished, so the 95 % rule
            // starts it from 0 next time.
            if (player != null) updateProgress(player.getDuration(), player.getDuration());
            if (streamType.equals("series") && currentIndex < episodes.size() - 1) {
                retryCount = 0;
                playNextEpisode();
            } else if (!streamType.equals("live")) {
                // A live stream that ends keeps the screen open, while a movie or a download
                // closes it.
                finish();
            }
        }
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Up to three new attempts at the same URL, one second apart.
        if (retryCount < 3) {
            // Because the count resets on STATE_READY, every successful start gets three new
            // tries.
            retryCount++;
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Skips the retry when the screen started closing during the one-second wait.
                    if (!isFinishing()) playerHelper.play(PlayerActivity.this, Uri.parse(streamUrl), mediaType);
                }
            }, 1000L);
        } else {
            hideOverlay();
            Toast.makeText(this, R.string.player_error, Toast.LENGTH_LONG).show();
        }
    }

    // ---- lifecycle ----

    @Override
    protected void onStart() {
        super.onStart();
        isStopped = false;
        // The player is released in onStop; coming back plays the same item again.
        if (getPlayer() == null && streamStarted) {
            // Coming back never honours startFromBeginning, so the saved position is resumed.
            startFromBeginning = false;
            playerHelper.play(this, Uri.parse(streamUrl), mediaType);
            streamChanged = true;
            onStreamChanged();
            afterStreamChange();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        isStopped = true;
        releasePlayer();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both receivers were registered in onCreate; the PiP receiver is unregistered only if it
        // is still set.
        unregisterReceiver(connectivityReceiver);
        unregisterReceiver(closeReceiver);
        if (mediaControlReceiver != null) unregisterReceiver(mediaControlReceiver);
        handler.removeCallbacksAndMessages(null);
        uiHandler.removeCallbacksAndMessages(null);
        seekHandler.removeCallbacksAndMessages(null);
        if (progressHandler != null) progressHandler.removeCallbacksAndMessages(null);
        progressHandler = null;
        // Open dialogs are dismissed so that their windows don't outlive the activity.
        if (dialog != null) dialog.dismiss();
        if (vpnDialog != null) vpnDialog.dismiss();
        // Usually does nothing, because onStop already released the player and releasePlayer
        // returns when it finds none.
        releasePlayer();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // While locked only Back gets through; other keys show the lock.
        if (isScreenLocked && event.getKeyCode() != KeyEvent.KEYCODE_BACK) {
            // Returning true consumes both the down and the up event, but the notice is shown only
            // on up, so it appears once per key press.
            if (event.getAction() == KeyEvent.ACTION_UP) {
                TimeFormatUtils.showTimedMessage(playerView, "", 1400L);
                playerView.setIconLock(true);
            }
            return true;
        }
        return super.dispatchKeyEvent(event);
    }

    // ---- picture in picture ----

    boolean isInPip() {
        // isInPictureInPictureMode exists only from API 24, so older versions report false.
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N && isInPictureInPictureMode();
    }

    @Override
    protected void onUserLeaveHint() {
        super.onUserLeaveHint();
        SimpleExoPlayer player = getPlayer();
        // Picture-in-picture starts only on API 26 or later, while something is playing, with no
        // track dialog open, and on devices that have the feature.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O || player == null || !player.isPlaying() || TrackSelectionDialog.isShowing
                || !getPackageManager().hasSystemFeature(PackageManager.FEATURE_PICTURE_IN_PICTURE)) return;
        ArrayList<RemoteAction> actions = new ArrayList<>();
        actions.add(pipAction(R.drawable.exo_icon_play, R.string.player_play, 1));
        actions.add(pipAction(R.drawable.exo_icon_pause, R.string.player_pause, 2));
        enterPictureInPictureMode(new PictureInPictureParams.Builder().setActions(actions).build());
    }

    /** A PiP button that broadcasts "media_control" with control_type (1 play, 2 pause). */
    RemoteAction pipAction(int icon, int title, int controlType) {
        // Using controlType as the request code keeps the play and pause PendingIntents apart,
        // because extras don't count toward Intent equality. FLAG_IMMUTABLE is required from API
        // 31.
        PendingIntent intent = PendingIntent.getBroadcast(this, controlType,
                new Intent("media_control").setPackage(getPackageName()).putExtra("control_type", controlType),
                PendingIntent.FLAG_IMMUTABLE);
        return new RemoteAction(Icon.createWithResource(this, icon), getString(title), getString(title), intent);
    }

    @Override
    public void onPictureInPictureModeChanged(boolean inPip, Configuration newConfig) {
        super.onPictureInPictureModeChanged(inPip, newConfig);
        if (inPip) {
            playerView.hideController();
            topBar.setVisibility(View.GONE);
            // The media control receiver is registered only while in picture-in-picture mode and
            // removed when the mode ends.
            mediaControlReceiver = new PlayerBroadcastReceiver(this, 0);
            register(mediaControlReceiver, "media_control");
        } else if (mediaControlReceiver != null) {
            unregisterReceiver(mediaControlReceiver);
            mediaControlReceiver = null;
        }
    }
}

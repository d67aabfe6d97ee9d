/*
 * Runs a live-TV screen in which a category list and a channel list feed a video player and a
 * programme-guide panel. Choosing a channel builds a stream URL from the server base, the
 * credentials, the stream id and a stored suffix, requests a short guide from the server, and
 * builds a new ExoPlayer through preparePlayer. nextChannel, previousChannel and openChannel all
 * take this path, and each writes the shared fields currentIndex, currentStreamId, streamUrl and
 * streamType before the player is rebuilt. Much of the state is static, including the player, the
 * brightness controller, the loudness enhancer and several flags, so helper classes read and
 * change it directly and it outlives any one instance. onCreate registers two broadcast receivers
 * and a network callback, which onDestroy unregisters; onStop saves state and releases the player;
 * and dispatchKeyEvent filters keys before onKeyDown and onKeyUp act on them.
 */
package com.valvanor.player.Activities;

import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.PictureInPictureParams;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.Icon;
import android.media.AudioManager;
import android.media.audiofx.AudioEffect;
import android.media.audiofx.LoudnessEnhancer;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.LocaleList;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.media.session.MediaSessionCompat;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.Rational;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.CaptioningManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.valvanor.player.GetterSetter.AllData;
import com.valvanor.player.GetterSetter.EpgSource;
import com.valvanor.player.GetterSetter.FeedbackReason;
import com.valvanor.player.GetterSetter.LiveCategoryGetterSetter;
import com.valvanor.player.GetterSetter.LiveEpg;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;
import com.valvanor.player.PlayerVlcSky.CustomStyledPlayerViewSky;
import com.valvanor.player.PlayerVlcSky.DoubleTapPlayerViewSky;
import com.valvanor.player.RecordingService.RecordService;
import com.valvanor.player.fetch.fetch2.Fetch;
import com.valvanor.player.fetch.fetch2.FetchConfiguration;
import com.valvanor.player.utility.CustomVerticalGridView;
import com.valvanor.player.utility.PlaybackErrorView;
import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.DefaultLivePlaybackSpeedControl;
import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.source.BaseMediaSource;
import com.google.android.exoplayer2.source.DefaultMediaSourceFactory;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.MergingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.dash.DashMediaSource;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.CaptionStyleCompat;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.google.android.exoplayer2.ui.SubtitleView;
import com.google.android.exoplayer2.ui.TimeBar;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultHttpDataSource;
import com.google.android.exoplayer2.upstream.HttpDataSource;
import com.google.android.material.progressindicator.BaseProgressIndicator;
import com.google.android.material.progressindicator.LinearProgressIndicator;
import com.jazzi.tv.R;

import de.blinkt.openvpn.core.OpenVPNService;

import eightbitlab.com.blurview.BlurView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicLong;

import net.rdrei.android.dirchooser.DirectoryChooserFragment;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ContentDocumentFile;
import unnamed.ErrorLogger;
import unnamed.CategoryLiveAdapter;
import unnamed.WindowInsetsPadder;
import unnamed.TouchListener;
import unnamed.AccountValidator;
import unnamed.EpgLoaderTask;
import unnamed.KeyHandler;
import unnamed.OptionClickListener;
import unnamed.ClickListener;
import unnamed.FocusChangeListener;
import unnamed.OverlayMessagesSky;
import unnamed.SearchTextWatcher;
import unnamed.TrackNameProvider;
import unnamed.ChannelReceiver;
import unnamed.ChannelAdapter;
import unnamed.ScrollVisibilityListener;
import unnamed.ImageRequest;
import unnamed.StorageUtils;
import unnamed.ViewClickListener;
import unnamed.SortComparator;
import unnamed.ChannelsResponseListener;
import unnamed.ChannelsErrorListener;
import unnamed.DownloadCallback;
import unnamed.ConfigProvider;
import unnamed.ProgressUpdater;
import unnamed.AudioOffsetHolder;
import unnamed.AccountState;
import unnamed.ControllerVisibilityListener;
import unnamed.TimeBarListener;
import unnamed.VpnManager;
import unnamed.CategoryLoader;
import unnamed.EpgResponseListener;
import unnamed.PendingSeekTask;
import unnamed.BrightnessController;
import unnamed.EpgErrorListener;
import unnamed.FeedbackListener;
import unnamed.LoadErrorPolicy;
import unnamed.AppState;
import unnamed.PrefsHolder;
import unnamed.WatchPositionStore;
import unnamed.AnalyticsListener;
import unnamed.AccountPrefs;
import unnamed.RecyclerViewHelper;
import unnamed.RenderersFactory;
import unnamed.DelayedLoader;
import unnamed.DataSourceFactory;
import unnamed.ConstraintParams;
import unnamed.EpgResponseHandler;
import unnamed.ProxyTestTask;
import unnamed.KeyDismissListener;
import unnamed.ColorUtils;
import unnamed.ShortEpgErrorListener;
import unnamed.LayoutHelper;
import unnamed.LiveNetworkCallback;
import unnamed.PlaybackState;
import unnamed.PlayerEventListener;
import unnamed.ExternalPlayerLauncher;
import unnamed.DelayedTask;
import unnamed.OptionSelectListener;
import unnamed.EpgRepository;
import unnamed.ChannelHistoryDb;
import unnamed.AppConstants;
import unnamed.PipCompat;
import unnamed.PlayerControlHandler;
import unnamed.DocumentFile;
import unnamed.IndexedRunnable;
import unnamed.ApiRequest;
import unnamed.LivePlayerActionListener;
import unnamed.MediaSourceHolder;
import unnamed.ThemeManager;
import unnamed.DebugInfoUpdater;
import unnamed.ImageLoader;
import unnamed.DividerItemDecoration;
import unnamed.DecoderSortSelector;
import unnamed.RequestQueueHolder;
import unnamed.LongClickListener;

/**
 * Implements FeedbackListener so the reason picker can return the chosen reason through
 * onFeedbackReason, which then updates the feedback dialog.
 */
public class ChannelLiveActivity extends FragmentActivity implements FeedbackListener {
    public static String lastNote = "";
    /**
     * Static, so preparePlayer releases the old enhancer before it creates one bound to the new
     * audio session id it gives the player.
     */
    public static LoudnessEnhancer loudnessEnhancer;
    /**
     * The one shared player. savePositionAndRelease and onBackPressed release it and set it to
     * null, and preparePlayer assigns a fresh one, so every reader must check for null first.
     */
    public static SimpleExoPlayer player;
    /**
     * Created in onCreate. savePositionAndRelease persists its level under livePlayerDimLevel, and
     * its fullscreen flag follows whether the toolbar is GONE.
     */
    public static BrightnessController brightnessController;
    /**
     * preparePlayer sets this for content or file uris, reloadCurrentStream for file uris only.
     * When true, the local-media setup, saved positions and saved track settings are used.
     */
    public static boolean isTimeshiftStream;
    /**
     * Cleared at the start of every preparePlayer.
     */
    public static boolean hasPlaybackError;
    public static boolean isControllerLocked;
    /**
     * While true, the space and gamepad keys don't toggle playback, and on non-TV devices other
     * keys don't open the controller.
     */
    public static boolean isKeyInputBlocked;
    public static MediaSourceHolder mediaSourceHolder;
    public static int lastVolumeLevel;
    /**
     * Static, so onDestroy resets it to normal speed; otherwise the next instance would inherit
     * it.
     */
    public static float playbackSpeed = 1.0F;
    public static String selectedTrackName;
    /**
     * -1 means no track is chosen; onDestroy restores this value together with selectedTrackName.
     */
    public static int selectedTrackIndex = -1;
    /**
     * Time in milliseconds before the controller hides while playing. onCreate raises it to 7000
     * on TV devices.
     */
    public static int controllerTimeoutMs = 5000;
    /**
     * Set on every channel switch and cleared by setLoadingVisible(false) once loading ends.
     */
    public static boolean isLoadingNewChannel;
    /**
     * Read from a boolean resource in onCreate. When true, local media is located through plain
     * File paths instead of a document tree.
     */
    public static boolean isTvBox;
    /**
     * preparePlayer resets it to false for each new player.
     */
    public static boolean isFirstFrameRendered;
    /**
     * Set once the audio-sync bar has been dismissed through dismissAudioSync.
     */
    public static boolean audioSyncDismissed;
    /**
     * togglePlayback sets this when it starts playback, not when it pauses.
     */
    public static boolean isUserPaused;
    public static boolean hasUnreadNotifications;
    public static boolean isForgotPasswordActivityOpen;

    public TextView unknownProviderText;
    public ImageView logoImage;
    public LinearLayout epgLoaderLayout;
    public TimeBar progressTimeBar;
    public ImageView rootBgImage;
    public LinearLayout noGuideEpgLayout;
    /**
     * Held as Object and cast to PictureInPictureParams.Builder where used. onCreate creates it
     * only when PiP is supported and the device is not a TV, and stays null otherwise.
     */
    public Object pipParamsBuilder;
    public LinearLayout searchLayoutFirst;
    public TextView channelNameText;
    /**
     * Created at the top of onCreate, before super.onCreate. It holds the media, scope and
     * subtitle uris, resize mode, scale, dim level, saved positions and its own preferences.
     */
    public PlaybackState playbackState;
    public LinearLayout searchLayoutSecond;
    public TextView titleText;
    /**
     * Set to true once local media has been handed to the player.
     */
    public boolean isSourceReady;
    public CardView searchCard;
    public TextView selectChannelText;
    public ViewGroup contentParent;
    public CardView filterCard;
    public TextView selectChannelText2;
    /**
     * Left, top, right and bottom padding of the toolbar's parent, captured in onCreate. The
     * fullscreen branch of openChannel zeroes the padding and onBackPressed restores it from here.
     */
    public int[] originalPadding;
    public CardView homeCard;
    public TextView resolutionTag;
    /**
     * The main layout's background from onCreate. Fullscreen turns it black and onBackPressed puts
     * this drawable back.
     */
    public Drawable originalBackground;
    public CardView refreshAllCard;
    public TextView epgDateText;
    public CoordinatorLayout coordinatorLayout;
    public CardView refreshGuideCard;
    public TextView epgProgramText;
    public ImageButton pipButton;
    public CardView sortCard;
    public LinearLayout epgBoxLayout;
    public ImageButton aspectRatioButton;
    public CardView settingsCard;
    public View upcomingEpgScroll;
    public ImageButton playPauseButton;
    public CardView logoutCard;
    public LinearLayout ll_epg_upcoming;
    public ImageButton nextButton;
    public Dialog exitDialog;
    public LinearProgressIndicator epgProgressBar;
    public ImageButton previousButton;
    public Dialog messageDialog;
    public TextView epgElapsedText;
    public ProgressBar loadingSpinner;
    public View settingsPopupView;
    public Dialog feedbackDialog;
    public TextView epgRemainingText;
    public StyledPlayerControlView controlView;
    public View settingsAnchorView;
    public Dialog reasonPickerDialog;
    public PopupWindow settingsPopup;
    /**
     * Set by savePositionAndRelease when the player was playing. preparePlayer consumes it by
     * calling play and clearing it, so playback resumes after a stop.
     */
    public boolean resumeOnStart;
    /**
     * True when the saved position for local media is zero.
     */
    public boolean startsFromBeginning;
    public ProgressBar loadingProgress;
    /**
     * Set by updateSubtitleStyle: 1.05 when system captions are off, the system caption font scale
     * otherwise. updateSubtitleSize multiplies it by 0.0533.
     */
    public float subtitleFontScale;
    public TextView noStreamText;
    public PlayerEventListener playerListener;
    public boolean isSeeking;
    public Handler delayedLoadHandler;
    public ChannelReceiver mediaControlReceiver;
    /**
     * Once a scrub has moved more than one second from its start, this stays true and the offset
     * label keeps updating.
     */
    public boolean isSeekMessageShown;
    public TextView contentLoadingText;
    public AudioManager audioManager;
    /**
     * Reference position for the delta shown while scrubbing in onScrubMove.
     */
    public long seekStartPosition;
    public MediaSessionCompat mediaSession;
    /**
     * One-shot flag: onScrubMove performs a single seek and clears it.
     */
    public boolean isSeekPending;
    public DefaultTrackSelector trackSelector;
    public TextView liveBadgeText;
    /**
     * Built by the three channel-switch methods from baseUrl, the credentials, the stream id,
     * streamSuffix and the app URL suffix.
     */
    public String streamUrl;
    public RelativeLayout topLayoutPlayer;
    /**
     * Chooses the media source in preparePlayer. The channel switches produce "embed" or "m3u8";
     * mp4 and dash are also recognised, and anything else is treated as progressive.
     */
    public String streamType;
    public ProxyTestTask proxyTestTask;
    public TextView epgNowProgramText;
    public TextView epgNowDateText;
    public Button reloadEpgButton;
    public TextView epgNextProgramText;
    public TextView liveTab;
    public TextView epgNextDateText;
    public TextView debugInfoText;
    public TimeBar customProgressBar;
    public ImageView backImage;
    public String username;
    public TextView durationText;
    public String password;
    public TextView liveText;
    public LinearLayout customProgressLayout;
    public LinearLayout realProgressLayout;
    public CustomStyledPlayerViewSky playerView;
    /**
     * Holds the audio offset in microseconds, kept equal to audioOffsetMs times 1000 by
     * seekAudioSync, resetAudioSync and loadAudioOffset.
     */
    public AudioOffsetHolder audioOffsetHolder;
    public View audioSyncView;
    public View loadingInfoOverlay;
    public TextView loadingContentIdText;
    public Handler audioSyncHandler;
    public LiveNetworkCallback networkCallback;
    public String baseUrl;
    public TextView loadingSpeedText;
    public Dialog vpnAlertDialog;
    public BlurView topLayout;
    public TextView loadingBufferText;
    public LinearLayout firstLayout;
    public RelativeLayout hideSixLayout;
    public Handler loadingIndicatorHandler;
    public CategoryLiveAdapter categoryAdapter;
    public RelativeLayout hideLayout;
    /**
     * ProgressUpdater of kind 2, posted on loadingIndicatorHandler while the detailed loading
     * overlay is shown and removed when it hides.
     */
    public ProgressUpdater loadingRunnable;
    public RelativeLayout mainLayout;
    public ChannelAdapter channelAdapter;
    public LinearLayout playerSkyLayout;
    public View categoryView;
    public LinearLayout errorLayout;
    public View channelView;
    public TextView errorMessageText;
    public EditText categorySearchEdit;
    public DirectoryChooserFragment mDirectoryChooserFragment;
    public EditText streamSearchEdit;
    public EditText SearchEdit;
    /**
     * Created in onCreate at 95% of the screen size and not cancelable. showNetworkDialog reuses
     * it and switches between its icon and its progress bar.
     */
    public Dialog noWifiDialog = null;
    public TextView dialogMessage = null;
    public ImageView dialogIcon = null;
    public ProgressBar dialogProgress = null;
    /**
     * Created lazily by getHistoryDb; read it through that method.
     */
    public ChannelHistoryDb historyDb = null;
    /**
     * Replaced from resources in onCreate. showNetworkDialog compares the shown text with it to
     * choose the error icon.
     */
    public String connectionErrorMessage = "Please check your internet connection...";
    public boolean isNetworkRequired = true;
    public String[] fallbackUrls = new String[0];
    /**
     * Replaced from resources in onCreate. Text equal to it makes showNetworkDialog show the
     * progress bar.
     */
    public String connectingMessage = "Connecting...";
    /**
     * Kind 0 receiver for connectivity changes. onCreate registers it and onDestroy unregisters
     * it.
     */
    public final ChannelReceiver connectivityReceiver = new ChannelReceiver(this, 0);
    public ArrayList<LiveCategoryGetterSetter> categoryList = new ArrayList<>();
    public ArrayList<LiveStreamGetterSetter> channelList = new ArrayList<>();
    public String pendingReason = "";
    public String feedbackReason = "";
    /**
     * From the account state. When true, streams are fetched per category, and the ALL category
     * becomes a search screen until isLiveAllLoaded is set.
     */
    public boolean loadByCategory = false;
    /**
     * Set when the ALL category turns into a search screen; choosing any category other than -1
     * clears it and searchResults.
     */
    public boolean isSearchMode = false;
    public final ArrayList<LiveStreamGetterSetter> searchResults = new ArrayList<>();
    public int focusedIndex = 0;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public boolean hasEpgSources = false;
    public String epgSourceName = null;
    /**
     * Stream id whose assigned guide is loaded, or -1 when the current channel has no assigned
     * guide.
     */
    public int epgAssignedChannelId = -1;
    public String epgChannelId = null;
    /**
     * Server category id shown in the channel list; -1, -2 and -3 are the fixed ALL, FAVOURITES
     * and RECENTLY WATCHED entries.
     */
    public int currentCategoryId = 0;
    public int selectedCategoryPosition = 0;
    /**
     * The StreamFormat preference. "native" and ".m3u8" are recognised; any other value builds the
     * same URL as "native".
     */
    public String playbackMode = "";
    /**
     * Index into channelList of the playing channel. nextChannel and previousChannel keep it
     * within the list's bounds.
     */
    public int currentIndex = 0;
    /**
     * Stored under the key UUU and appended straight after the stream id in every stream URL.
     */
    public String streamSuffix = "";
    /**
     * -1 means no channel has been chosen; saveWatchPosition and loadAudioOffset do nothing in
     * that case.
     */
    public int currentStreamId = -1;
    public String playbackModeDefault = "1";
    /**
     * Start and stop of the current programme in milliseconds, set by updateEpgProgress and zeroed
     * by hideEpgProgress.
     */
    public long epgStartMs = 0L;
    public long epgStopMs = 0L;
    public final Handler epgProgressHandler = new Handler(Looper.getMainLooper());
    /**
     * ProgressUpdater of kind 1, re-posted by updateEpgProgress every minute and removed by
     * hideEpgProgress and onDestroy.
     */
    public final ProgressUpdater epgProgressRunnable = new ProgressUpdater(this, 1);
    /**
     * Replaced with an empty list before each short-guide request.
     */
    public ArrayList shortEpgList = new ArrayList<>();
    /**
     * From the loadingStyle preference, default "detailed". It chooses the info overlay over the
     * plain spinner.
     */
    public boolean isDetailedLoading = false;
    public double fractionalOffset = 0.0;
    public long loadingBytes = 0L;
    public final AtomicLong loadingElapsed = new AtomicLong(0L);
    public long loadingStart = 0L;
    public final PendingSeekTask pendingSeekTask = new PendingSeekTask(this, 0);
    public boolean isFirstLoad = true;
    /**
     * Set from findParentDocumentUri when local media is prepared; holds an empty uri until then.
     */
    public Uri streamUri = Uri.parse("");
    /**
     * Path segment placed before the credentials in .m3u8 stream URLs.
     */
    public final String liveType = "live";
    public final int extensionRendererMode = DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON;
    /**
     * "auto", "hardware" or "software", re-read from the preferences by each preparePlayer;
     * selectCodecSelector maps it to a codec selector.
     */
    public String decoderMode = "auto";
    public boolean showDebugInfo = false;
    /**
     * These counters and names feed only the debug text built by updateDebugInfo.
     */
    public int reconnectCount = 0;
    public int prepareCount = 0;
    public int errorCount = 0;
    public long droppedFrames = 0L;
    public String decoderName = "?";
    public String formatName = "?";
    public boolean isAudioSyncVisible = false;
    /**
     * Audio delay in milliseconds, clamped to -5000 through 5000 by seekAudioSync and stored per
     * stream by saveWatchPosition.
     */
    public long audioOffsetMs = 0L;
    /**
     * Kind 2 receiver for the closeNoInternetActivity action, registered in onCreate and
     * unregistered in onDestroy.
     */
    public final ChannelReceiver closeReceiver = new ChannelReceiver(this, 2);
    /**
     * Bounds for the PiP aspect ratio: 2.39 wide at most and its inverse at least.
     */
    public final Rational maxAspectRatio = new Rational(239, 100);
    public final Rational minAspectRatio = new Rational(100, 239);
    /**
     * Button that gets focus when a key opens the controller. It starts as play/pause and becomes
     * next or previous after those switches.
     */
    public ImageButton focusButton = null;
    public boolean isSearchActive = false;
    public boolean isRestricted = false;
    public SharedPreferences.Editor prefsEditor = null;
    /**
     * Taken from SystemClock.elapsedRealtime at each channel switch, so wall-clock changes don't
     * affect it.
     */
    public long channelSwitchTime = 0L;
    public int lastSelectedIndex = -1;
    public String pendingText = "";
    /**
     * Format of guide start and stop values: fourteen digits from year to second, a space, then a
     * numeric zone offset.
     */
    public final SimpleDateFormat epgDateFormat = new SimpleDateFormat("yyyyMMddHHmmss Z");
    /**
     * Gets each key event right after ExternalPlayerLauncher and before the activity's own
     * handling.
     */
    public final KeyHandler keyHandler = new KeyHandler(this);
    /**
     * Handler and runnable of the pending guide retry, kept so scheduleEpgRetry can cancel the
     * previous one first.
     */
    public Handler epgRetryHandler = null;
    public Runnable epgRetryRunnable = null;
    public Toast toast = null;
    /**
     * Playback retries made after the fallback user agent took effect. Each channel switch resets
     * it to zero.
     */
    public int retryCount = 0;
    /**
     * Main-thread handler for delayed playback retries; cleared whenever a new retry is scheduled
     * and in onDestroy.
     */
    public final Handler retryHandler = new Handler(Looper.getMainLooper());
    /**
     * Set by openChannel when the provider guide has no entries for the channel; scheduleEpgRetry
     * acts only while it is true.
     */
    public boolean needsEpgRetry = false;
    /**
     * Set by the first playback error. While true, preparePlayer sends a fixed browser user agent
     * instead of the saved one.
     */
    public boolean useFallbackUa = false;
    public long lastEpgUpdate = 0L;
    public int reloadAttempts = 0;
    public String lastErrorMessage = null;
    /**
     * Names of guide sources being reloaded. onEpgSourceLoaded removes a name, and
     * updateEpgUnavailable shows a disabled reloading button while the current source is listed.
     */
    public final HashSet<String> loadingEpgSources = new HashSet<>();

    /**
     * Creates a DelayedTask of kind 15 bound to this activity; no field keeps it.
     */
    public ChannelLiveActivity() {
        new DelayedTask(15, this);
    }

    /**
     * Static so dialogs and receivers can call it. It pauses only when the player is buffering or
     * ready and set to play; otherwise, idle or ended included, it sets isUserPaused and calls
     * play. Example: READY with playWhenReady true pauses, while ENDED always goes to play.
     */
    public static void togglePlayback() {
        SimpleExoPlayer current = player;
        if (current == null) {
            return;
        }
        int state = current.getPlaybackState();
        if (state != Player.STATE_IDLE && state != Player.STATE_ENDED && player.getPlayWhenReady()) {
            player.pause();
        } else {
            isUserPaused = true;
            player.play();
        }
    }

    // Hardware decoders rank above the platform software ones.
    public static int getCodecPriority(MediaCodecInfo info) {
        String name = info.name;
        String lowerName;
        if (name == null) {
            lowerName = "";
        } else {
            lowerName = name.toLowerCase();
        }
        // Example: OMX.google.h264.decoder lowercases to a name with the omx.google. prefix and
        // scores 0, while c2.vendor.avc.decoder scores 1. A null name becomes the empty string and
        // scores 1.
        return !lowerName.startsWith("c2.android.") && !lowerName.startsWith("omx.google.") ? 1 : 0;
    }

    /**
     * Returns -1 for a null exception or when no code can be found. Source errors start from the
     * source exception; all other types start from the cause.
     */
    public static int getHttpResponseCode(ExoPlaybackException e) {
        if (e == null) {
            return -1;
        }
        Throwable sourceException;
        if (e.type == ExoPlaybackException.TYPE_SOURCE) {
            sourceException = e.getSourceException();
        } else {
            sourceException = e.getCause();
        }
        // First pass: the typed HTTP exception carries the code directly, so the first one found
        // in the cause chain wins.
        for (Throwable cause = sourceException; cause != null; cause = cause.getCause()) {
            if (cause instanceof HttpDataSource.InvalidResponseCodeException) {
                return ((HttpDataSource.InvalidResponseCodeException) cause).responseCode;
            }
        }
        // Fall back to reading the code out of the exception messages.
        for (; sourceException != null; sourceException = sourceException.getCause()) {
            String message = sourceException.getMessage();
            int code;
            if (message != null) {
                int start = message.indexOf("Response code:");
                if (start >= 0) {
                    // 14 is the length of "Response code:", so start moves just past the colon.
                    // Spaces are skipped, then the run of digits is parsed. Example: "Response
                    // code: 404" skips one space and reads 404.
                    start += 14;
                    for (; start < message.length() && message.charAt(start) == ' '; start++) {}
                    int end;
                    for (end = start; end < message.length() && Character.isDigit(message.charAt(end)); end++) {}
                    if (end > start) {
                        try {
                            // A digit run too long for an int throws here and counts as no code.
                            code = Integer.parseInt(message.substring(start, end));
                        } catch (NumberFormatException ex) {
                            code = -1;
                        }
                    } else {
                        code = -1;
                    }
                } else {
                    code = -1;
                }
            } else {
                code = -1;
            }
            // Only a positive code ends the search; zero or -1 moves on to the next cause.
            if (code > 0) {
                return code;
            }
        }
        return -1;
    }

    /**
     * Start and stop are Unix times in seconds, passed as strings. Any parse failure hides the
     * progress bar instead of showing stale values.
     */
    public static void updateEpgProgress(ChannelLiveActivity activity, String start, String stop) {
        try {
            long startMs = Long.parseLong(start) * 1000L;
            long stopMs = Long.parseLong(stop) * 1000L;
            long now = System.currentTimeMillis();
            long duration = stopMs - startMs;
            int progress = 0;
            if (duration > 0L) {
                // Example: start 1000 s, stop 4600 s and now 2800 s give 1800000 times 100 over
                // 3600000, which is 50. Before the start the value is negative and stays 0; after
                // the stop it is capped at 100; a zero or negative duration leaves 0.
                int value = (int) ((now - startMs) * 100L / duration);
                if (value >= 0) {
                    progress = value;
                }
                if (progress > 100) {
                    progress = 100;
                }
            }
            activity.epgStartMs = startMs;
            activity.epgStopMs = stopMs;
            BaseProgressIndicator indicator = activity.epgProgressBar;
            if (indicator != null) {
                indicator.setProgress(progress);
            }
            // Both texts are formatted as time of day in the account's time zone.
            activity.setEpgTexts(formatEpgTime(activity, Long.parseLong(start)), formatEpgTime(activity, Long.parseLong(stop)));
        } catch (Exception e) {
            activity.hideEpgProgress();
            return;
        }
        Handler handler = activity.epgProgressHandler;
        ProgressUpdater runnable = activity.epgProgressRunnable;
        try {
            // Removing first means at most one update is pending; the bar then refreshes once a
            // minute.
            handler.removeCallbacks(runnable);
            handler.postDelayed(runnable, 60000L);
            return;
        } catch (Exception e) {
        }
        // Reached only if posting the update throws.
        activity.hideEpgProgress();
    }

    public static boolean isNowBetween(ChannelLiveActivity activity, String start, String stop) {
        boolean between = false;
        try {
            // Start, stop and now are all parsed with the same pattern and the default time zone,
            // so they are compared on one scale.
            Date startDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(start);
            Locale locale = Locale.ENGLISH;
            Calendar startCalendar = Calendar.getInstance(locale);
            startCalendar.setTime(startDate);
            // All three times are shifted by the same single day, so their order is unchanged. Now
            // is formatted in the account's time zone, as start and stop are, and re-parsed through
            // the same pattern, which truncates it to the minute.
            startCalendar.add(Calendar.DATE, 1);
            Date stopDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(stop);
            Calendar stopCalendar = Calendar.getInstance(locale);
            stopCalendar.setTime(stopDate);
            stopCalendar.add(Calendar.DATE, 1);
            Calendar nowCalendar = Calendar.getInstance(locale);
            SimpleDateFormat nowFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            nowFormat.setTimeZone(AccountPrefs.getTimeZone(activity));
            String now = nowFormat.format(nowCalendar.getTime());
            Date nowDate = new SimpleDateFormat("yyyy-MM-dd HH:mm").parse(now);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(nowDate);
            calendar.add(Calendar.DATE, 1);
            Date time = calendar.getTime();
            // A time equal to the start counts as inside, one equal to the stop as outside.
            if (!time.before(startCalendar.getTime()) && time.before(stopCalendar.getTime())) {
                between = true;
            }
        } catch (ParseException e) {
            e.printStackTrace();
            Toast.makeText(activity, "false" + e, Toast.LENGTH_SHORT).show();
        }
        return between;
    }

    /**
     * Multiplies the Unix seconds by 1000, then formats in the account's time zone with the app's
     * time pattern.
     */
    public static String formatEpgTime(ChannelLiveActivity activity, long unixSec) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(unixSec * 1000L);
        calendar.setTimeZone(AccountPrefs.getTimeZone(activity));
        return DateFormat.format(AppState.getTimeFormat(activity), calendar).toString();
    }

    /**
     * Produces the yyyy-MM-dd HH:mm pattern that isNowBetween parses.
     */
    public static String formatDateTime(ChannelLiveActivity activity, long unixSec) {
        Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
        calendar.setTimeInMillis(unixSec * 1000L);
        calendar.setTimeZone(AccountPrefs.getTimeZone(activity));
        return DateFormat.format("yyyy-MM-dd HH:mm", calendar).toString();
    }

    /**
     * Every finished source leaves the set, but the reload button comes back only when it is the
     * source assigned to the current channel.
     */
    public static void onEpgSourceLoaded(ChannelLiveActivity activity, String sourceName) {
        activity.loadingEpgSources.remove(sourceName);
        String current = activity.epgSourceName;
        if (current != null && current.equals(sourceName)) {
            activity.reloadEpgButton.setText(activity.getString(R.string.player_reload_epg));
            activity.reloadEpgButton.setEnabled(true);
        }
    }

    /**
     * Null or empty JSON gives an empty list; a non-array JSON throws JSONException to the caller.
     * Items without stream_id are skipped, and a missing category_id becomes 0.
     */
    public static ArrayList parseLiveStreams(ChannelLiveActivity activity, String json) throws JSONException {
        ArrayList list = new ArrayList<>();
        if (json != null && !json.isEmpty()) {
            JSONArray array = new JSONArray(json);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                if (jsonObject.has("stream_id")) {
                    int num = jsonObject.optInt("num");
                    String name = jsonObject.optString("name");
                    String streamTypeValue = jsonObject.optString("stream_type");
                    int streamId = jsonObject.optInt("stream_id");
                    String streamIcon = jsonObject.optString("stream_icon");
                    String added = jsonObject.optString("added");
                    int categoryId = jsonObject.optInt("category_id", 0);
                    String tvArchive = jsonObject.optString("tv_archive");
                    int customSid = jsonObject.optInt("custom_sid");
                    String epgId = jsonObject.optString("epg_channel_id");
                    String tvArchiveDuration = jsonObject.optString("tv_archive_duration");
                    String directSource = jsonObject.optString("direct_source");
                    // Apostrophes are removed from names, for example "Rock'n Roll" becomes "Rockn
                    // Roll". The history lookup in openChannel also strips them before comparing.
                    String cleanName = name.contains("'") ? name.replaceAll("'", "") : name;
                    list.add(new LiveStreamGetterSetter(num, cleanName, streamTypeValue, streamId, streamIcon, added,
                            categoryId, tvArchive, customSid, epgId, tvArchiveDuration, directSource));
                }
            }
        }
        return list;
    }

    /**
     * Does nothing unless needsEpgRetry is set. A new Handler is created on the calling thread's
     * looper and posts IndexedRunnable kind 3 after one second, replacing any earlier retry.
     */
    public static void scheduleEpgRetry(ChannelLiveActivity activity) {
        if (activity.needsEpgRetry) {
            Handler handler = activity.epgRetryHandler;
            if (handler != null) {
                Runnable runnable = activity.epgRetryRunnable;
                if (runnable != null) {
                    handler.removeCallbacks(runnable);
                } else {
                    handler.removeCallbacks(null);
                }
            }
            (activity.epgRetryHandler = new Handler()).postDelayed(activity.epgRetryRunnable = new IndexedRunnable(activity, 3), 1000L);
        }
    }

    /**
     * Hides the tag when either dimension is zero or less; otherwise, for example 1920, 1080 and
     * false show "EXO: 1920x1080".
     */
    public static void showResolution(ChannelLiveActivity activity, int width, int height, boolean isVlc) {
        TextView view = activity.resolutionTag;
        if (view != null) {
            if (width > 0 && height > 0) {
                view.setText(new StringBuilder().append(isVlc ? "VLC: " : "EXO: ").append(width).append("x").append(height)
                        .toString());
                activity.resolutionTag.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Case-insensitive: "software" gives DecoderSortSelector(1), "hardware" keeps the given
     * selector, and anything else, "auto" included, gives DecoderSortSelector(0).
     */
    public static MediaCodecSelector selectCodecSelector(ChannelLiveActivity activity, MediaCodecSelector selector) {
        if ("software".equalsIgnoreCase(activity.decoderMode)) {
            selector = new DecoderSortSelector(1);
        } else if (!"hardware".equalsIgnoreCase(activity.decoderMode)) {
            selector = new DecoderSortSelector(0);
        }
        return selector;
    }

    /**
     * Works as a toggle: a second call while the popup shows just dismisses it. The popup is
     * created focusable so D-pad keys reach its rows.
     */
    public final void showSettingsPopup(View anchor) {
        PopupWindow popup = settingsPopup;
        if (popup != null && popup.isShowing()) {
            settingsPopup.dismiss();
            return;
        }
        settingsAnchorView = anchor;
        settingsPopupView = LayoutInflater.from(this).inflate(R.layout.player_settings_popup, null);
        settingsPopup = new PopupWindow(settingsPopupView, RelativeLayout.LayoutParams.WRAP_CONTENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT, true);
        settingsPopup.setElevation(8f);
        settingsPopup.setAnimationStyle(android.R.style.Animation_Dialog);
        // Filled before measuring because its rows decide the popup's height.
        populateSettingsPopup();
        settingsPopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        int popupHeight = settingsPopupView.getMeasuredHeight();
        // The negative offset of anchor height plus popup height places the popup above the anchor
        // instead of below it.
        settingsPopup.showAsDropDown(anchor, 0, -(anchor.getHeight() + popupHeight));
    }

    /**
     * Items carry start and stop in epgDateFormat. The first programme that hasn't ended fills the
     * main box and the progress bar, and later ones become upcoming rows. Items that have ended or
     * fail to parse are skipped.
     */
    public final void showEpgList(List<LiveEpg> list) {
        epgLoaderLayout.setVisibility(View.GONE);
        hideEpgProgress();
        if (list.isEmpty()) {
            noGuideEpgLayout.setVisibility(View.VISIBLE);
            epgBoxLayout.setVisibility(View.GONE);
            upcomingEpgScroll.setVisibility(View.GONE);
            return;
        }
        noGuideEpgLayout.setVisibility(View.GONE);
        epgBoxLayout.setVisibility(View.VISIBLE);
        upcomingEpgScroll.setVisibility(View.VISIBLE);
        ViewGroup upcomingGroup = ll_epg_upcoming;
        if (upcomingGroup != null) {
            upcomingGroup.removeAllViews();
        }
        View scroll = upcomingEpgScroll;
        if (scroll != null) {
            scroll.scrollTo(0, 0);
        }
        Date now = Calendar.getInstance().getTime();
        int shown = 0;
        for (int i = 0; i < list.size(); i++) {
            LiveEpg epg = list.get(i);
            java.text.DateFormat format = epgDateFormat;
            try {
                Date start = format.parse(epg.getStart());
                Date stop = format.parse(epg.getStop());
                if (stop != null && stop.after(now)) {
                    String time = formatEpgDate(epg.getStart()) + "-" + formatEpgDate(epg.getStop());
                    String title = epg.getTitle();
                    if (shown == 0) {
                        epgDateText.setText(time);
                        epgProgramText.setText(title);
                        if (epgProgressBar != null && start != null) {
                            long duration = stop.getTime() - start.getTime();
                            long elapsed = now.getTime() - start.getTime();
                            int progress;
                            if (duration > 0L) {
                                // Example: start 20:00, stop 21:00 and now 20:15 give 15 minutes
                                // times 100 over 60 minutes, which is 25, clamped to 0 through
                                // 100.
                                progress = (int) (elapsed * 100L / duration);
                                if (progress < 0) {
                                    progress = 0;
                                }
                                if (progress > 100) {
                                    progress = 100;
                                }
                            } else {
                                progress = 0;
                            }
                            epgProgressBar.setProgress(progress);
                            setEpgTexts(formatEpgDate(epg.getStart()), formatEpgDate(epg.getStop()));
                        } else {
                            hideEpgProgress();
                        }
                    } else {
                        addUpcomingEpgRow(time, title);
                    }
                    shown++;
                }
            } catch (Exception e) {}
        }
        // Fewer than two shown means no upcoming rows, so the scroll area goes; none shown means
        // every item was in the past or unreadable.
        if (shown < 2) {
            upcomingEpgScroll.setVisibility(View.GONE);
        }
        if (shown < 1) {
            epgBoxLayout.setVisibility(View.GONE);
            noGuideEpgLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Replaces the main menu with a list inside the same popup view. Does nothing when no popup
     * has been inflated.
     */
    public final void showSettingsSubMenu(String title, String[] items, int selectedIndex, OptionSelectListener listener) {
        if (settingsPopupView == null) return;
        View mainMenu = settingsPopupView.findViewById(R.id.settings_main_menu);
        View subMenu = settingsPopupView.findViewById(R.id.settings_sub_menu);
        LinearLayout itemsContainer = settingsPopupView.findViewById(R.id.settings_sub_items);
        TextView subTitle = settingsPopupView.findViewById(R.id.settings_sub_title);

        mainMenu.setVisibility(View.GONE);
        subMenu.setVisibility(View.VISIBLE);
        subTitle.setText(title);
        itemsContainer.removeAllViews();

        settingsPopupView.findViewById(R.id.settings_sub_header).setOnClickListener(new LivePlayerActionListener(this, 14));

        for (int i = 0; i < items.length; i++) {
            LinearLayout row = new LinearLayout(this);
            row.setOrientation(LinearLayout.HORIZONTAL);
            row.setGravity(android.view.Gravity.CENTER_VERTICAL);
            row.setPadding(dpToPx(16), dpToPx(2), dpToPx(16), dpToPx(2));
            row.setMinimumHeight(dpToPx(42));
            row.setClickable(true);
            row.setFocusable(true);
            row.setBackgroundResource(android.R.drawable.list_selector_background);

            TextView checkmark = new TextView(this);
            checkmark.setTextColor(Color.WHITE);
            checkmark.setTextSize(16);
            checkmark.setWidth(dpToPx(24));
            // Only the row at selectedIndex gets a check mark, so -1 or an index out of range
            // marks none.
            checkmark.setText(i == selectedIndex ? "\u2713" : "");
            row.addView(checkmark);

            TextView label = new TextView(this);
            label.setText(items[i]);
            label.setTextColor(Color.WHITE);
            label.setTextSize(14);
            label.setPadding(dpToPx(8), 0, 0, 0);
            row.addView(label);

            // The listener receives the row's index, which matches the position in items.
            row.setOnClickListener(new OptionClickListener(this, listener, i, 0));
            itemsContainer.addView(row);
        }

        // The popup is re-shown because the sub menu changes its height and position.
        refreshSettingsPopup();
    }

    /**
     * Truncates toward zero. Example: with density 2.75, 42 dp is 115.5 and becomes 115.
     */
    public final int dpToPx(int dp) {
        return (int) (dp * getResources().getDisplayMetrics().density);
    }

    /**
     * The dialog is built once and reused. It can be cancelled only on TV devices, and playback is
     * paused before it shows.
     */
    public final void showVpnAlert() {
        if (vpnAlertDialog == null) {
            vpnAlertDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            vpnAlertDialog.setContentView(R.layout.vpn_alert_dialog);
            vpnAlertDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            vpnAlertDialog.setCancelable(false);
            if (AppState.isTv)
                vpnAlertDialog.setCancelable(true);
            vpnAlertDialog.setCanceledOnTouchOutside(false);

            TextView txtTitle = vpnAlertDialog.findViewById(R.id.txtTitle);
            TextView txtMessage = vpnAlertDialog.findViewById(R.id.txtMessage);
            Button btnCloseApp = vpnAlertDialog.findViewById(R.id.btnCloseApp);
            AccountState accountState = AccountState.provider.get(this);
            txtTitle.setText(accountState.getVpnAlertTitle());
            txtMessage.setText(accountState.getVpnAlertMessage());

            btnCloseApp.setOnClickListener(new ClickListener(this, 9));
        }
        if (!vpnAlertDialog.isShowing()) {
            BasePlayer current = player;
            if (current != null && current.isPlaying()) {
                togglePlayback();
            }
            vpnAlertDialog.show();
        }
    }

    /**
     * Without the PiP app-op, opens the system PiP settings for this package when an activity can
     * handle it, and returns without entering PiP.
     */
    public final void enterPictureInPicture() {
        playerView.hideController();
        playerView.setControllerAutoShow(false);
        int mode = ((AppOpsManager) getSystemService(Context.APP_OPS_SERVICE))
                .checkOpNoThrow("android:picture_in_picture", android.os.Process.myUid(), getPackageName());
        Format format = null;
        if (mode != AppOpsManager.MODE_ALLOWED) {
            Intent intent = new Intent("android.settings.PICTURE_IN_PICTURE_SETTINGS",
                    Uri.fromParts("package", getPackageName(), null));
            if (intent.resolveActivity(getPackageManager()) != null) {
                startActivity(intent);
            }
            return;
        }
        SimpleExoPlayer current = player;
        if (current != null) {
            format = current.getVideoFormat();
        }
        // Without a video format, PiP uses whatever aspect ratio the builder already holds.
        if (format != null) {
            View videoSurfaceView = playerView.getVideoSurfaceView();
            // Fixing the surface buffer to the video size keeps the picture sharp while the window
            // shrinks.
            if (videoSurfaceView instanceof SurfaceView) {
                ((SurfaceView) videoSurfaceView).getHolder().setFixedSize(format.width, format.height);
            }
            Rational rational;
            // For video rotated 270 degrees width and height are swapped, so the ratio describes
            // the upright picture.
            if (format.rotationDegrees == 270) {
                rational = new Rational(format.height, format.width);
            } else {
                rational = new Rational(format.width, format.height);
            }
            // PiP only accepts aspect ratios between 100:239 and 239:100.
            if (rational.floatValue() > maxAspectRatio.floatValue()) {
                // Example: 3840 by 1080 is about 3.56, above 2.39, so 239:100 is used; 1080 by
                // 3840 is clamped to 100:239.
                rational = maxAspectRatio;
            } else if (rational.floatValue() < minAspectRatio.floatValue()) {
                rational = minAspectRatio;
            }
            PipCompat.setAspectRatio((PictureInPictureParams.Builder) pipParamsBuilder, rational);
        }
        try {
            PipCompat.enterPip(this, ((PictureInPictureParams.Builder) pipParamsBuilder).build());
        } catch (Exception e) {}
    }

    /**
     * Returns null when there is neither a scope uri nor a TV box. Under a tree grant, a media uri
     * on the external-storage documents host is found with findDocumentInTree and others by
     * matching inside the tree; TV boxes use the file path. The sibling found next to that
     * document provides the returned uri.
     */
    public final Uri findParentDocumentUri() {
        PlaybackState state = playbackState;
        Uri scopeUri = state.scopeUri;
        if (scopeUri != null || isTvBox) {
            boolean tvBox = isTvBox;
            DocumentFile document;
            File file;
            if (!tvBox && scopeUri != null) {
                if ("com.android.externalstorage.documents".equals(state.mediaUri.getHost())) {
                    PlaybackState current = playbackState;
                    document = StorageUtils.findDocumentInTree(this, current.scopeUri, current.mediaUri);
                } else {
                    ContentDocumentFile tree = DocumentFile.fromTreeUri(this, playbackState.scopeUri);
                    Uri mediaUri = playbackState.mediaUri;
                    ContentDocumentFile request = new ContentDocumentFile(null);
                    request.context = this;
                    request.uri = mediaUri;
                    document = StorageUtils.findMatching(tree, request);
                }
                file = null;
            } else if (tvBox) {
                file = new File(playbackState.mediaUri.getSchemeSpecificPart());
                document = DocumentFile.fromFile(file);
            } else {
                document = null;
                file = null;
            }
            if (document != null) {
                DocumentFile found;
                if (!isTvBox) {
                    found = StorageUtils.findSiblingDocument(document, document.parent);
                } else {
                    found = StorageUtils.findSiblingDocument(document, DocumentFile.fromFile(file.getParentFile()));
                }
                if (found != null) {
                    return found.getUri();
                }
            }
        }
        return null;
    }

    /**
     * Positive offsets use their own string; zero and negative share the other. The long is cast
     * to int, which fits the ±5000 range seekAudioSync allows.
     */
    public final void updateAudioSyncText(TextView view, long offsetMs) {
        if (offsetMs > 0L) {
            view.setText(getString(R.string.player_audio_sync_positive, Integer.valueOf((int) offsetMs)));
        } else {
            view.setText(getString(R.string.player_audio_sync_value, Integer.valueOf((int) offsetMs)));
        }
    }

    /**
     * Joins the format's label and language with " - ". The undetermined code "und" is skipped,
     * and a code the locale can't name stays as its upper-cased code. Example: language "fr" gives
     * French under an English default locale, while "xyz" gives XYZ. With neither, the label is
     * the track number, index plus one.
     */
    public final String getTrackLabel(Format format, int index) {
        StringBuilder builder = new StringBuilder();
        String label = format.label;
        if (label != null && !label.isEmpty()) {
            builder.append(format.label);
        }
        String language = format.language;
        if (language != null && !language.equals("und")) {
            String displayLanguage = new Locale(format.language).getDisplayLanguage();
            if (!displayLanguage.equals(format.language)) {
                if (builder.length() > 0) {
                    builder.append(" - ");
                }
                builder.append(displayLanguage);
            } else {
                if (builder.length() > 0) {
                    builder.append(" - ");
                }
                builder.append(format.language.toUpperCase());
            }
        }
        if (builder.length() == 0) {
            builder.append(getString(R.string.player_track_number, Integer.valueOf(index + 1)));
        }
        return builder.toString();
    }

    /**
     * The detailed style uses the info overlay, otherwise the spinner. Hiding in detailed mode
     * also stops the overlay's periodic updater so it doesn't run while hidden.
     */
    public final void setLoadingVisible(boolean show) {
        if (show) {
            if (isDetailedLoading) {
                showLoadingOverlay();
            } else {
                loadingSpinner.setVisibility(View.VISIBLE);
            }
        } else {
            if (isDetailedLoading) {
                if (loadingInfoOverlay != null) loadingInfoOverlay.setVisibility(View.GONE);
                if (loadingIndicatorHandler != null && loadingRunnable != null) {
                    loadingIndicatorHandler.removeCallbacks(loadingRunnable);
                }
            } else {
                loadingSpinner.setVisibility(View.GONE);
            }
            if (isLoadingNewChannel) {
                isLoadingNewChannel = false;
            }
        }
    }

    /**
     * Prefers the stream id at currentIndex in channelList; otherwise falls back to
     * currentStreamId, and to the empty string when that is -1.
     */
    public final String getCurrentStreamIdString() {
        try {
            if (channelList != null && currentIndex >= 0 && currentIndex < channelList.size()) {
                return String.valueOf(channelList.get(currentIndex).getStream_id());
            }
        } catch (Exception ignored) {}
        return currentStreamId >= 0 ? String.valueOf(currentStreamId) : "";
    }

    /**
     * Replaces all PiP actions with one button. It broadcasts media_control with control_type,
     * which mediaControlReceiver handles while in PiP. A distinct requestCode keeps the pending
     * intents separate, and nothing is applied when pipParamsBuilder is null.
     */
    public final void updatePipActions(int iconRes, int titleRes, int controlType, int requestCode) {
        ArrayList actions = new ArrayList<>();
        PendingIntent broadcast = PendingIntent.getBroadcast(this, requestCode,
                new Intent("media_control").putExtra("control_type", controlType), PendingIntent.FLAG_IMMUTABLE);
        Icon icon = Icon.createWithResource(this, iconRes);
        String title = getString(titleRes);
        actions.add(PipCompat.createRemoteAction(icon, title, title, broadcast));
        try {
            Object builder = pipParamsBuilder;
            if (builder != null) {
                PipCompat.setActions((PictureInPictureParams.Builder) builder, actions);
                setPictureInPictureParams(((PictureInPictureParams.Builder) pipParamsBuilder).build());
            }
        } catch (Exception e) {}
    }

    /**
     * Creates the database on first use and returns the same instance afterwards.
     */
    public final ChannelHistoryDb getHistoryDb() {
        if (historyDb == null) {
            historyDb = new ChannelHistoryDb(this);
        }
        return historyDb;
    }

    /**
     * Fullscreen means the toolbar exists and is GONE; a missing toolbar counts as not fullscreen.
     */
    public final void updateBrightnessOverlay() {
        BrightnessController controller = brightnessController;
        if (controller != null) {
            View toolbar = topLayout;
            controller.fullscreen = toolbar != null && toolbar.getVisibility() == View.GONE;
            controller.apply();
        }
    }

    /**
     * Returns the input unchanged when it doesn't parse. Example: a value whose time part is
     * 213000 with offset +0000 formats as 21:30 under an HH:mm pattern and a UTC account zone.
     */
    public final String formatEpgDate(String value) {
        try {
            Date date = epgDateFormat.parse(value);
            java.text.DateFormat format = new SimpleDateFormat(AppState.getTimeFormat(this));
            format.setTimeZone(AccountPrefs.getTimeZone(this));
            value = format.format(date);
        } catch (Exception e) {}
        return value;
    }

    /**
     * With system captions off, white bold outlined text is used and embedded styles are kept;
     * with them on, the user's caption style replaces embedded styles. Either way the size is
     * recomputed afterwards because subtitleFontScale has changed.
     */
    public final void updateSubtitleStyle() {
        CaptioningManager captioningManager = (CaptioningManager) getSystemService(Context.CAPTIONING_SERVICE);
        SubtitleView subtitleView = playerView.getSubtitleView();
        if (!captioningManager.isEnabled()) {
            subtitleFontScale = 1.05F;
            CaptionStyleCompat style = new CaptionStyleCompat(Color.WHITE, Color.TRANSPARENT, Color.TRANSPARENT,
                    CaptionStyleCompat.EDGE_TYPE_OUTLINE, Color.BLACK, Typeface.DEFAULT_BOLD);
            if (subtitleView != null) {
                subtitleView.setStyle(style);
                subtitleView.setApplyEmbeddedStyles(true);
            }
        } else {
            subtitleFontScale = captioningManager.getFontScale();
            if (subtitleView != null) {
                subtitleView.setUserDefaultStyle();
                subtitleView.setApplyEmbeddedStyles(false);
            }
        }
        if (subtitleView != null) {
            subtitleView.setBottomPaddingFraction(0.05333333F);
        }
        updateSubtitleSize(getResources().getConfiguration().orientation);
    }

    /**
     * Only in landscape, and when the screen is wider than the video, are the side margins set to
     * the width of the pillarbox bars; otherwise they are zero.
     */
    public final void updateSubtitleMargins(Format format) {
        if (format == null) {
            return;
        }
        Rational videoRatio;
        if (format.rotationDegrees == 270) {
            videoRatio = new Rational(format.height, format.width);
        } else {
            videoRatio = new Rational(format.width, format.height);
        }
        DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
        Rational screenRatio = new Rational(displayMetrics.widthPixels, displayMetrics.heightPixels);
        int margin;
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE
                && screenRatio.floatValue() > videoRatio.floatValue()) {
            // Rational reduces to lowest terms. Example: screen 2400 by 1080 and video 1920 by
            // 1080 reduce to 16:9, so scale is 1080 / 9 = 120, the video width 16 times 120 =
            // 1920, and the margin (2400 - 1920) / 2 = 240.
            int scale = displayMetrics.heightPixels / videoRatio.getDenominator();
            int videoWidth = videoRatio.getNumerator() * scale;
            margin = (displayMetrics.widthPixels - videoWidth) / 2;
        } else {
            margin = 0;
        }
        View subtitleView = playerView.getSubtitleView();
        subtitleView.setPadding(0, 0, 0, 0);
        // The cast requires the subtitle view to sit in a FrameLayout.
        ViewGroup.MarginLayoutParams layoutParams = (FrameLayout.LayoutParams) subtitleView.getLayoutParams();
        layoutParams.setMargins(margin, 0, margin, 0);
        subtitleView.setLayoutParams(layoutParams);
    }

    /**
     * Uses the first audio renderer whose name contains ffmpeg when ffmpeg is true, or the first
     * one without it when false. Returns Integer.MIN_VALUE when that renderer is disabled, -1 when
     * it has no override or nothing matches, and otherwise the overridden group index.
     */
    public final int getAudioTrackOverride(boolean ffmpeg) {
        MappingTrackSelector selector = trackSelector;
        if (selector != null) {
            MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = selector.getCurrentMappedTrackInfo();
            if (currentMappedTrackInfo != null) {
                for (int i = 0; i < currentMappedTrackInfo.getRendererCount(); i++) {
                    if (currentMappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                        String rendererName = currentMappedTrackInfo.getRendererName(i);
                        // Both clauses together mean the renderer's ffmpeg-in-name state equals
                        // the ffmpeg argument.
                        if ((!rendererName.toLowerCase().contains("ffmpeg") || ffmpeg)
                                && (rendererName.toLowerCase().contains("ffmpeg") || !ffmpeg)) {
                            TrackGroupArray trackGroups = currentMappedTrackInfo.getTrackGroups(i);
                            DefaultTrackSelector.SelectionOverride selectionOverride = trackSelector.getParameters()
                                    .getSelectionOverride(i, trackGroups);
                            if (trackSelector.getParameters().getRendererDisabled(i)) {
                                return Integer.MIN_VALUE;
                            }
                            if (selectionOverride == null) {
                                return -1;
                            }
                            return selectionOverride.groupIndex;
                        }
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Same return codes as getAudioTrackOverride, for the first text renderer.
     */
    public final int getSubtitleTrackOverride() {
        MappingTrackSelector selector = trackSelector;
        if (selector != null) {
            MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = selector.getCurrentMappedTrackInfo();
            if (currentMappedTrackInfo != null) {
                for (int i = 0; i < currentMappedTrackInfo.getRendererCount(); i++) {
                    if (currentMappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                        TrackGroupArray trackGroups = currentMappedTrackInfo.getTrackGroups(i);
                        DefaultTrackSelector.SelectionOverride selectionOverride = trackSelector.getParameters()
                                .getSelectionOverride(i, trackGroups);
                        if (trackSelector.getParameters().getRendererDisabled(i)) {
                            return Integer.MIN_VALUE;
                        }
                        if (selectionOverride == null) {
                            return -1;
                        }
                        return selectionOverride.groupIndex;
                    }
                }
            }
        }
        return -1;
    }

    /**
     * Subtitles map Integer.MIN_VALUE to off and -1 to auto, otherwise naming the overridden
     * group. Audio reads the override of non-ffmpeg renderers, and a group index outside the
     * renderer's groups moves on to the next renderer and finally to auto. Any other track type
     * gives the empty string.
     */
    public final String getTrackSelectionLabel(int trackType) {
        if (trackType == C.TRACK_TYPE_TEXT) {
            int groupIndex = getSubtitleTrackOverride();
            if (groupIndex == Integer.MIN_VALUE) {
                return getString(R.string.player_settings_off);
            }
            if (groupIndex == -1) {
                return getString(R.string.player_settings_auto);
            }
            MappingTrackSelector selector = trackSelector;
            if (selector != null) {
                MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = selector.getCurrentMappedTrackInfo();
                if (currentMappedTrackInfo != null) {
                    for (int i = 0; i < currentMappedTrackInfo.getRendererCount(); i++) {
                        if (currentMappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                            TrackGroupArray trackGroups = currentMappedTrackInfo.getTrackGroups(i);
                            if (groupIndex >= 0 && groupIndex < trackGroups.length) {
                                return getTrackLabel(trackGroups.get(groupIndex).getFormat(0), groupIndex);
                            }
                        }
                    }
                }
            }
            return getString(R.string.player_settings_auto);
        }
        if (trackType == C.TRACK_TYPE_AUDIO) {
            MappingTrackSelector selector = trackSelector;
            if (selector == null) {
                return getString(R.string.player_settings_auto);
            }
            MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = selector.getCurrentMappedTrackInfo();
            if (currentMappedTrackInfo == null) {
                return getString(R.string.player_settings_auto);
            }
            for (int i = 0; i < currentMappedTrackInfo.getRendererCount(); i++) {
                if (currentMappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_AUDIO
                        && !currentMappedTrackInfo.getRendererName(i).toLowerCase().contains("ffmpeg")) {
                    TrackGroupArray trackGroups = currentMappedTrackInfo.getTrackGroups(i);
                    DefaultTrackSelector.SelectionOverride selectionOverride = trackSelector.getParameters()
                            .getSelectionOverride(i, trackGroups);
                    if (selectionOverride == null) {
                        return getString(R.string.player_settings_auto);
                    }
                    int groupIndex = selectionOverride.groupIndex;
                    if (groupIndex >= 0 && groupIndex < trackGroups.length) {
                        return getTrackLabel(trackGroups.get(groupIndex).getFormat(0), groupIndex);
                    }
                }
            }
            return getString(R.string.player_settings_auto);
        }
        return "";
    }

    /**
     * A VPN found active shows the alert and no request is made. The response and error listeners
     * fill or clear the guide panel.
     */
    public final void loadEpg(String username, int streamId, String password) {
        AccountState accountState = AccountState.provider.get(this);
        if (AccountValidator.isVpnActive(this, accountState.isNetworkRequired(), accountState.getFallbackUrls())) {
            showVpnAlert();
            return;
        }
        epgLoaderLayout.setVisibility(View.VISIBLE);
        noGuideEpgLayout.setVisibility(View.GONE);
        StringBuilder builder = new StringBuilder();
        // Username and password are URL-encoded so characters such as & or # don't break the
        // query.
        ErrorLogger.append(builder, baseUrl, "/player_api.php?username=", Uri.encode(username), "&password=");
        String url = builder.append(Uri.encode(password)).append("&action=get_short_epg&limit=100&stream_id=").append(streamId)
                .append(AppState.getUrlSuffix(this)).toString();
        EpgResponseListener responseListener = new EpgResponseListener(this);
        EpgErrorListener errorListener = new EpgErrorListener(this);
        ApiRequest request = new ApiRequest(0, url, responseListener, errorListener);
        // One attempt plus one retry, each with an 80 second timeout and no growth between them.
        request.setRetryPolicy(new DefaultRetryPolicy(80000, 1, 1.0f));
        RequestQueueHolder.getInstance(getApplicationContext()).add(request);
    }

    /**
     * Builds the same short-guide URL as loadEpg but hands the response to EpgResponseHandler,
     * which works on the freshly emptied shortEpgList.
     */
    public final void loadShortEpg(String username, int streamId, String password) {
        AccountState accountState = AccountState.provider.get(this);
        if (AccountValidator.isVpnActive(this, accountState.isNetworkRequired(), accountState.getFallbackUrls())) {
            showVpnAlert();
            return;
        }
        shortEpgList = new ArrayList<>();
        StringBuilder builder = new StringBuilder();
        ErrorLogger.append(builder, baseUrl, "/player_api.php?username=", Uri.encode(username), "&password=");
        String url = builder.append(Uri.encode(password)).append("&action=get_short_epg&limit=100&stream_id=").append(streamId)
                .append(AppState.getUrlSuffix(this)).toString();
        EpgResponseHandler responseHandler = new EpgResponseHandler(this);
        ShortEpgErrorListener errorListener = new ShortEpgErrorListener();
        ApiRequest request = new ApiRequest(0, url, responseHandler, errorListener);
        request.setRetryPolicy(new DefaultRetryPolicy(80000, 1, 1.0f));
        RequestQueueHolder.getInstance(this).add(request);
    }

    /**
     * Requests one category's streams with a 120 second timeout; an exception while queueing is
     * ignored.
     */
    public final void loadCategoryStreams(int categoryId) {
        ApiRequest request = new ApiRequest(0,
                baseUrl + "/player_api.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password)
                        + "&action=get_live_streams&category_id=" + categoryId + AppState.getUrlSuffix(this),
                new ChannelsResponseListener(this), new ChannelsErrorListener(this));
        ErrorLogger.setRetryPolicy(120000, 1, 1.0F, request);
        try {
            RequestQueueHolder.getInstance(getApplicationContext()).add(request);
        } catch (Exception e) {}
    }

    public final void handlePlaybackError(int errorCode, String reason) {
        // Errors that arrive while the activity is finishing are ignored.
        if (isFinishing()) return;

        Log.e("PLAYER_DEBUG", "VLC live onError reason=" + reason + " code=" + errorCode
                + " useFallbackUa=" + useFallbackUa + " retry=" + retryCount);

        // The first failure only switches to the fallback user agent.
        if (!useFallbackUa) {
            useFallbackUa = true;
            retryCount = 0;
            return;
        }

        String errorMsg = reason != null ? AppState.formatErrorMessage(reason) : getString(R.string.player_error_playback);

        retryCount++;
        // Retries one to five wait 1, 2, 3, 4 and 5 seconds, so the 8 second cap is never reached.
        // Example: the third failure posts after 3000 ms. Clearing first keeps only the newest
        // retry pending.
        if (retryCount <= 5) {
            long delay = Math.min(8000L, retryCount * 1000L);
            retryHandler.removeCallbacksAndMessages(null);
            retryHandler.postDelayed(new IndexedRunnable(this, 2), delay);
            return;
        }
        // The sixth failure after the user-agent switch stops retrying and shows the error.
        retryHandler.removeCallbacksAndMessages(null);
        setLoadingVisible(false);
        showPlaybackError(errorMsg);
    }

    /**
     * Stores the offset for this stream. The controller then auto-hides while playing, and stays
     * up while paused because a timeout of -1 disables hiding.
     */
    public final void dismissAudioSync() {
        View syncView = audioSyncView;
        if (syncView != null) {
            syncView.setVisibility(View.GONE);
        }
        isAudioSyncVisible = false;
        Handler handler = audioSyncHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        saveWatchPosition();
        audioSyncDismissed = true;
        BasePlayer current = player;
        if (current != null && current.isPlaying()) {
            playerView.setControllerShowTimeoutMs(controllerTimeoutMs);
        } else {
            playerView.setControllerShowTimeoutMs(-1);
        }
    }

    /**
     * INVISIBLE keeps the space of the two time texts so the layout doesn't jump, while GONE
     * removes the bar itself.
     */
    public final void hideEpgProgress() {
        epgProgressHandler.removeCallbacks(epgProgressRunnable);
        epgStartMs = 0L;
        epgStopMs = 0L;
        View progress = epgProgressBar;
        if (progress != null) {
            progress.setVisibility(View.GONE);
        }
        View elapsed = epgElapsedText;
        if (elapsed != null) {
            elapsed.setVisibility(View.INVISIBLE);
        }
        View remaining = epgRemainingText;
        if (remaining != null) {
            remaining.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 0x307 combines the low-profile, hide-navigation, fullscreen, layout-stable and
     * layout-hide-navigation flags. TV devices add immersive-sticky (4096) and others plain
     * immersive (2048); onCreate sets the same value on the decor view.
     */
    public final void applyFullscreenFlags() {
        ((RelativeLayout) findViewById(R.id.main_layout))
                .setSystemUiVisibility((AppState.isTv ? 4096 : 2048) | 0x307);
    }

    public final void preparePlayer() {
        View errorView = findViewById(R.id.playbackErrorView);
        if (errorView != null) {
            errorView.setVisibility(View.GONE);
        }
        // Asks for the wide colour gamut mode before playback starts.
        CategoryLoader.setColorMode(this, ActivityInfo.COLOR_MODE_WIDE_COLOR_GAMUT);
        hasPlaybackError = false;
        Uri mediaUri = playbackState.mediaUri;
        // Content and file uris are local media and take the branch below that restores position,
        // subtitles and buttons.
        isTimeshiftStream = mediaUri != null
                && (OverlayMessagesSky.isContentUri(this, mediaUri) || OverlayMessagesSky.isFileUri(playbackState.mediaUri));
        // A new track selector is made for each player. Audio language preference follows the
        // system locales as three-letter codes, for example en-US becomes eng.
        trackSelector = new DefaultTrackSelector(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            LocaleList locales = Resources.getSystem().getConfiguration().getLocales();
            ArrayList<String> languages = new ArrayList<>();
            for (int i = 0; i < locales.size(); i++) {
                languages.add(locales.get(i).getISO3Language());
            }
            DefaultTrackSelector selector = trackSelector;
            selector.setParameters(selector.buildUponParameters()
                    .setPreferredAudioLanguages(languages.toArray(new String[0])));
        } else {
            Locale locale = Resources.getSystem().getConfiguration().locale;
            DefaultTrackSelector selector = trackSelector;
            selector.setParameters(selector.buildUponParameters().setPreferredAudioLanguage(locale.getISO3Language()));
        }
        // Decoder mode and debug flag are re-read here, so a change in settings applies from the
        // next prepare.
        decoderMode = AccountPrefs.get(this).getDecoderMode();
        showDebugInfo = AccountPrefs.get(this).isDebugInfoEnabled();
        DefaultRenderersFactory renderersFactory = new RenderersFactory(this, this, this)
                .setExtensionRendererMode(extensionRendererMode).setEnableDecoderFallback(true);
        // 282000 bytes is 1500 transport stream packets of 188 bytes, searched for timestamps to
        // find the duration.
        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory().setTsExtractorTimestampSearchBytes(282000);
        String savedUserAgent = AccountPrefs.get(this).prefs.getString("userAgent", "");
        // After the first error, a fixed browser string replaces the saved user agent.
        String userAgent = useFallbackUa
                ? "Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/120.0.0.0 Mobile Safari/537.36"
                : savedUserAgent;
        DefaultBandwidthMeter bandwidthMeter = new DefaultBandwidthMeter();
        // Connecting times out after 8 s and reading after 60 s. Redirects may switch between http
        // and https, and each request asks to keep the connection alive.
        DefaultHttpDataSource.Factory httpFactory = new DefaultHttpDataSource.Factory().setUserAgent(userAgent)
                .setConnectTimeoutMs(8000).setReadTimeoutMs(60000).setAllowCrossProtocolRedirects(true)
                .setDefaultRequestProperties(Collections.singletonMap("Connection", "keep-alive"));
        DefaultDataSourceFactory upstreamFactory = new DefaultDataSourceFactory(this, bandwidthMeter, httpFactory);
        DataSourceFactory dataSourceFactory = new DataSourceFactory(this, upstreamFactory);
        // Buffers at least 30 s and at most 60 s, starts after 1.5 s, and resumes after a rebuffer
        // once 5 s are loaded.
        DefaultLoadControl loadControl = new DefaultLoadControl.Builder().setBufferDurationsMs(30000, 60000, 1500, 5000)
                .build();
        LoadErrorPolicy loadErrorPolicy = new LoadErrorPolicy();
        // A fallback speed range of exactly 1.0 keeps live streams at normal speed when the stream
        // has no live settings of its own.
        DefaultLivePlaybackSpeedControl speedControl = new DefaultLivePlaybackSpeedControl.Builder()
                .setFallbackMinPlaybackSpeed(1.0F).setFallbackMaxPlaybackSpeed(1.0F).build();
        Uri uri = playbackState.mediaUri;
        BaseMediaSource source;
        SimpleExoPlayer exoPlayer;
        // mp4 and any unknown type, "embed" included, are read progressively with the tuned
        // extractors; dash and m3u8 get their own sources, with HLS allowed to prepare without
        // first loading chunks.
        if (streamType.equals("mp4")) {
            exoPlayer = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector)
                    .setLoadControl(loadControl).setLivePlaybackSpeedControl(speedControl)
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(this, extractorsFactory)).build();
            source = new ProgressiveMediaSource.Factory(dataSourceFactory).setExtractorsFactory(extractorsFactory)
                    .setLoadErrorHandlingPolicy(loadErrorPolicy).createMediaSource(uri);
        } else if (streamType.equals("dash")) {
            exoPlayer = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector)
                    .setLoadControl(loadControl).setLivePlaybackSpeedControl(speedControl)
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory)).build();
            source = new DashMediaSource.Factory(dataSourceFactory).setLoadErrorHandlingPolicy(loadErrorPolicy)
                    .createMediaSource(uri);
        } else if (streamType.equals("m3u8")) {
            exoPlayer = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector)
                    .setLoadControl(loadControl).setLivePlaybackSpeedControl(speedControl)
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(dataSourceFactory)).build();
            source = new HlsMediaSource.Factory(dataSourceFactory).setAllowChunklessPreparation(true)
                    .setLoadErrorHandlingPolicy(loadErrorPolicy).createMediaSource(uri);
        } else {
            exoPlayer = new SimpleExoPlayer.Builder(this, renderersFactory).setTrackSelector(trackSelector)
                    .setLoadControl(loadControl).setLivePlaybackSpeedControl(speedControl)
                    .setMediaSourceFactory(new DefaultMediaSourceFactory(this, extractorsFactory)).build();
            source = new ProgressiveMediaSource.Factory(dataSourceFactory).setExtractorsFactory(extractorsFactory)
                    .setLoadErrorHandlingPolicy(loadErrorPolicy).createMediaSource(uri);
        }
        MediaSource[] sources = {source};
        MergingMediaSource mergingSource = new MergingMediaSource(sources);
        // Passing true lets the player handle audio focus itself.
        exoPlayer.setAudioAttributes(new AudioAttributes.Builder().setUsage(C.USAGE_MEDIA)
                .setContentType(C.CONTENT_TYPE_MOVIE).build(), true);
        // Loads this stream's saved audio offset before the session and playback start.
        loadAudioOffset();
        // A new media session is created for each player; savePositionAndRelease deactivates and
        // releases it.
        mediaSession = new MediaSessionCompat(this, getString(R.string.app_name), null, null);
        MediaSessionConnector connector = new MediaSessionConnector(mediaSession);
        connector.setPlayer(exoPlayer);
        connector.setMediaButtonEventHandler(new PlayerControlHandler(this, 0));
        connector.setMediaMetadataProvider(new PlayerControlHandler(this, 1));
        isFirstFrameRendered = false;
        if (isTimeshiftStream) {
            playerView.setResizeMode(playbackState.resizeMode);
            MediaItem.Builder builder = new MediaItem.Builder().setUri(playbackState.mediaUri)
                    .setMimeType(playbackState.mimeType);
            Uri subtitleUri = playbackState.subtitleUri;
            // A side-loaded subtitle is attached only for a content uri. The file name becomes its
            // label only when no language could be read.
            if (subtitleUri != null && OverlayMessagesSky.isContentUri(this, subtitleUri)) {
                String mimeType = StorageUtils.getSubtitleMimeType(playbackState.subtitleUri);
                String language = StorageUtils.getSubtitleLanguage(playbackState.subtitleUri);
                String label = language == null ? OverlayMessagesSky.getFileName(this, playbackState.subtitleUri) : null;
                builder.setSubtitles(Collections.singletonList(
                        new MediaItem.Subtitle(playbackState.subtitleUri, mimeType, language, 1, 128, label)));
            }
            exoPlayer.setMediaItem(builder.build());
            AudioEffect effect = loudnessEnhancer;
            if (effect != null) {
                effect.release();
            }
            // If making the session or the enhancer throws, the player keeps its default session
            // and only the stack trace is printed.
            try {
                int audioSessionId = C.generateAudioSessionIdV21(this);
                loudnessEnhancer = new LoudnessEnhancer(audioSessionId);
                exoPlayer.setAudioSessionId(audioSessionId);
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            isSourceReady = true;
            startsFromBeginning = playbackState.getSavedPosition() == 0L;
            // Resumes local media from its saved position; zero starts from the beginning.
            exoPlayer.seekTo(playbackState.getSavedPosition());
            ImageButton button = pipButton;
            if (button != null) {
                OverlayMessagesSky.setButtonEnabled(this, button, true);
            }
            OverlayMessagesSky.setButtonEnabled(this, aspectRatioButton, true);
            ((DoubleTapPlayerViewSky) playerView).setDoubleTapEnabled(true);
            streamUri = findParentDocumentUri();
            exoPlayer.setHandleAudioBecomingNoisy(true);
            mediaSession.setActive(true);
        }
        exoPlayer.setPlayWhenReady(true);
        exoPlayer.prepare(mergingSource);
        exoPlayer.addListener(playerListener);
        // The static reference is set only after prepare and listener registration, so readers
        // never see a half-configured player.
        player = exoPlayer;
        isFirstLoad = true;
        if (isDetailedLoading) {
            showLoadingOverlay();
        }
        playerView.setPlayer(player);
        // Leaving this block early skips the analytics listener when the debug view can't be
        // added.
        debugOverlay: {
            if (!showDebugInfo) {
                View debugView = debugInfoText;
                if (debugView != null) {
                    debugView.setVisibility(View.GONE);
                }
            } else if (player != null) {
                View debugView = debugInfoText;
                if (debugView != null) {
                    debugView.setVisibility(View.VISIBLE);
                }
                if (debugInfoText == null) {
                    (debugInfoText = new TextView(this)).setTextColor(Color.YELLOW);
                    debugInfoText.setTextSize(9.0F);
                    debugInfoText.setTypeface(Typeface.MONOSPACE);
                    // ARGB 0x99000000, black at alpha 153 of 255.
                    debugInfoText.setBackgroundColor(-1728053248);
                    debugInfoText.setPadding(10, 6, 10, 6);
                    try {
                        ViewGroup content = findViewById(android.R.id.content);
                        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                        // 8388659 is Gravity.START | Gravity.TOP.
                        params.gravity = 8388659;
                        params.topMargin = 60;
                        params.leftMargin = 24;
                        content.addView(debugInfoText, params);
                    } catch (Exception e) {
                        debugInfoText = null;
                        break debugOverlay;
                    }
                }
                player.addAnalyticsListener(new AnalyticsListener(this));
                updateDebugInfo();
            }
        }
        // Resumes playback when the previous player was playing at the moment it was released.
        if (resumeOnStart) {
            resumeOnStart = false;
            player.play();
        }
        // On TV with the channel list visible, focus returns to the last focused channel row.
        if (AppState.isTv && firstLayout.getVisibility() == View.VISIBLE) {
            View focused = ChannelAdapter.focusedView;
            if (focused != null) {
                focused.setFocusableInTouchMode(true);
                ChannelAdapter.focusedView.requestFocus();
            }
        }
        // The resize mode is applied again after the player is attached.
        int resizeMode = playbackState.resizeMode;
        playerView.setResizeMode(resizeMode);
    }

    /**
     * PiP needs API 26 and the picture-in-picture system feature.
     */
    public final boolean isPipSupported() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                && getPackageManager().hasSystemFeature("android.software.picture_in_picture");
    }

    /**
     * An unknown source name gives false. A known source without a timestamp, or with one that
     * fails to parse, gives true. Otherwise true once 24 whole hours have passed; example: 25
     * hours is 90000000 / 3600000 = 25, which is at least 24.
     */
    public final boolean isEpgSourceStale(String sourceName) {
        Iterator iterator = EpgRepository.getInstance(this).getSources().iterator();
        EpgSource source;
        do {
            if (!iterator.hasNext()) {
                return false;
            }
            source = (EpgSource) iterator.next();
        } while (!source.getName().equals(sourceName));
        String lastUpdated = source.getLastUpdated();
        if (lastUpdated != null && !lastUpdated.isEmpty()) {
            try {
                Date date = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).parse(lastUpdated);
                if (date != null) {
                    return (System.currentTimeMillis() - date.getTime()) / 3600000L >= 24L;
                }
                return false;
            } catch (ParseException e) {
                Log.e("ChannelLiveActivity", "Error parsing lastUpdated: " + e.getMessage());
            }
        }
        return true;
    }

    /**
     * Channel ids that are empty or the literal strings null or NULL count as missing and show the
     * no-guide layout. Otherwise the guide is read from the repository on a new background thread.
     */
    public final void loadAssignedEpg(String sourceName, String channelId) {
        epgLoaderLayout.setVisibility(View.VISIBLE);
        noGuideEpgLayout.setVisibility(View.GONE);
        if (channelId != null && !channelId.isEmpty() && !channelId.equals("null") && !channelId.equals("NULL")) {
            EpgRepository repository = EpgRepository.getInstance(this);
            new Thread(new EpgLoaderTask(this, repository, sourceName, channelId, 0)).start();
            return;
        }
        epgLoaderLayout.setVisibility(View.GONE);
        noGuideEpgLayout.setVisibility(View.VISIBLE);
        epgBoxLayout.setVisibility(View.GONE);
        upcomingEpgScroll.setVisibility(View.GONE);
    }

    /**
     * Does nothing on the last channel. The steps below reset retries, build the new URL, swap the
     * media and rebuild playback.
     */
    public final void nextChannel() {
        if (currentIndex < channelList.size() - 1) {
            retryCount = 0;
            if (errorLayout.getVisibility() == View.VISIBLE) {
                // A black shutter hides the old frame behind a visible error; a transparent one
                // lets the old frame show through while loading.
                playerView.setShutterBackgroundColor(Color.BLACK);
            } else {
                playerView.setShutterBackgroundColor(Color.TRANSPARENT);
            }
            int index = ++currentIndex;
            // The guide request uses the new index, after the increment above.
            loadShortEpg(username, channelList.get(index).getStream_id(), password);
            // Example with stream 123: "native" and any unrecognised mode build base/user/pass/123
            // plus the suffix; ".m3u8" builds base/live/user/pass/123 plus the suffix and .m3u8.
            if (playbackMode.equals("native")) {
                streamUrl = baseUrl + "/" + username + "/" + password + "/" + channelList.get(currentIndex).getStream_id()
                        + streamSuffix + AppState.getUrlSuffix(this);
                streamType = "embed";
            } else if (playbackMode.equals(".m3u8")) {
                streamUrl = baseUrl + "/" + liveType + "/" + username + "/" + password + "/"
                        + channelList.get(currentIndex).getStream_id() + streamSuffix + ".m3u8" + AppState.getUrlSuffix(this);
                streamType = "m3u8";
            } else {
                streamUrl = baseUrl + "/" + username + "/" + password + "/" + channelList.get(currentIndex).getStream_id()
                        + streamSuffix + AppState.getUrlSuffix(this);
                streamType = "embed";
            }
            ChannelAdapter adapter = channelAdapter;
            int position = currentIndex;
            // The adapter's selection toggles: when the new index is already selected it clears to
            // -1.
            if (adapter.selectedPosition == position) {
                adapter.selectedPosition = -1;
                adapter.notifyDataSetChanged();
            } else {
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
            channelNameText.setText(channelList.get(currentIndex).getName());
            titleText.setText(channelList.get(currentIndex).getName());
            saveWatchPosition(); // the old stream's audio offset, before the id changes
            currentStreamId = channelList.get(currentIndex).getStream_id();
            errorLayout.setVisibility(View.GONE);
            channelSwitchTime = SystemClock.elapsedRealtime();
            // The new media is stored before reloadCurrentStream, which reads it from
            // playbackState.
            playbackState.setMedia(this, Uri.parse(streamUrl), streamType);
            loadExternalSubtitle();
            isLoadingNewChannel = true;
            updateSubtitleStyle();
            reloadCurrentStream();
            focusButton = nextButton;
        }
    }

    /**
     * Marks the first stream with this id in the shared data and refreshes the category adapter;
     * an unknown id changes nothing.
     */
    public final void setFavourite(int streamId, boolean isFave) {
        List<LiveStreamGetterSetter> liveStreams = AppState.allData.getLiveStreamGetterSetters();
        LiveStreamGetterSetter match = null;
        for (LiveStreamGetterSetter stream : liveStreams) {
            if (stream.getStream_id() == streamId) {
                match = stream;
                break;
            }
        }
        if (match != null) {
            match.setFave(isFave);
        }
        categoryAdapter.notifyDataSetChanged();
    }

    /**
     * With max_connections above 1 the channel opens directly. Otherwise the download list is
     * queried first, and DownloadCallback receives the same arguments to continue. A non-numeric
     * max_connections throws NumberFormatException.
     */
    public final void playChannel(LiveStreamGetterSetter stream, int index, int streamId, String name, boolean fullscreen) {
        if (Integer.parseInt(PrefsHolder.get(this).prefs.getString("max_connections", "1")) > 1) {
            // This broadcast carries no control_type extra.
            sendBroadcast(new Intent("media_control"));
            channelNameText.setVisibility(View.VISIBLE);
            selectChannelText.setVisibility(View.GONE);
            selectChannelText2.setVisibility(View.GONE);
            reloadEpgButton.setVisibility(View.GONE);
            epgLoaderLayout.setVisibility(View.GONE);
            noGuideEpgLayout.setVisibility(View.GONE);
            epgBoxLayout.setVisibility(View.GONE);
            upcomingEpgScroll.setVisibility(View.GONE);
            hideEpgProgress();
            // A stored isProviderValid of "0" shows the unknown-provider notice.
            if (getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("isProviderValid", "1").equals("0")) {
                unknownProviderText.setVisibility(View.VISIBLE);
            }
            channelNameText.setText(name);
            titleText.setText(name);
            openChannel(stream, index, streamId, fullscreen);
        } else {
            Fetch fetch = AppState.fetch;
            if (fetch == null) {
                // Creates the shared download client on first use with at most three concurrent
                // downloads, as onResume does.
                AppState.isTv = AppState.isTvDevice(this);
                FetchConfiguration configuration = ErrorLogger.buildConfiguration(new FetchConfiguration.Builder(this)
                        .enableLogging(true).setDownloadConcurrentLimit(3), 1000L);
                (AppState.fetch = Fetch.Impl_2.getInstance(configuration))
                        .getDownloads(new DownloadCallback(this, name, stream, index, streamId, fullscreen, 0));
            } else {
                fetch.getDownloads(new DownloadCallback(this, name, stream, index, streamId, fullscreen, 1));
            }
        }
    }

    /**
     * Starts the new category at its first channel, then loads it and moves focus between the two
     * lists.
     */
    public final void onCategorySelected(int position, int categoryId) {
        currentIndex = 0;
        showChannelList();
        loadCategory(categoryId);
        LayoutHelper.onCategoryFocus((RecyclerView) categoryView, (RecyclerView) channelView, position);
    }

    /**
     * Does nothing at index 0. It follows nextChannel but reloads the stream before updating the
     * adapter and the title texts.
     */
    public final void previousChannel() {
        if (currentIndex > 0) {
            retryCount = 0;
            if (errorLayout.getVisibility() == View.VISIBLE) {
                playerView.setShutterBackgroundColor(Color.BLACK);
            } else {
                playerView.setShutterBackgroundColor(Color.TRANSPARENT);
            }
            // The guide request uses the new index, after the decrement above.
            int index = --currentIndex;
            loadShortEpg(username, channelList.get(index).getStream_id(), password);
            if (playbackMode.equals("native")) {
                streamUrl = baseUrl + "/" + username + "/" + password + "/" + channelList.get(currentIndex).getStream_id()
                        + streamSuffix + AppState.getUrlSuffix(this);
                streamType = "embed";
            } else if (playbackMode.equals(".m3u8")) {
                streamUrl = baseUrl + "/" + liveType + "/" + username + "/" + password + "/"
                        + channelList.get(currentIndex).getStream_id() + streamSuffix + ".m3u8" + AppState.getUrlSuffix(this);
                streamType = "m3u8";
            } else {
                streamUrl = baseUrl + "/" + username + "/" + password + "/" + channelList.get(currentIndex).getStream_id()
                        + streamSuffix + AppState.getUrlSuffix(this);
                streamType = "embed";
            }
            saveWatchPosition(); // the old stream's audio offset, before the id changes
            currentStreamId = channelList.get(currentIndex).getStream_id();
            errorLayout.setVisibility(View.GONE);
            channelSwitchTime = SystemClock.elapsedRealtime();
            playbackState.setMedia(this, Uri.parse(streamUrl), streamType);
            loadExternalSubtitle();
            isLoadingNewChannel = true;
            updateSubtitleStyle();
            reloadCurrentStream();
            ChannelAdapter adapter = channelAdapter;
            int position = currentIndex;
            if (adapter.selectedPosition == position) {
                adapter.selectedPosition = -1;
                adapter.notifyDataSetChanged();
            } else {
                adapter.selectedPosition = position;
                adapter.notifyDataSetChanged();
            }
            channelNameText.setText(channelList.get(currentIndex).getName());
            titleText.setText(channelList.get(currentIndex).getName());
            focusButton = previousButton;
        }
    }

    /**
     * With no player a full preparePlayer runs. Otherwise the player is stopped and cleared before
     * the new item is set. The callers save the old stream's audio offset before they change
     * currentStreamId.
     */
    public final void reloadCurrentStream() {
        // Any visible error view is hidden before the reload starts.
        View err = findViewById(R.id.playbackErrorView);
        if (err != null) err.setVisibility(View.GONE);
        if (player == null) {
            preparePlayer();
            return;
        }
        // Read before stop so local media keeps the current zoom.
        int resizeMode = playerView.getResizeMode();
        player.stop();
        player.clearMediaItems();
        loadAudioOffset();
        // Unlike preparePlayer, only file uris count as local here.
        isTimeshiftStream = playbackState.mediaUri != null && OverlayMessagesSky.isFileUri(playbackState.mediaUri);
        if (isTimeshiftStream) {
            MediaItem.Builder mediaBuilder = new MediaItem.Builder()
                    .setUri(playbackState.mediaUri)
                    .setMimeType(playbackState.mimeType);
            player.setMediaItem(mediaBuilder.build());
            player.prepare();
            player.play();
            playerView.setResizeMode(resizeMode);
            playbackState.resizeMode = resizeMode;
            isSourceReady = true;
            streamUri = findParentDocumentUri();
            if (pipButton != null) OverlayMessagesSky.setButtonEnabled(this, pipButton, true);
            OverlayMessagesSky.setButtonEnabled(this, aspectRatioButton, true);
        } else {
            // A network stream needs a new media source, so the player is rebuilt for it.
            savePositionAndRelease();
            preparePlayer();
        }
    }

    /**
     * ExternalPlayerLauncher and keyHandler get each event first; a true result from either
     * consumes it before anything here runs.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (ExternalPlayerLauncher.handleKey(event, getCurrentFocus(), (RecyclerView) categoryView, liveTab,
                categorySearchEdit))
            return true;
        if (keyHandler.handle(event)) return true;

        // While the audio sync bar is open the D-pad adjusts the offset.
        if (isAudioSyncVisible && event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    dismissAudioSync();
                    return true;
                case KeyEvent.KEYCODE_ENTER:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    resetAudioSync();
                    return true;
                case KeyEvent.KEYCODE_DPAD_LEFT:
                    // Each press moves the offset by 50 ms.
                    seekAudioSync(-50L);
                    return true;
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                    seekAudioSync(50L);
                    return true;
                default:
                    break;
            }
        }

        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_DPAD_UP:
                    // On TV, D-pad up changes to the previous channel only in fullscreen with the
                    // controller hidden and no text field focused.
                    if (AppState.isTv && !playerView.isControllerFullyVisible()
                            && topLayout.getVisibility() == View.GONE && !(getCurrentFocus() instanceof EditText)) {
                        previousChannel();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    if (AppState.isTv && !playerView.isControllerFullyVisible()
                            && topLayout.getVisibility() == View.GONE && !(getCurrentFocus() instanceof EditText)) {
                        nextChannel();
                        return true;
                    }
                    break;
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_PAGE_DOWN:
                case KeyEvent.KEYCODE_FORWARD:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    // Sends these downs straight to onKeyDown, so a focused view can't consume
                    // channel, page or volume keys first.
                    return onKeyDown(event.getKeyCode(), event);
                default:
                    break;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    // Volume releases go to onKeyUp, which schedules the volume overlay to hide.
                    return onKeyUp(event.getKeyCode(), event);
                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_PAGE_DOWN:
                case KeyEvent.KEYCODE_FORWARD:
                case KeyEvent.KEYCODE_CHANNEL_UP:
                case KeyEvent.KEYCODE_CHANNEL_DOWN:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    // Consumes the release of keys already acted on when pressed.
                    return true;
                default:
                    break;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Choosing "other" shows the free-text field; every choice clears that field and closes the
     * picker. Both dialogs must already exist.
     */
    @Override
    public final void onFeedbackReason(FeedbackReason reason) {
        feedbackReason = reason.getValue();
        ((TextView) feedbackDialog.findViewById(R.id.txtReason)).setText(reason.getTitle());
        if (reason.getValue().equals("other")) {
            feedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.VISIBLE);
            feedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.VISIBLE);
        } else {
            feedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.GONE);
            feedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.GONE);
        }
        ((EditText) feedbackDialog.findViewById(R.id.edtQuery)).setText("");
        reasonPickerDialog.dismiss();
    }

    /**
     * Posting to the view makes the update run on the UI thread whichever thread calls this.
     */
    public final void updateDebugInfo() {
        if (debugInfoText == null) return;

        String info = "DEC " + decoderName + "\nFMT " + formatName +
                "\nreconnect=" + reconnectCount +
                "  prepare=" + prepareCount +
                "  err=" + errorCount +
                "\ndropped=" + droppedFrames;
        debugInfoText.post(new DebugInfoUpdater(this, info, 0));
    }

    /**
     * Saves the audio offset, releases the media session and stores the dim level. Local media
     * also saves its position and track settings. The player is then released and set to null.
     */
    public final void savePositionAndRelease() {
        if (player != null) {
            saveWatchPosition();
            MediaSessionCompat session = mediaSession;
            if (session != null) {
                session.setActive(false);
                mediaSession.release();
            }
            PlaybackState state = playbackState;
            int dimLevel = brightnessController.level;
            // Levels of -1 and above are saved, and commit writes them before release continues.
            if (dimLevel >= -1) {
                state.dimLevel = dimLevel;
                SharedPreferences.Editor editor = state.prefs.edit();
                editor.putInt("livePlayerDimLevel", dimLevel);
                editor.commit();
            }
            if (isTimeshiftStream) {
                if (player.isCurrentWindowSeekable()) {
                    PlaybackState current = playbackState;
                    long currentPosition = player.getCurrentPosition();
                    if (current.mediaUri != null) {
                        // Only the 100 most recent positions are kept.
                        while (current.positions.size() > 100) {
                            LinkedHashMap positions = current.positions;
                            // The map keeps insertion order, so the key at index 0 is the oldest
                            // one.
                            positions.remove(positions.keySet().toArray()[0]);
                        }
                        current.positions.put(current.mediaUri.toString(), currentPosition);
                        try {
                            // The whole position map is written to the private file positions each
                            // time.
                            FileOutputStream stream = ((ChannelLiveActivity) current.activity).openFileOutput("positions", Context.MODE_PRIVATE);
                            ObjectOutputStream objectStream = new ObjectOutputStream(stream);
                            objectStream.writeObject(current.positions);
                            objectStream.close();
                            stream.close();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Saves both audio overrides, the subtitle override, resize mode and the video
                // surface's horizontal scale for local media only.
                playbackState.saveTrackSettings(getAudioTrackOverride(false), getAudioTrackOverride(true),
                        getSubtitleTrackOverride(), playerView.getResizeMode(), playerView.getVideoSurfaceView().getScaleX());
            }
            if (player.isPlaying()) {
                resumeOnStart = true;
            }
            // The listener is removed before release so no events arrive for a released player.
            player.removeListener(playerListener);
            player.clearMediaItems();
            player.release();
            player = null;
        }
        // PiP and aspect-ratio buttons stay disabled until local media is prepared again.
        if (pipButton != null) OverlayMessagesSky.setButtonEnabled(this, pipButton, false);
        OverlayMessagesSky.setButtonEnabled(this, aspectRatioButton, false);
    }

    /**
     * Example: start 60000 and position 62500 give a delta of 2500, past one second, so the label
     * shows "+" and the formatted delta. Once shown it keeps updating, and within one second of
     * the start the sign is left off.
     */
    public final void onScrubMove(long position) {
        long delta = position - seekStartPosition;
        if (Math.abs(delta) > 1000L) {
            isSeekMessageShown = true;
        }
        if (isSeekMessageShown) {
            CustomStyledPlayerViewSky view = playerView;
            view.messageText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            view.setHighlight(false);
            playerView.setCustomErrorMessage(delta > -1000L && delta < 1000L ? OverlayMessagesSky.formatDuration(delta)
                    : (delta < 0L ? "\u2212" : "+").concat(OverlayMessagesSky.formatDuration(delta)));
        }
        if (isSeekPending) {
            isSeekPending = false;
            player.seekTo(position);
        }
    }

    /**
     * Only when already showing, the popup is dismissed and shown again so its new height is
     * measured and placed above the anchor.
     */
    public final void refreshSettingsPopup() {
        PopupWindow popup = settingsPopup;
        if (popup != null && popup.isShowing() && settingsAnchorView != null) {
            settingsPopup.dismiss();
            settingsPopupView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
            int popupHeight = settingsPopupView.getMeasuredHeight();
            View anchor = settingsAnchorView;
            settingsPopup.showAsDropDown(anchor, 0, -(anchor.getHeight() + popupHeight));
        }
    }

    /**
     * 100 is the middle of the 0 to 200 seek bar, which stands for zero offset.
     */
    public final void resetAudioSync() {
        audioOffsetMs = 0L;
        AudioOffsetHolder holder = audioOffsetHolder;
        if (holder != null) {
            holder.offsetUs = 0L;
        }
        View syncView = audioSyncView;
        if (syncView != null) {
            SeekBar seekBar = syncView.findViewById(R.id.audio_sync_seekbar);
            TextView valueText = audioSyncView.findViewById(R.id.audio_sync_value);
            seekBar.setProgress(100);
            updateAudioSyncText(valueText, 0L);
        }
        scheduleAudioSyncHide();
    }

    /**
     * Each adjustment restarts a 7 second timer, after which IndexedRunnable kind 1 runs.
     */
    public final void scheduleAudioSyncHide() {
        Handler handler = audioSyncHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (audioSyncHandler == null) {
            audioSyncHandler = new Handler(getMainLooper());
        }
        audioSyncHandler.postDelayed(new IndexedRunnable(this, 1), 7000L);
    }

    /**
     * Only local media that is playing gets the normal auto-hide timeout.
     */
    public final void showControllerWithTimeout() {
        if (isTimeshiftStream) {
            if (player != null && player.isPlaying()) {
                playerView.setControllerShowTimeoutMs(controllerTimeoutMs);
            }
        }
    }

    public final void refreshChannelList() {
        View view = channelView;
        if (view instanceof RecyclerView) {
            RecyclerViewHelper.attachAdapter((RecyclerView) view, channelAdapter);
        }
    }

    /**
     * Stores audioOffsetMs under the "live" kind and the current stream id; nothing is stored
     * while the id is -1.
     */
    public final void saveWatchPosition() {
        int streamId = currentStreamId;
        if (streamId == -1) {
            return;
        }
        WatchPositionStore.getInstance().save("live", streamId, audioOffsetMs);
    }

    /**
     * Finds the media's document in the same three ways as findParentDocumentUri, but looks beside
     * it for a subtitle. A subtitle found is copied into the cache and the cached uri is stored.
     */
    public final void loadExternalSubtitle() {
        PlaybackState state = playbackState;
        Uri mediaUri = state.mediaUri;
        if (mediaUri == null) {
            return;
        }
        Uri scopeUri = state.scopeUri;
        if (scopeUri != null || isTvBox) {
            boolean tvBox = isTvBox;
            File file = null;
            DocumentFile document = null;
            if (!tvBox && scopeUri != null) {
                if ("com.android.externalstorage.documents".equals(mediaUri.getHost())) {
                    PlaybackState current = playbackState;
                    document = StorageUtils.findDocumentInTree(this, current.scopeUri, current.mediaUri);
                } else {
                    ContentDocumentFile tree = DocumentFile.fromTreeUri(this, playbackState.scopeUri);
                    Uri currentUri = playbackState.mediaUri;
                    ContentDocumentFile request = new ContentDocumentFile(null);
                    request.context = this;
                    request.uri = currentUri;
                    document = StorageUtils.findMatching(tree, request);
                }
            } else if (tvBox) {
                file = new File(playbackState.mediaUri.getSchemeSpecificPart());
                document = DocumentFile.fromFile(file);
            }
            if (document != null) {
                DocumentFile subtitle;
                if (!isTvBox) {
                    subtitle = StorageUtils.findSubtitleDocument(document, document.parent);
                } else {
                    subtitle = StorageUtils.findSubtitleDocument(document, DocumentFile.fromFile(file.getParentFile()));
                }
                if (subtitle != null) {
                    Uri uri = subtitle.getUri();
                    StorageUtils.prepareCache(this);
                    Uri cachedUri = StorageUtils.copyToCache(this, uri);
                    playbackState.setSubtitleUri(cachedUri);
                }
            }
        }
    }

    /**
     * Shows the bar and both texts; null texts show as empty.
     */
    public final void setEpgTexts(String elapsed, String remaining) {
        if (epgProgressBar != null) epgProgressBar.setVisibility(View.VISIBLE);
        if (epgElapsedText != null) {
            epgElapsedText.setText(elapsed != null ? elapsed : "");
            epgElapsedText.setVisibility(View.VISIBLE);
        }
        if (epgRemainingText != null) {
            epgRemainingText.setText(remaining != null ? remaining : "");
            epgRemainingText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Request 2 delivers a chosen subtitle, which is copied to the cache. Request 10 grants a
     * tree: it is stored as scopeUri, askScope is cleared and subtitles are searched again. A
     * refused persistable grant is printed; for request 2 the copy still goes ahead.
     */
    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 2) {
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                try {
                    getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
                StorageUtils.prepareCache(this);
                Uri cachedUri = StorageUtils.copyToCache(this, uri);
                playbackState.setSubtitleUri(cachedUri);
            }
        } else if (requestCode == 10 && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            try {
                getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
                PlaybackState state = playbackState;
                state.scopeUri = uri;
                SharedPreferences.Editor editor = state.prefs.edit();
                if (uri == null) {
                    editor.remove("scopeUri");
                } else {
                    editor.putString("scopeUri", uri.toString());
                }
                editor.commit();
                PlaybackState current = playbackState;
                current.askScope = false;
                SharedPreferences.Editor scopeEditor = current.prefs.edit();
                scopeEditor.putBoolean("askScope", false);
                scopeEditor.commit();
                loadExternalSubtitle();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * In fullscreen, back only restores the browsing layout. Otherwise it finishes the activity
     * and releases the player.
     */
    @Override
    public final void onBackPressed() {
        if (firstLayout.getVisibility() == View.GONE) {
            firstLayout.setVisibility(View.VISIBLE);
        }
        if (topLayout.getVisibility() == View.GONE) {
            topLayout.setVisibility(View.VISIBLE);
            hideLayout.setVisibility(View.VISIBLE);
            hideSixLayout.setVisibility(View.VISIBLE);
            updateBrightnessOverlay();
            // Undoes the zero padding and black background set by the fullscreen branch of
            // openChannel.
            if (contentParent != null && originalPadding != null)
                contentParent.setPadding(originalPadding[0], originalPadding[1], originalPadding[2], originalPadding[3]);
            if (originalBackground != null)
                mainLayout.setBackground(originalBackground);
            if (playerView != null) {
                playerView.setControllerHideOnTouch(false);
                playerView.setControllerAutoShow(false);
                playerView.hideController();
                topLayoutPlayer.setVisibility(View.GONE);
                playerSkyLayout.setVisibility(View.VISIBLE);
                if (AppState.isTv) {
                    View focused = ChannelAdapter.focusedView;
                    if (focused != null) {
                        focused.setFocusableInTouchMode(true);
                        ChannelAdapter.focusedView.requestFocus();
                    }
                }
            }
        } else {
            super.onBackPressed();
            finish();
            if (player != null) {
                player.removeListener(playerListener);
                player.clearMediaItems();
                player.release();
                player = null;
            }
        }
    }

    @Override
    public final void onConfigurationChanged(Configuration configuration) {
        super.onConfigurationChanged(configuration);
        // Where PiP works on API 24 and up, subtitle size and margins are updated only outside
        // PiP; elsewhere always.
        if (isPipSupported() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.N ? !isInPictureInPictureMode() : true) {
            updateSubtitleSize(configuration.orientation);
            SimpleExoPlayer current = player;
            if (current != null) {
                updateSubtitleMargins(current.getVideoFormat());
            }
        }
    }

    /**
     * Creates the playback state, builds the layout and widgets, wires every listener, registers
     * receivers and loads the first visible category.
     */
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        // Created before super.onCreate, so it is never null in later lifecycle calls, even after
        // an early return.
        playbackState = new PlaybackState(this);
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A restricted start returns before any receiver is registered; onDestroy checks the same
        // flag to skip unregistering.
        if (ColorUtils.isRestricted(this)) {
            isRestricted = true;
            return;
        }
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_channel);
        // Runs IndexedRunnable kind 0 once the decor view has been laid out.
        getWindow().getDecorView().post(new IndexedRunnable(this, 0));
        LayoutHelper.setupWindow(this);

        connectionErrorMessage = getString(R.string.check_connection);
        ConfigProvider provider = AccountState.provider;
        isNetworkRequired = provider.get(this).isNetworkRequired();
        fallbackUrls = provider.get(this).getFallbackUrls();
        connectingMessage = getString(R.string.connecting);
        if (AppState.isTv) {
            controllerTimeoutMs = 7000;
        }

        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        noWifiDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        noWifiDialog.setContentView(R.layout.no_wifi_dialog);
        // The network dialog covers 95% of the screen in each direction.
        int screenWidth = (int) (getResources().getDisplayMetrics().widthPixels * 0.95);
        int screenHeight = (int) (getResources().getDisplayMetrics().heightPixels * 0.95);
        noWifiDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        noWifiDialog.getWindow().setLayout(screenWidth, screenHeight);
        noWifiDialog.setCancelable(false);
        noWifiDialog.setOnKeyListener(new KeyDismissListener(1));
        dialogMessage = noWifiDialog.findViewById(R.id.txtMessage);
        dialogIcon = noWifiDialog.findViewById(R.id.icon);
        dialogProgress = noWifiDialog.findViewById(R.id.progressBar);
        // From API 33 the connectivity receiver is registered through PipCompat, older versions
        // with the plain call. A default network callback follows, kept in networkCallback for
        // onDestroy to unregister.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            PipCompat.registerConnectivityReceiver(this, connectivityReceiver,
                    new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        } else {
            registerReceiver(connectivityReceiver, new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE"));
        }
        ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
                .registerDefaultNetworkCallback(networkCallback = new LiveNetworkCallback(1, this));
        // stopService is called only when RecordService is not among the running services found.
        ActivityManager manager = (ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
        boolean recordServiceRunning = false;
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (RecordService.class.getName().equals(service.service.getClassName())) {
                recordServiceRunning = true;
                break;
            }
        }
        if (!recordServiceRunning) {
            stopService(new Intent(this, RecordService.class));
        }
        IntentFilter filter = new IntentFilter("closeNoInternetActivity");
        int sdk = Build.VERSION.SDK_INT;
        if (sdk >= Build.VERSION_CODES.TIRAMISU)
            PipCompat.registerAppReceiver(this, closeReceiver, filter);
        else
            registerReceiver(closeReceiver, filter);
        firstLayout = findViewById(R.id.first);
        topLayout = findViewById(R.id.rl_toolbar);
        mainLayout = findViewById(R.id.main_layout);
        // The toolbar's parent and its padding are saved so fullscreen can be undone.
        contentParent = (ViewGroup) topLayout.getParent();
        originalPadding = new int[]{contentParent.getPaddingLeft(), contentParent.getPaddingTop(),
                contentParent.getPaddingRight(), contentParent.getPaddingBottom()};
        LayoutHelper.apply(mainLayout);
        originalBackground = mainLayout.getBackground();
        if (sdk >= Build.VERSION_CODES.S) {
            ColorUtils.applyEdgeToEdge(this);
            HashMap cache = AppState.cache;
        }
        categorySearchEdit = findViewById(R.id.search_view_cat);
        streamSearchEdit = findViewById(R.id.search_view_stream);
        loadingProgress = findViewById(R.id.loader);
        noStreamText = findViewById(R.id.tv_noStream);

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtils.getColor(this, R.color.colorPrimaryDark));
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility((AppState.isTv ? 4096 : 2048) | 0x307);

        noGuideEpgLayout = findViewById(R.id.ll_no_guide_EPG);
        reloadEpgButton = findViewById(R.id.btn_reload_epg);
        reloadEpgButton.setOnClickListener(new LivePlayerActionListener(this, 0));

        categoryView = findViewById(R.id.category_rcv);
        channelView = findViewById(R.id.channel_rcv);
        LayoutHelper.setupSearch(categorySearchEdit, streamSearchEdit, categoryView, channelView, false);
        // The channel list and this activity are handed to the adapter; loadCategory later
        // replaces the list through updateList.
        channelAdapter = new ChannelAdapter(this, channelList, this, this, this, this);
        // Both list widgets get one column or a plain layout with dividers; only the grid gets a
        // listener for moving up from the first item.
        if (channelView instanceof CustomVerticalGridView) {
            CustomVerticalGridView customGrid = (CustomVerticalGridView) channelView;
            customGrid.setNumColumns(1);
            customGrid.setAdapter(channelAdapter);
            DividerItemDecoration.install(customGrid);
            customGrid.setUpOnFirstItemListener(new PlayerControlHandler(this, 2));
        } else {
            RecyclerView rv = (RecyclerView) channelView;
            rv.setAdapter(channelAdapter);
            DividerItemDecoration.install(rv);
            rv.addOnScrollListener(new ScrollVisibilityListener(this, 0));
        }
        unknownProviderText = findViewById(R.id.txtUnknownProvider);
        RelativeLayout layoutApp = findViewById(R.id.layout_app);
        searchLayoutFirst = findViewById(R.id.searchLayout1);
        searchLayoutSecond = findViewById(R.id.searchLayout2);
        searchCard = findViewById(R.id.itemSearch);
        filterCard = findViewById(R.id.itemFilter);
        homeCard = findViewById(R.id.itemHome);
        refreshAllCard = findViewById(R.id.itemRefreshAll);
        refreshGuideCard = findViewById(R.id.itemRefreshTvGuide);
        filterCard.getVisibility();
        sortCard = findViewById(R.id.itemSort);
        // The suffix placed after the stream id in stream URLs.
        streamSuffix = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("UUU", "");
        settingsCard = findViewById(R.id.itemSettings);
        logoutCard = findViewById(R.id.itemLogout);
        logoImage = findViewById(R.id.logo);
        rootBgImage = findViewById(R.id.rootBgImage);
        AccountState accountState = provider.get(getApplicationContext());
        // Background and logo load only when the account provides URLs; the logo falls back to the
        // bundled drawable.
        if (!accountState.getBackgroundUrl().isEmpty()) {
            ImageLoader.instance.with(this).load(accountState.getBackgroundUrl()).into(rootBgImage);
        }
        if (!accountState.getLogoUrl().isEmpty()) {
            ImageRequest logoRequest = ImageLoader.instance.with(this).load(accountState.getLogoUrl());
            logoRequest.placeholderResId = R.drawable.logo;
            logoRequest.errorResId = R.drawable.logo;
            logoRequest.into(logoImage);
        } else {
            logoImage.setImageResource(R.drawable.logo);
        }
        loadByCategory = accountState.isCategoryLoading();
        username = PrefsHolder.get(this).prefs.getString("username", "");
        password = PrefsHolder.get(this).prefs.getString("password", "");
        PrefsHolder.get(this);
        playbackMode = AccountPrefs.get(this).prefs.getString("StreamFormat", "");
        baseUrl = provider.get(this).getServerUrl();

        isTvBox = getResources().getBoolean(R.bool.tv_box);
        coordinatorLayout = findViewById(R.id.coordinatorLayout);

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        playerView = findViewById(R.id.video_view);
        focusButton = playPauseButton = findViewById(R.id.exo_play_pause);
        loadingSpinner = findViewById(R.id.loading);
        // A missing loadingStyle counts as detailed.
        isDetailedLoading = "detailed".equalsIgnoreCase(
                AccountPrefs.get(this).prefs.getString("loadingStyle", "detailed"));
        loadingInfoOverlay = findViewById(R.id.loading_info_overlay);
        loadingContentIdText = findViewById(R.id.tv_loading_content_id);
        loadingSpeedText = findViewById(R.id.tv_loading_speed);
        loadingBufferText = findViewById(R.id.tv_loading_buffer);
        loadingErrorText = findViewById(R.id.tv_loading_error);
        if (isDetailedLoading) {
            // The built-in buffering spinner is turned off because the detailed overlay shows
            // loading instead.
            playerView.setShowBuffering(StyledPlayerView.SHOW_BUFFERING_NEVER);
        }
        playerView.setShutterBackgroundColor(Color.TRANSPARENT);
        playerView.setShowNextButton(true);
        playerView.setShowPreviousButton(true);
        playerView.setShowFastForwardButton(true);
        playerView.setShowRewindButton(true);
        playerView.setControllerHideOnTouch(false);
        playerView.setControllerAutoShow(false);
        playerView.hideController();
        playerView.setControllerVisibilityListener(new ControllerVisibilityListener(this));
        playerView.findViewById(R.id.exo_controls_background).setOnClickListener(new ClickListener(this, 15));
        titleText = playerView.findViewById(R.id.title);
        resolutionTag = playerView.findViewById(R.id.resolution_tag);
        durationText = playerView.findViewById(R.id.exo_duration);
        realProgressLayout = playerView.findViewById(R.id.layout_real_progress);
        customProgressLayout = playerView.findViewById(R.id.layout_custom_progress);
        customProgressBar = playerView.findViewById(R.id.exo_progress_custom);
        backImage = playerView.findViewById(R.id.image_view_exo_player_back);
        LinearLayout mainLayoutEpg = playerView.findViewById(R.id.main_layout_epg);
        liveText = playerView.findViewById(R.id.exo_live);
        epgNowProgramText = playerView.findViewById(R.id.tv_EPG1_program_player);
        epgNowDateText = playerView.findViewById(R.id.tv_EPG1_date_player);
        epgNextProgramText = playerView.findViewById(R.id.tv_EPG2_program_player);
        epgNextDateText = playerView.findViewById(R.id.tv_EPG2_date_player);
        liveBadgeText = playerView.findViewById(R.id.text_view_exo_player_live);
        topLayoutPlayer = playerView.findViewById(R.id.layout_top);
        // Live layout: the custom progress bar and live badges replace the real progress and
        // duration.
        realProgressLayout.setVisibility(View.GONE);
        customProgressLayout.setVisibility(View.VISIBLE);
        liveBadgeText.setVisibility(View.VISIBLE);
        durationText.setVisibility(View.GONE);
        liveText.setVisibility(View.VISIBLE);

        ((DoubleTapPlayerViewSky) playerView).setDoubleTapEnabled(false);
        // Double-tap is turned off for live playback here, and preparePlayer turns it on only for
        // local media.
        progressTimeBar = playerView.findViewById(R.id.exo_progress);
        progressTimeBar.addListener(new TimeBarListener(this));
        // PiP is set up only on supported non-TV devices, with a play action ready; the button
        // stays disabled until local media is prepared.
        if (isPipSupported() && !AppState.isTv) {
            pipParamsBuilder = PipCompat.newParamsBuilder();
            updatePipActions(R.drawable.ic_play_arrow_24dp, R.string.exo_controls_play_description, 1, 1);
            pipButton = playerView.findViewById(R.id.btn_pip);
            pipButton.setOnClickListener(new LivePlayerActionListener(this, 3));
            pipButton.setOnLongClickListener(new LongClickListener(this, 0));
            OverlayMessagesSky.setButtonEnabled(this, pipButton, false);
        } else {
            try {
                playerView.findViewById(R.id.btn_pip).setVisibility(View.GONE);
            } catch (Exception e) {
            }
        }
        aspectRatioButton = playerView.findViewById(R.id.aspect_ratio);
        int resizeMode = playbackState.resizeMode;
        playerView.setResizeMode(resizeMode);
        aspectRatioButton.setOnClickListener(new LivePlayerActionListener(this, 4));
        OverlayMessagesSky.setButtonEnabled(this, aspectRatioButton, false);
        View decoderButton = playerView.findViewById(R.id.btn_decoder);
        if (decoderButton != null) decoderButton.setOnClickListener(new LivePlayerActionListener(this, 5));
        new ImageButton(this).setImageResource(R.drawable.ic_auto_rotate_24dp);
        nextButton = playerView.findViewById(R.id.next_btn);
        previousButton = playerView.findViewById(R.id.exo_prev_btn);
        controlView = playerView.findViewById(R.id.exo_controller);
        controlView.setOnApplyWindowInsetsListener(new WindowInsetsPadder(this, 0));
        // Replaces the control view's private trackNameProvider by reflection; if the field isn't
        // found, the view keeps its own provider and the error is printed.
        try {
            Resources resources = getResources();
            TrackNameProvider trackNameProvider = new TrackNameProvider(resources);
            Field field = StyledPlayerControlView.class.getDeclaredField("trackNameProvider");
            field.setAccessible(true);
            field.set(controlView, trackNameProvider);
        } catch (NoSuchFieldException | IllegalAccessException e) {
            e.printStackTrace();
        }

        nextButton.setOnClickListener(new ClickListener(this, 16));
        previousButton.setOnClickListener(new ClickListener(this, 17));
        playPauseButton.setOnClickListener(new LivePlayerActionListener(this, 6));
        findViewById(R.id.exo_bottom_bar).setOnTouchListener(new TouchListener(0));
        playerListener = new PlayerEventListener(this);
        BrightnessController controller = new BrightnessController(this);
        brightnessController = controller;
        // A saved dim level of 0 or more is restored before the overlay is first applied.
        int savedDimLevel = playbackState.dimLevel;
        if (savedDimLevel >= 0) controller.level = savedDimLevel;
        View toolbar = topLayout;
        controller.fullscreen = toolbar != null && toolbar.getVisibility() == View.GONE;
        controller.apply();
        // Hidden with a zero size so the subtitle button takes no space in the bar.
        ImageButton subtitleBtn = playerView.findViewById(R.id.exo_subtitle);
        if (subtitleBtn != null) {
            subtitleBtn.setVisibility(View.GONE);
            subtitleBtn.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
        }
        ImageButton settingsButton = playerView.findViewById(R.id.exo_settings);
        ((ImageButton) playerView.findViewById(R.id.exo_quality)).setOnClickListener(new ClickListener(this, 18));
        settingsButton.setOnClickListener(new ViewClickListener(2, this, settingsButton));
        settingsButton.setOnLongClickListener(new LongClickListener(this, 1));
        ImageButton audioSyncBtn = playerView.findViewById(R.id.exo_audio_sync);
        if (audioSyncBtn != null) {
            audioSyncBtn.setOnClickListener(new LivePlayerActionListener(this, 7));
        }

        hideSixLayout = findViewById(R.id.rl_layout_to_hide_six);
        hideLayout = findViewById(R.id.rl_layout_to_hide);
        errorLayout = findViewById(R.id.error_layout);
        errorMessageText = findViewById(R.id.tv_player_error_message);
        playerSkyLayout = findViewById(R.id.rl_nst_player_sky_layout);
        epgLoaderLayout = findViewById(R.id.ll_epg_loader_EPG);

        channelNameText = findViewById(R.id.channelName);
        selectChannelText = findViewById(R.id.txtSelectChannel);
        selectChannelText2 = findViewById(R.id.txtSelectChannel2);

        epgBoxLayout = findViewById(R.id.ll_EPG1_box);
        upcomingEpgScroll = findViewById(R.id.sv_epg_upcoming);
        ll_epg_upcoming = findViewById(R.id.ll_epg_upcoming);
        epgProgressBar = findViewById(R.id.epg_programme_progress);
        epgElapsedText = findViewById(R.id.tv_epg_elapsed);
        epgRemainingText = findViewById(R.id.tv_epg_remaining);
        epgDateText = findViewById(R.id.tv_EPG11_date);
        epgProgramText = findViewById(R.id.tv_EPG11_program);
        TextView marqueeText = epgProgramText;
        if (marqueeText != null) {
            marqueeText.setSelected(true);
        }
        if (categoryView instanceof RecyclerView) {
            RecyclerViewHelper.clearSkeleton((RecyclerView) categoryView);
        }
        // Three fixed entries come first with ids -1, -2 and -3, so server categories start at
        // position 3.
        categoryList = new ArrayList<>();
        categoryList.add(new LiveCategoryGetterSetter(-1, "ALL", 0, 0, ""));
        categoryList.add(new LiveCategoryGetterSetter(-2, "FAVOURITES", 0, 0, ""));
        categoryList.add(new LiveCategoryGetterSetter(-3, "RECENTLY WATCHED", 0, 0, ""));
        categoryList.addAll(AppState.allData.getLiveCategoryGetterSetters(this));
        // Select the first category that is not hidden.
        for (int i = 3; i < categoryList.size(); i++) {
            // Example: if positions 3 and 4 are hidden and 5 is not, the loop stops at 5. If every
            // category is hidden the last stays selected; with no server categories, position 0
            // and id 0 remain.
            selectedCategoryPosition = i;
            String key = String.valueOf(currentCategoryId = categoryList.get(i).getCategory_id());
            if (!getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean(key, false))
                break;
        }
        ArrayList<LiveCategoryGetterSetter> categories = categoryList;
        int categoryPosition = selectedCategoryPosition;
        // The adapter's category lists are static, so every adapter shares this list.
        CategoryLiveAdapter adapter = new CategoryLiveAdapter();
        adapter.selectedPosition = -1;
        adapter.activity = this;
        CategoryLiveAdapter.categories = categories;
        CategoryLiveAdapter.filteredCategories = categories;
        adapter.username = PrefsHolder.get(this).prefs.getString("username", "");
        PrefsHolder.get(this).prefs.getString("password", "");
        new ChannelHistoryDb(this);
        adapter.accountState = provider.get(this);
        adapter.selectedPosition = categoryPosition;
        String appLabel;
        // Uses the label resource, or the non-localised label when there is none, and "abc" if
        // reading fails.
        try {
            ApplicationInfo applicationInfo = getApplicationInfo();
            int labelRes = applicationInfo.labelRes;
            if (labelRes == 0) {
                appLabel = applicationInfo.nonLocalizedLabel.toString();
            } else {
                appLabel = getString(labelRes);
            }
        } catch (Exception e) {
            appLabel = "abc";
        }
        String appKey = AppConstants.TAG;
        String decodedText = ExternalPlayerLauncher.decode("gkWjVV0nyWMWHv3Df9J97sEjlAusX135yIAbsP4=");
        if (!ExternalPlayerLauncher.decode("okanHlA/gFYUC/eIffwxaQmQ8+z1ryBydLvV48GRbiFkRA==").equals("com.valvanor.player")
                && !decodedText.equals(appLabel)) {
            getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("ID", "1").apply();
        }
        categoryAdapter = adapter;
        if (categoryView instanceof CustomVerticalGridView) {
            CustomVerticalGridView customGrid = (CustomVerticalGridView) categoryView;
            customGrid.setNumColumns(1);
            customGrid.setAdapter(categoryAdapter);
            DividerItemDecoration.install(customGrid);
            customGrid.setUpOnFirstItemListener(new PlayerControlHandler(this, 3));
        } else {
            RecyclerView rv = (RecyclerView) categoryView;
            rv.setLayoutManager(new LinearLayoutManager(this));
            rv.setAdapter(categoryAdapter);
            DividerItemDecoration.install(rv);
            rv.setNestedScrollingEnabled(false);
            if (!AppState.isTv) {
                rv.setFocusable(false);
            }
            rv.addOnScrollListener(new ScrollVisibilityListener(this, 1));
        }
        categoryAdapter.notifyDataSetChanged();
        // Loads the channels of the category chosen above.
        loadCategory(currentCategoryId);
        logoImage.setOnClickListener(new ClickListener(this, 8));
        searchCard.setOnClickListener(new ClickListener(this, 22));
        homeCard.setOnClickListener(new ClickListener(this, 0));
        liveTab = findViewById(R.id.tabLive);
        TextView moviesTab = findViewById(R.id.tabMovies);
        TextView seriesTab = findViewById(R.id.tabSeries);
        if (moviesTab != null)
            moviesTab.setOnClickListener(new LivePlayerActionListener(this, 1));
        if (seriesTab != null)
            seriesTab.setOnClickListener(new LivePlayerActionListener(this, 2));
        refreshAllCard.setOnClickListener(new ClickListener(this, 1));
        refreshGuideCard.setOnClickListener(new ClickListener(this, 2));
        sortCard.setOnClickListener(new ClickListener(this, 3));
        settingsCard.setOnClickListener(new ClickListener(this, 4));
        logoutCard.setOnClickListener(new ClickListener(this, 5));
        categorySearchEdit.setOnFocusChangeListener(new FocusChangeListener(0));
        streamSearchEdit.setOnFocusChangeListener(new FocusChangeListener(1));
        categorySearchEdit.addTextChangedListener(new SearchTextWatcher(this, 0));
        streamSearchEdit.addTextChangedListener(new SearchTextWatcher(this, 1));
        backImage.setOnClickListener(new ClickListener(this, 13));
        if (!AppState.isTv) {
            playerSkyLayout.setOnClickListener(new ClickListener(this, 14));
        }
    }

    @Override
    public final void onDestroy() {
        if (isRestricted) {
            super.onDestroy();
            return;
        }
        // Pending handler work is cancelled first so no runnable touches the activity after it is
        // destroyed.
        epgProgressHandler.removeCallbacks(epgProgressRunnable);
        // Static playback settings are reset so the next instance starts fresh.
        playbackSpeed = 1.0F;
        selectedTrackName = null;
        selectedTrackIndex = -1;
        Handler handler = delayedLoadHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            delayedLoadHandler = null;
        }
        retryHandler.removeCallbacksAndMessages(null);
        Handler indicatorHandler = loadingIndicatorHandler;
        if (indicatorHandler != null) {
            ProgressUpdater runnable = loadingRunnable;
            if (runnable != null) {
                indicatorHandler.removeCallbacks(runnable);
            }
        }
        // The receivers registered in onCreate (and the PiP one, if still registered) and the
        // network callback are released before super.onDestroy.
        unregisterReceiver(connectivityReceiver);
        // mediaControlReceiver is non-null only while PiP is active, so it is unregistered only
        // then.
        unregisterReceiver(closeReceiver);
        if (mediaControlReceiver != null) unregisterReceiver(mediaControlReceiver);
        if (networkCallback != null) {
            ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(networkCallback);
            networkCallback = null;
        }
        super.onDestroy();
    }

    /**
     * Keys reach here from the system or from dispatchKeyEvent. Returning true consumes them;
     * breaking out passes them to the default handling.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_HOME:
                // Opens the dashboard and then still passes the key on.
                startActivity(new Intent(this, NewDashboardActivity.class));
                break;
            case KeyEvent.KEYCODE_BACK:
                // On TV with the controller locked, back during playback only hides the
                // controller.
                if (AppState.isTv && isControllerLocked) {
                    BasePlayer current = player;
                    if (current != null && current.isPlaying()) {
                        playerView.hideController();
                        return true;
                    }
                }
                break;
            case KeyEvent.KEYCODE_SPACE:
            case KeyEvent.KEYCODE_BUTTON_A:
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
            case KeyEvent.KEYCODE_BUTTON_START:
            case KeyEvent.KEYCODE_BUTTON_SELECT: {
                BasePlayer current = player;
                // Toggles play and pause unless key input is blocked.
                if (current != null && !isKeyInputBlocked) {
                    if (current.isPlaying()) {
                        player.pause();
                    } else {
                        player.play();
                    }
                    return true;
                }
                break;
            }
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                // On TV, centre with the controller showing toggles playback; otherwise it opens
                // the controller and focuses focusButton.
                if (player != null && AppState.isTv) {
                    if (playerView.isControllerFullyVisible()) {
                        if (player.isPlaying()) {
                            player.pause();
                        } else {
                            player.play();
                        }
                        return true;
                    }
                    playerView.showController();
                    View button = focusButton;
                    if (button != null) {
                        button.setFocusableInTouchMode(true);
                        focusButton.requestFocus();
                    }
                }
                break;
            // Media play and pause keys are left to the default handling.
            case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
            case KeyEvent.KEYCODE_MEDIA_PLAY:
            case KeyEvent.KEYCODE_MEDIA_PAUSE:
                break;
            case KeyEvent.KEYCODE_PAGE_UP:
            case KeyEvent.KEYCODE_CHANNEL_UP:
            case KeyEvent.KEYCODE_MEDIA_NEXT:
            case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
            case KeyEvent.KEYCODE_FORWARD:
                nextChannel();
                return true;
            case KeyEvent.KEYCODE_PAGE_DOWN:
            case KeyEvent.KEYCODE_CHANNEL_DOWN:
            case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
            case KeyEvent.KEYCODE_MEDIA_REWIND:
                previousChannel();
                return true;
            case KeyEvent.KEYCODE_DPAD_UP:
            case KeyEvent.KEYCODE_DPAD_DOWN:
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_BUTTON_L2:
            case KeyEvent.KEYCODE_BUTTON_R2:
                // Arrow and shoulder keys open the controller in fullscreen when it is hidden and
                // move focus to focusButton.
                if (topLayout.getVisibility() == View.GONE && !playerView.isControllerFullyVisible()) {
                    playerView.showController();
                    View button = focusButton;
                    if (button != null) {
                        button.setFocusableInTouchMode(true);
                        focusButton.requestFocus();
                    }
                    return true;
                }
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                CustomStyledPlayerViewSky view = playerView;
                // Cancels any pending hide of the volume overlay; whether this is a first press or
                // a repeat goes to adjustVolume.
                view.removeCallbacks(view.hideOverlayRunnable);
                OverlayMessagesSky.adjustVolume(audioManager, playerView, keyCode == KeyEvent.KEYCODE_VOLUME_UP,
                        event.getRepeatCount() == 0);
                return true;
            }
            default:
                // On non-TV devices any other key opens the controller unless input is blocked.
                if (!AppState.isTv && !isKeyInputBlocked) {
                    playerView.showController();
                    return true;
                }
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_ENTER:
            case KeyEvent.KEYCODE_DPAD_CENTER:
                if (player != null && AppState.isTv) {
                    if (playerView.isControllerFullyVisible()) {
                        if (player.isPlaying()) {
                            player.pause();
                        } else {
                            player.play();
                        }
                        return true;
                    }
                    playerView.showController();
                    View button = focusButton;
                    if (button != null) {
                        button.setFocusableInTouchMode(true);
                        focusButton.requestFocus();
                    }
                }
                return super.onKeyUp(keyCode, event);
            case KeyEvent.KEYCODE_DPAD_LEFT:
            case KeyEvent.KEYCODE_DPAD_RIGHT:
            case KeyEvent.KEYCODE_BUTTON_L2:
            case KeyEvent.KEYCODE_BUTTON_R2: {
                CustomStyledPlayerViewSky view = playerView;
                // The overlay hides 800 ms after the key is released.
                view.postDelayed(view.hideOverlayRunnable, 800L);
                return super.onKeyUp(keyCode, event);
            }
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN: {
                CustomStyledPlayerViewSky view = playerView;
                view.postDelayed(view.hideOverlayRunnable, 800L);
                return true;
            }
            default:
                return super.onKeyUp(keyCode, event);
        }
    }

    @Override
    public final void onPause() {
        VpnManager.getInstance(this);
        OpenVPNService.suppressToast = false;
        super.onPause();
    }

    /**
     * Entering PiP hides the controller, doubles the landscape subtitle size, resets the scale and
     * registers the media_control receiver. Leaving undoes this and shows the controller, or
     * applies immersive flags while playing.
     */
    @Override
    public final void onPictureInPictureModeChanged(boolean isInPictureInPictureMode, Configuration newConfig) {
        super.onPictureInPictureModeChanged(isInPictureInPictureMode, newConfig);
        if (isInPictureInPictureMode) {
            playerView.hideController();
            SubtitleView sub = playerView.getSubtitleView();
            if (sub != null)
                sub.setFractionalTextSize(0.1066F);
            playerView.setScale(1.0F);
            ChannelReceiver receiver = new ChannelReceiver(this, 1);
            mediaControlReceiver = receiver;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
                PipCompat.registerAppReceiver(this, receiver, new IntentFilter("media_control"));
            else
                registerReceiver(receiver, new IntentFilter("media_control"));
        } else {
            updateSubtitleSize(getResources().getConfiguration().orientation);
            PlaybackState state = playbackState;
            // Resize mode 3 gets the stored scale back.
            if (state.resizeMode == 3)
                playerView.setScale(state.scale);
            if (mediaControlReceiver != null) {
                unregisterReceiver(mediaControlReceiver);
                mediaControlReceiver = null;
            }
            playerView.setControllerAutoShow(true);
            if (player != null) {
                // 4871 is 0x1307: immersive-sticky plus the flags applyFullscreenFlags uses.
                if (player.isPlaying())
                    playerView.setSystemUiVisibility(4871);
                else
                    playerView.showController();
            }
        }
    }

    /**
     * A missing shared download client is rebuilt together with the theme, background image and
     * channel list. Fullscreen flags, the category adapter and the guide-source flag are refreshed
     * on every resume.
     */
    @Override
    public final void onResume() {
        super.onResume();
        VpnManager.getInstance(this);
        OpenVPNService.suppressToast = true;
        if (AppState.fetch == null) {
            AppState.isTv = AppState.isTvDevice(this);
            FetchConfiguration configuration = ErrorLogger.buildConfiguration(new FetchConfiguration.Builder(this)
                    .enableLogging(true).setDownloadConcurrentLimit(3), 1000L);
            AppState.fetch = Fetch.Impl_2.getInstance(configuration);
            ConfigProvider provider = AccountState.provider;
            if (provider.get(this).getThemeMode() == 1) {
                ThemeManager.setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                AppState.backgroundImage = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("darkImage", "default");
            } else {
                ThemeManager.setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                AppState.backgroundImage = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("lightImage", "default");
            }
            LayoutHelper.apply(mainLayout);
            loadByCategory = provider.get(this).isCategoryLoading();
            loadCategory(currentCategoryId);
        }
        applyFullscreenFlags();
        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
        AccountPrefs.get(this).prefs.getString("setTimeShiftEPG", "+0");
        // Read on each resume; openChannel uses it to choose between an assigned guide and the
        // provider guide.
        hasEpgSources = !EpgRepository.getInstance(this).getSources().isEmpty();
    }

    /**
     * The player is released on every stop; resumeOnStart lets the next prepare continue playback.
     */
    @Override
    public final void onStop() {
        super.onStop();
        savePositionAndRelease();
    }

    /**
     * With auto PiP on, leaving while playing enters PiP instead of the default handling.
     */
    @Override
    public final void onUserLeaveHint() {
        if (playbackState != null && playbackState.autoPip) {
            if (player != null && player.isPlaying() && isPipSupported()) {
                enterPictureInPicture();
                return;
            }
        }
        super.onUserLeaveHint();
    }

    /**
     * Fullscreen flags are applied again each time the window regains focus.
     */
    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            applyFullscreenFlags();
        }
    }

    /**
     * Fills channelList for a server category or for ALL (-1), FAVOURITES (-2) or RECENTLY WATCHED
     * (-3), then sorts it by the liveSort preference. Channels missing from the cache are fetched
     * from the server.
     */
    public final void loadCategory(int categoryId) {
        showChannelList();
        int order = 0;
        // Wait for the full channel data before filling the list.
        if (!loadByCategory && !AppState.contentLoaded) {
            showChannelList();
            // The loading text is created once and placed below the loader only inside a
            // ConstraintLayout parent.
            if (contentLoadingText == null) {
                (contentLoadingText = new TextView(this)).setId(View.generateViewId());
                contentLoadingText.setText(getString(R.string.player_content_loading));
                contentLoadingText.setTextColor(Color.WHITE);
                contentLoadingText.setGravity(android.view.Gravity.CENTER);
                contentLoadingText.setTextSize(14.0F);
                ViewGroup parent = (ViewGroup) loadingProgress.getParent();
                if (parent instanceof ConstraintLayout) {
                    ConstraintParams params = new ConstraintParams();
                    params.topToBottom = loadingProgress.getId();
                    params.startToStart = 0;
                    params.endToEnd = 0;
                    params.topMargin = (int) (getResources().getDisplayMetrics().density * 8.0F);
                    parent.addView(contentLoadingText, params);
                }
            }
            // Tries again after 500 ms with the same category id, until the content is loaded.
            contentLoadingText.setVisibility(View.VISIBLE);
            (delayedLoadHandler = new Handler(Looper.getMainLooper())).postDelayed(new DelayedLoader(categoryId, 2, this), 500L);
            return;
        }
        // Choosing anything other than ALL ends search mode.
        if (categoryId != -1) {
            isSearchMode = false;
            searchResults.clear();
        }
        boolean allLoaded = getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean("isLiveAllLoaded", false);
        boolean isFavourites = true;
        // In per-category mode, ALL without a full load turns into a search screen showing earlier
        // results or a hint.
        if (loadByCategory && categoryId == -1 && !allLoaded) {
            loadingProgress.setVisibility(View.GONE);
            isSearchMode = true;
            loadingProgress.setVisibility(View.GONE);
            searchLayoutFirst.setVisibility(View.VISIBLE);
            searchLayoutSecond.setVisibility(View.VISIBLE);
            isSearchActive = true;
            LayoutHelper.setupSearch(categorySearchEdit, streamSearchEdit, categoryView, channelView, true);
            ArrayList<LiveStreamGetterSetter> results = searchResults;
            if (results != null && !results.isEmpty()) {
                channelList = new ArrayList<>(results);
                channelAdapter.updateList(channelList, false, false);
                refreshChannelList();
                noStreamText.setVisibility(View.GONE);
            } else {
                channelList = new ArrayList<>();
                channelAdapter.updateList(channelList, false, false);
                refreshChannelList();
                noStreamText.setText(getString(R.string.search_channels_hint));
                noStreamText.setVisibility(View.VISIBLE);
            }
            View search = streamSearchEdit;
            if (search != null) {
                search.requestFocus();
            }
            return;
        }
        channelList = new ArrayList<>();
        // For a server category with no cached streams, the request is made and the response
        // listener fills the list.
        if (loadByCategory && categoryId != -1 && categoryId != -2 && categoryId != -3) {
            List<LiveStreamGetterSetter> liveStreams = AppState.allData.getLiveStreamGetterSetters();
            ArrayList<LiveStreamGetterSetter> inCategory = new ArrayList<>();
            for (LiveStreamGetterSetter stream : liveStreams) {
                if (stream.getCategory_id() == categoryId) {
                    inCategory.add(stream);
                }
            }
            if (inCategory.isEmpty()) {
                loadCategoryStreams(categoryId);
                return;
            }
        }
        boolean isRecent;
        if (AppState.allData.getLiveStreamGetterSetters().size() > 0) {
            // ALL leaves out every stream whose category id is stored as true in LPTV_PREF; for
            // example, key "7" set to true hides category 7.
            if (categoryId == -1) {
                ArrayList<LiveStreamGetterSetter> liveStreams = (ArrayList) AppState.allData.getLiveStreamGetterSetters();
                for (int i = 0; i < liveStreams.size(); i++) {
                    LiveStreamGetterSetter stream = liveStreams.get(i);
                    String key = String.valueOf(stream.getCategory_id());
                    if (!getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean(key, false)) {
                        channelList.add(stream);
                    }
                }
                isRecent = false;
                isFavourites = false;
            } else if (categoryId == -2) {
                // Favourites come from the history database, are all marked favourite and are
                // reversed from the order the database returns.
                channelList = getHistoryDb().getFavourites(username);
                for (int i = 0; i < channelList.size(); i++) {
                    channelList.get(i).setFave(true);
                }
                Collections.reverse(channelList);
                isRecent = false;
            } else {
                // Recently watched is likewise reversed from the database order.
                if (categoryId == -3) {
                    Collections.reverse(channelList = getHistoryDb().getRecentlyWatched(username));
                    isRecent = true;
                } else {
                    for (LiveStreamGetterSetter stream : AppState.allData.getLiveStreamGetterSetters()) {
                        if (stream.getCategory_id() == categoryId) {
                            channelList.add(stream);
                        }
                    }
                    isRecent = false;
                }
                isFavourites = false;
            }
        } else {
            isRecent = false;
            isFavourites = false;
        }
        channelAdapter.updateList(channelList, isFavourites, isRecent);
        refreshChannelList();
        loadingProgress.setVisibility(View.GONE);
        if (channelList.size() != 0) {
            noStreamText.setVisibility(View.GONE);
        } else {
            if (categoryId != -3 && categoryId != -2) {
                noStreamText.setText(getString(R.string.no_channel_found));
            } else {
                noStreamText.setText(getString(R.string.no_record_found));
            }
            noStreamText.setVisibility(View.VISIBLE);
        }
        // Each entry records its position before sorting; the sorts below then reorder the list in
        // place.
        for (; order < channelList.size(); order++) {
            channelList.get(order).setApiOrder(order);
        }
        // "Normal", "A-Z" and "Z-A" map to comparators 9, 10 and 11, and any other value to 12.
        String liveSort = AccountPrefs.get(this).prefs.getString("liveSort", "Normal");
        if (liveSort.equals("Normal")) {
            Collections.sort(channelList, new SortComparator(9));
            channelAdapter.notifyDataSetChanged();
        } else if (AccountPrefs.get(this).prefs.getString("liveSort", "Normal").equals("A-Z")) {
            Collections.sort(channelList, new SortComparator(10));
            channelAdapter.notifyDataSetChanged();
        } else if (AccountPrefs.get(this).prefs.getString("liveSort", "Normal").equals("Z-A")) {
            Collections.sort(channelList, new SortComparator(11));
            channelAdapter.notifyDataSetChanged();
        } else {
            Collections.sort(channelList, new SortComparator(12));
            channelAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Integer.MIN_VALUE disables the renderer, -1 clears the override to automatic, and any other
     * index selects track 0 of that group. It applies to every audio renderer whose ffmpeg-in-name
     * state matches, and does nothing before tracks are mapped.
     */
    public final void selectAudioTrack(int groupIndex, boolean ffmpeg) {
        MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (currentMappedTrackInfo != null) {
            DefaultTrackSelector.ParametersBuilder builder = trackSelector.getParameters().buildUpon();
            for (int i = 0; i < currentMappedTrackInfo.getRendererCount(); i++) {
                if (currentMappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_AUDIO) {
                    String rendererName = currentMappedTrackInfo.getRendererName(i);
                    if ((!rendererName.toLowerCase().contains("ffmpeg") || ffmpeg)
                            && (rendererName.toLowerCase().contains("ffmpeg") || !ffmpeg)) {
                        if (groupIndex == Integer.MIN_VALUE) {
                            builder.setRendererDisabled(i, true);
                        } else {
                            builder.setRendererDisabled(i, false);
                            if (groupIndex == -1) {
                                builder.clearSelectionOverrides(i);
                            } else {
                                int[] tracks = {0};
                                DefaultTrackSelector.SelectionOverride override =
                                        new DefaultTrackSelector.SelectionOverride(groupIndex, tracks);
                                builder.setSelectionOverride(i, currentMappedTrackInfo.getTrackGroups(i), override);
                            }
                        }
                    }
                }
            }
            trackSelector.setParameters(builder);
        }
    }

    /**
     * Same codes as selectAudioTrack, applied to every text renderer.
     */
    public final void selectSubtitleTrack(int groupIndex) {
        MappingTrackSelector.MappedTrackInfo currentMappedTrackInfo = trackSelector.getCurrentMappedTrackInfo();
        if (currentMappedTrackInfo != null) {
            DefaultTrackSelector.ParametersBuilder builder = trackSelector.getParameters().buildUpon();
            for (int i = 0; i < currentMappedTrackInfo.getRendererCount(); i++) {
                if (currentMappedTrackInfo.getRendererType(i) == C.TRACK_TYPE_TEXT) {
                    if (groupIndex == Integer.MIN_VALUE) {
                        builder.setRendererDisabled(i, true);
                    } else {
                        builder.setRendererDisabled(i, false);
                        if (groupIndex == -1) {
                            builder.clearSelectionOverrides(i);
                        } else {
                            int[] tracks = {0};
                            DefaultTrackSelector.SelectionOverride override =
                                    new DefaultTrackSelector.SelectionOverride(groupIndex, tracks);
                            builder.setSelectionOverride(i, currentMappedTrackInfo.getTrackGroups(i), override);
                        }
                    }
                }
            }
            trackSelector.setParameters(builder);
        }
    }

    /**
     * Landscape uses scale times 0.0533. Portrait divides by the long-to-short ratio; example:
     * 1080 by 2400 gives 2.22, and 1.05 times 0.0533 over 2.22 is about 0.0252.
     */
    public final void updateSubtitleSize(int orientation) {
        SubtitleView subtitleView = playerView.getSubtitleView();
        if (subtitleView != null) {
            float size;
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                size = subtitleFontScale * 0.0533F;
            } else {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                float ratio = (float) displayMetrics.heightPixels / displayMetrics.widthPixels;
                float factor = ratio < 1.0F ? 1.0F / ratio : ratio;
                size = subtitleFontScale * 0.0533F / factor;
            }
            subtitleView.setFractionalTextSize(size);
        }
    }

    /**
     * Index 0 is auto, 1 hardware only and 2 software preferred, read from the stored decoder
     * mode.
     */
    public final void showDecoderMenu() {
        String[] items = {getString(R.string.player_settings_auto),
                getString(R.string.player_decoder_hardware_only),
                getString(R.string.player_decoder_software_preferred)};
        String mode = AccountPrefs.get(this).getDecoderMode();
        int selected = "hardware".equalsIgnoreCase(mode) ? 1 : "software".equalsIgnoreCase(mode) ? 2 : 0;
        showSettingsSubMenu(getString(R.string.player_live_decoder), items, selected, new PlayerControlHandler(this, 4));
    }

    /**
     * Does nothing unless the channel view is a RecyclerView.
     */
    public final void showChannelList() {
        View view = channelView;
        if (view instanceof RecyclerView) {
            RecyclerView recyclerView = (RecyclerView) view;
            loadingProgress.setVisibility(View.GONE);
            recyclerView.setVisibility(View.VISIBLE);
            RecyclerViewHelper.clearSkeleton(recyclerView);
        }
    }

    /**
     * The fullscreen branch only changes the layout around the current stream. The other branch
     * releases the player, loads a guide, builds the URL, prepares a new player and records the
     * channel in the history.
     */
    public final void openChannel(LiveStreamGetterSetter stream, int index, int streamId, boolean fullscreen) {
        currentIndex = index;
        if (fullscreen) {
            playerView.setControllerAutoShow(true);
            playerView.setControllerHideOnTouch(true);
            topLayoutPlayer.setVisibility(View.VISIBLE);
            hideLayout.setVisibility(View.GONE);
            hideSixLayout.setVisibility(View.GONE);
            topLayout.setVisibility(View.GONE);
            firstLayout.setVisibility(View.GONE);
            playerSkyLayout.setVisibility(View.GONE);
            View parent = contentParent;
            if (parent != null) {
                parent.setPadding(0, 0, 0, 0);
            }
            mainLayout.setBackgroundColor(Color.BLACK);
            updateBrightnessOverlay();
        } else {
            retryCount = 0;
            if (errorLayout.getVisibility() == View.VISIBLE) {
                playerView.setShutterBackgroundColor(Color.BLACK);
            } else {
                playerView.setShutterBackgroundColor(Color.TRANSPARENT);
            }
            playerView.hideController();
            isLoadingNewChannel = true;
            savePositionAndRelease();
            currentIndex = index;
            currentStreamId = streamId;
            // Assigned guides are stored in EPG_ASSIGNMENTS under keys such as epg_512_source and
            // epg_512_channel for stream 512, and both must be non-empty.
            if (hasEpgSources) {
                String source = getSharedPreferences("EPG_ASSIGNMENTS", Context.MODE_PRIVATE)
                        .getString("epg_" + streamId + "_source", null);
                String channel = getSharedPreferences("EPG_ASSIGNMENTS", Context.MODE_PRIVATE)
                        .getString("epg_" + streamId + "_channel", null);
                if (source != null && !source.isEmpty() && channel != null && !channel.isEmpty()) {
                    epgSourceName = source;
                    epgAssignedChannelId = streamId;
                    epgChannelId = channel;
                    loadAssignedEpg(source, channel);
                } else {
                    epgSourceName = null;
                    epgAssignedChannelId = -1;
                    epgChannelId = null;
                    epgLoaderLayout.setVisibility(View.GONE);
                    noGuideEpgLayout.setVisibility(View.VISIBLE);
                    epgBoxLayout.setVisibility(View.GONE);
                    upcomingEpgScroll.setVisibility(View.GONE);
                    hideEpgProgress();
                }
                needsEpgRetry = false;
            } else {
                // Without guide sources, the provider guide is looked up by the channel's guide
                // id; when it is missing, needsEpgRetry lets scheduleEpgRetry try again.
                String epgId = stream.getEpg_channel_id();
                if (epgId != null && !epgId.isEmpty()) {
                    AllData allData = AppState.allData;
                    if (allData != null) {
                        List<LiveEpg> liveEpgs = allData.getLiveEpgGetterSetters(epgId);
                        if (liveEpgs != null && !liveEpgs.isEmpty()) {
                            needsEpgRetry = false;
                            reloadEpgButton.setVisibility(View.GONE);
                            showEpgList(liveEpgs);
                        } else {
                            needsEpgRetry = true;
                        }
                    } else {
                        needsEpgRetry = true;
                    }
                } else {
                    needsEpgRetry = true;
                }
            }
            playerView.setControllerHideOnTouch(false);
            playerView.setControllerAutoShow(false);
            topLayoutPlayer.setVisibility(View.GONE);
            if (playbackMode.equals("native")) {
                streamUrl = baseUrl + "/" + username + "/" + password + "/" + streamId + streamSuffix
                        + AppState.getUrlSuffix(this);
                streamType = "embed";
            } else if (playbackMode.equals(".m3u8")) {
                streamUrl = baseUrl + "/" + liveType + "/" + username + "/" + password + "/" + streamId + streamSuffix
                        + ".m3u8" + AppState.getUrlSuffix(this);
                streamType = "m3u8";
            } else {
                streamUrl = baseUrl + "/" + username + "/" + password + "/" + streamId + streamSuffix
                        + AppState.getUrlSuffix(this);
                streamType = "embed";
            }
            errorLayout.setVisibility(View.GONE);
            channelSwitchTime = SystemClock.elapsedRealtime();
            playbackState.setMedia(this, Uri.parse(streamUrl), streamType);
            loadShortEpg(username, streamId, password);
            loadExternalSubtitle();
            isLoadingNewChannel = true;
            updateSubtitleStyle();
            // The player was released above, so preparePlayer builds a new one.
            preparePlayer();
            // The history lookup uses the name without apostrophes. The stored entry keeps the
            // original name and puts the username in the last field.
            if (!getHistoryDb().isInHistory(stream.getName().replace("'", ""), username)) {
                getHistoryDb().addToHistory(new LiveStreamGetterSetter(stream.getNum(), stream.getName(),
                        stream.getStream_type(), stream.getStream_id(), stream.getStream_icon(), stream.getAdded(),
                        stream.getCategory_id(), stream.getTv_archive(), stream.getCustom_sid(),
                        stream.getEpg_channel_id(), stream.getTv_archive_duration(), username));
            }
        }
    }

    /**
     * Without the error view, the message goes into errorLayout. Otherwise the view is moved above
     * the video and shown with IndexedRunnable kind 4 as its action.
     */
    public final void showPlaybackError(String msg) {
        if (loadingIndicatorHandler != null && loadingRunnable != null) loadingIndicatorHandler.removeCallbacks(loadingRunnable);
        if (loadingInfoOverlay != null) loadingInfoOverlay.setVisibility(View.GONE);
        if (loadingIndicatorHandler != null && loadingRunnable != null) loadingIndicatorHandler.removeCallbacks(loadingRunnable);
        if (loadingInfoOverlay != null) loadingInfoOverlay.setVisibility(View.GONE);
        if (errorLayout != null) errorLayout.setVisibility(View.GONE);
        if (playerView != null) playerView.setShutterBackgroundColor(Color.BLACK);

        PlaybackErrorView errorView = findViewById(R.id.playbackErrorView);

        if (errorView == null) {
            if (errorMessageText != null) errorMessageText.setText(msg);
            if (errorLayout != null) errorLayout.setVisibility(View.VISIBLE);
            return;
        }

        // Show the error view above the video.
        if (playerView != null) {
            ViewGroup overlayFrame = playerView.getOverlayFrameLayout();
            // Moved into the player's overlay frame so it is drawn above the video.
            if (overlayFrame != null && errorView.getParent() != overlayFrame) {
                try {
                    ViewGroup oldParent = (ViewGroup) errorView.getParent();
                    if (oldParent != null) oldParent.removeView(errorView);
                    overlayFrame.addView(errorView, new FrameLayout.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        errorView.show(msg, new IndexedRunnable(this, 4));

        if (AppState.isTv) {
            // On TV, focus goes to retry when that button is shown, otherwise to close.
            View target = Boolean.TRUE.equals(errorView.showRetryButton) ? errorView.retryButton : errorView.closeButton;
            if (target != null) {
                target.setFocusable(true);
                target.requestFocus();
            }
        }
    }

    public final void addUpcomingEpgRow(String time, String title) {
        if (ll_epg_upcoming == null) return;
        // Inflated with the parent for its layout params but not attached; addView attaches it.
        View row = getLayoutInflater().inflate(R.layout.item_epg_upcoming, ll_epg_upcoming, false);
        ((TextView) row.findViewById(R.id.tv_epg_row_time)).setText(time);
        ((TextView) row.findViewById(R.id.tv_epg_row_title)).setText(title);
        ll_epg_upcoming.addView(row);
    }

    public final void showLoadingOverlay() {
        if (isDetailedLoading && loadingInfoOverlay != null) {
            // Only the first load with no retries resets the error line and shows the speed and
            // buffer lines.
            if (isFirstLoad && retryCount == 0) {
                if (loadingErrorText != null) loadingErrorText.setVisibility(View.GONE);
                if (loadingSpeedText != null) loadingSpeedText.setVisibility(View.VISIBLE);
                if (loadingBufferText != null) loadingBufferText.setVisibility(View.VISIBLE);
            }
            if (loadingSpinner != null) loadingSpinner.setVisibility(View.GONE);

            if (loadingContentIdText != null) {
                loadingContentIdText.setText(getString(R.string.loading_channel_id_prefix) + " " + getCurrentStreamIdString());
            }

            loadingInfoOverlay.setVisibility(View.VISIBLE);

            if (loadingIndicatorHandler == null) loadingIndicatorHandler = new Handler();
            loadingElapsed.set(0L);
            loadingStart = System.currentTimeMillis();

            if (loadingRunnable == null) {
                loadingRunnable = new ProgressUpdater(this, 2);
            }

            // Removing before posting keeps a single updater loop running.
            loadingIndicatorHandler.removeCallbacks(loadingRunnable);
            loadingIndicatorHandler.post(loadingRunnable);
        }
    }

    /**
     * Example: an offset of -250 ms sets the bar to -250 / 50 + 100 = 95; the offset stays within
     * -5000 through 5000 and the bar within 0 through 200.
     */
    public final void seekAudioSync(long deltaMs) {
        long offset = audioOffsetMs = Math.max(-5000L, Math.min(5000L, audioOffsetMs + deltaMs));
        AudioOffsetHolder holder = audioOffsetHolder;
        if (holder != null) {
            holder.offsetUs = offset * 1000L;
        }
        View syncView = audioSyncView;
        if (syncView != null) {
            SeekBar seekBar = syncView.findViewById(R.id.audio_sync_seekbar);
            TextView valueText = audioSyncView.findViewById(R.id.audio_sync_value);
            seekBar.setProgress(Math.max(0, Math.min(200, (int) (audioOffsetMs / 50L) + 100)));
            updateAudioSyncText(valueText, audioOffsetMs);
        }
        scheduleAudioSyncHide();
    }

    /**
     * dismiss true hides a showing dialog one second later through ProgressUpdater kind 0.
     * Otherwise a hidden dialog is shown after pausing playback. Text matching neither known
     * message leaves the icon and progress bar as they were.
     */
    public final void showNetworkDialog(String text, boolean dismiss) {
        if (noWifiDialog != null) {
            TextView message = dialogMessage;
            if (message != null && dialogIcon != null && dialogProgress != null) {
                message.setText(text);
                if (text.equals(connectingMessage)) {
                    dialogIcon.setVisibility(View.GONE);
                    dialogProgress.setVisibility(View.VISIBLE);
                } else if (text.equals(connectionErrorMessage)) {
                    dialogProgress.setVisibility(View.GONE);
                    dialogIcon.setVisibility(View.VISIBLE);
                }
            }
            noWifiDialog.setCanceledOnTouchOutside(false);
            if (dismiss) {
                if (noWifiDialog.isShowing()) {
                    new Handler().postDelayed(new ProgressUpdater(this, 0), 1000L);
                }
            } else if (!noWifiDialog.isShowing()) {
                BasePlayer current = player;
                if (current != null && current.isPlaying()) {
                    togglePlayback();
                }
                noWifiDialog.show();
            }
        }
    }

    /**
     * Needs both a stream id and the offset holder. The stored offset is read by id and the "live"
     * kind, the same key saveWatchPosition writes.
     */
    public final void loadAudioOffset() {
        int streamId = currentStreamId;
        if (streamId != -1 && audioOffsetHolder != null) {
            long offset = audioOffsetMs = WatchPositionStore.getInstance().get(streamId, "live");
            audioOffsetHolder.offsetUs = offset * 1000L;
        }
    }

    /**
     * The reload button shows disabled while the source reloads, enabled when it is stale, and is
     * hidden otherwise.
     */
    public final void updateEpgUnavailable(String sourceName) {
        epgLoaderLayout.setVisibility(View.GONE);
        noGuideEpgLayout.setVisibility(View.VISIBLE);
        epgBoxLayout.setVisibility(View.GONE);
        upcomingEpgScroll.setVisibility(View.GONE);

        if (sourceName != null && loadingEpgSources.contains(sourceName)) {
            reloadEpgButton.setVisibility(View.VISIBLE);
            reloadEpgButton.setText(getString(R.string.player_reloading));
            reloadEpgButton.setEnabled(false);
        } else if (sourceName != null && isEpgSourceStale(sourceName)) {
            reloadEpgButton.setVisibility(View.VISIBLE);
            reloadEpgButton.setText(getString(R.string.player_reload_epg));
            reloadEpgButton.setEnabled(true);
        } else {
            reloadEpgButton.setVisibility(View.GONE);
        }
    }

    /**
     * Gives the string "null" when there is no state or no media uri.
     */
    public final String currentStreamUrlText() {
        PlaybackState state = playbackState;
        Uri mediaUri;
        if (state == null || (mediaUri = state.mediaUri) == null) {
            mediaUri = null;
        }
        return String.valueOf(mediaUri);
    }

    /**
     * Always reopens on the main menu. The speed shows Normal only at exactly 1.0, and the decoder
     * label comes from the stored preference rather than the decoderMode field.
     */
    public final void populateSettingsPopup() {
        View popupView = settingsPopupView;
        if (popupView == null) {
            return;
        }
        View mainMenu = popupView.findViewById(R.id.settings_main_menu);
        View subMenu = settingsPopupView.findViewById(R.id.settings_sub_menu);
        mainMenu.setVisibility(View.VISIBLE);
        subMenu.setVisibility(View.GONE);
        TextView speedValue = settingsPopupView.findViewById(R.id.settings_speed_value);
        TextView audioValue = settingsPopupView.findViewById(R.id.settings_audio_value);
        TextView subtitleValue = settingsPopupView.findViewById(R.id.settings_subtitle_value);
        TextView decoderValue = settingsPopupView.findViewById(R.id.settings_decoder_value);
        settingsPopupView.findViewById(R.id.settings_item_repeat).setVisibility(View.GONE);
        SimpleExoPlayer current = player;
        if (current != null) {
            float speed = current.getPlaybackParameters().speed;
            speedValue.setText(speed == 1.0F ? getString(R.string.player_settings_normal)
                    : getString(R.string.player_speed_suffix, String.valueOf(speed)));
        }
        audioValue.setText(getTrackSelectionLabel(C.TRACK_TYPE_AUDIO));
        subtitleValue.setText(getTrackSelectionLabel(C.TRACK_TYPE_TEXT));
        String mode = AccountPrefs.get(this).getDecoderMode();
        decoderValue.setText("hardware".equalsIgnoreCase(mode) ? getString(R.string.player_decoder_hardware_only)
                : "software".equalsIgnoreCase(mode) ? getString(R.string.player_decoder_software_preferred)
                : getString(R.string.player_settings_auto));
        TextView decoderLabel = settingsPopupView.findViewById(R.id.settings_decoder_label);
        if (decoderLabel != null) {
            decoderLabel.setText(getString(R.string.player_live_decoder));
        }
        settingsPopupView.findViewById(R.id.settings_item_speed).setOnClickListener(new LivePlayerActionListener(this, 10));
        settingsPopupView.findViewById(R.id.settings_item_audio).setOnClickListener(new LivePlayerActionListener(this, 11));
        settingsPopupView.findViewById(R.id.settings_item_subtitle).setOnClickListener(new LivePlayerActionListener(this, 12));
        settingsPopupView.findViewById(R.id.settings_item_decoder).setOnClickListener(new LivePlayerActionListener(this, 13));
    }

    @Override
    public final void onPointerCaptureChanged(boolean hasCapture) {}

    private TextView loadingSpeedTextHolder() {
        return loadingSpeedText;
    }

    /**
     * Assigned in onCreate; showLoadingOverlay hides it on a first load.
     */
    private TextView loadingErrorText;
}

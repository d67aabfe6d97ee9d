/*
 * Shows one series: a backdrop and poster, an info block, a horizontal row of season chips, a
 * vertical episode list and a hero play/restart button. onCreate reads the credentials, server URL
 * and intent extras, then queues a get_series_info request on the shared Volley queue. The static
 * helpers parseEpisodes and populateSeriesInfo take the activity and a JSON object and write into
 * its public fields, chiefly seasons and episodesBySeason, which is keyed by season number.
 * updateHeroButtons and playEpisode read that map together with saved watch progress, and
 * playEpisode hands the chosen season's list to PlayerActivity through the static
 * EpisodeAdapter.episodes field.
 */
package com.valvanor.player.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.style.StyleSpan;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.valvanor.player.CustomPlayerUI.PlayerActivity;
import com.valvanor.player.GetterSetter.EpisodeGetterSetter;
import com.valvanor.player.GetterSetter.FeedbackReason;
import com.valvanor.player.GetterSetter.SeasonGetterSetter;
import com.valvanor.player.GetterSetter.SeriesStreamsGetterSetter;
import com.valvanor.player.fetch.fetch2.Fetch;
import com.valvanor.player.fetch.fetch2.FetchConfiguration;
import com.valvanor.player.utility.BaseActivity;
import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.EpisodeClickListener;
import unnamed.ApiRequest;
import unnamed.ClickRouter;
import unnamed.AccountPrefs;
import unnamed.AccountState;
import unnamed.ActivityClickListener;
import com.valvanor.player.fetch.fetch2.HttpUrlConnectionDownloader;
import unnamed.ChannelHistoryDb;
import unnamed.ConfigProvider;
import unnamed.ColorUtils;
import unnamed.DispatchRunnable;
import unnamed.DownloadLimitYesListener;
import unnamed.EpisodeAdapter;
import unnamed.ErrorLogger;
import unnamed.FeedbackListener;
import unnamed.AppState;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.ImageCacheMode;
import unnamed.LayoutHelper;
import unnamed.PendingAction;
import unnamed.PrefsHolder;
import unnamed.WatchProgressStore;
import unnamed.RecyclerViewHelper;
import unnamed.RequestQueueHolder;
import unnamed.SeasonAdapter;
import unnamed.EpisodeLongClickListener;
import unnamed.SeasonSelectionListener;
import unnamed.SeriesAdapterHelper;
import unnamed.SeriesEpisodesListener;
import unnamed.SeriesInfoErrorListener;
import unnamed.SeriesInfoListener;
import unnamed.SortComparator;
import unnamed.ThemeManager;
import unnamed.ViewClickListener;

/**
 * The four interfaces send season chip taps, episode taps and long presses, and feedback reason
 * picks back to this activity. Most other listeners are built with this activity and an integer
 * code, so one listener class serves many buttons.
 */
public class SeasonActivity extends BaseActivity implements SeasonSelectionListener, FeedbackListener, EpisodeClickListener, EpisodeLongClickListener {

    /**
     * username and password come from PrefsHolder preferences, defaulting to empty strings, and
     * are URL-encoded into every API URL. baseUrl is the account's server URL, and coverUrl is the
     * intent's "cover" extra, which also serves as the fallback poster.
     */
    public String username, password, baseUrl, coverUrl;
    public TextView topBarTitle;
    public ArrayList<SeasonGetterSetter> seasons = new ArrayList<>();
    public ArrayList<EpisodeGetterSetter> episodes = new ArrayList<>();
    public RecyclerView episodeRecycler, seasonRecycler;
    public SharedPreferences prefs;
    public RelativeLayout mainLayout;
    public EpisodeAdapter adapter;
    public SeasonAdapter seasonAdapter;
    public ImageView backgroundImage, coverImage;
    /**
     * Both come from the intent extras "seriesID" and "catId", and each is 0 when the extra is
     * missing.
     */
    public int seriesId, categoryId = 0;
    public ProgressBar loadingBar;
    public Dialog reasonDialog;
    public Dialog feedbackDialog;
    /**
     * Holds the value of the last FeedbackReason picked in onFeedbackReason. The value "other" is
     * the one that reveals the free-text query box.
     */
    public String selectedReason = "";
    public String seriesName = "";
    /**
     * A season number, not a list position; selectCurrentSeason looks it up in seasons to find the
     * chip to highlight.
     */
    public int selectedSeason = 1;
    public View backButton, favoriteButton;
    public ImageView favoriteHeart;
    public TextView favoriteLabel;
    /**
     * An untyped alias of SeriesAdapterHelper.seriesList whose items are cast to
     * SeriesStreamsGetterSetter. favoriteIndex is this series' position in it, and -1 there hides
     * the favourite button.
     */
    public ArrayList favoriteStreams;
    public int favoriteIndex = -1;
    /**
     * Recomputed from the favourites database on every updateFavoriteButton call, so it is only
     * current right after that call.
     */
    public boolean isFavorite = false;
    public LinearLayout infoPanel;
    public ImageView posterImage;
    public RatingBar ratingBar;
    public TextView genreView, releaseDateView, directorView, castView;
    public TextView heroMetaView;
    public TextView heroPlotView;
    public View heroPlayButton;
    public View heroRestartButton;
    public TextView heroPlayLabelView;
    public NestedScrollView heroScroll;
    /**
     * Maps a season number to its episodes. parseEpisodes rebuilds it in the order of seasons, but
     * the hero logic compares season and episode numbers, so it does not depend on that order.
     */
    public final java.util.LinkedHashMap<Integer, ArrayList<EpisodeGetterSetter>> episodesBySeason = new java.util.LinkedHashMap<>();
    public String pendingText = "";
    public EpisodeGetterSetter pendingEpisode = null;
    /**
     * The episode the hero play button targets, as chosen by updateHeroButtons; it stays null
     * until episodes exist.
     */
    public EpisodeGetterSetter resumeEpisode = null;
    /**
     * Runs once when a permission result with request code 7301 arrives.
     */
    public PendingAction pendingPermissionAction;

    public Dialog dialog;
    public CardView homeCard, refreshAllCard, downloadsCard, settingsCard, logoutCard;
    /**
     * Built anew on every showDownloadLimitDialog call.
     */
    public Dialog downloadLimitDialog;

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (AppState.isTv && event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                View focused = getCurrentFocus();
                if (focused != null && !(focused instanceof EditText)) {
                    focused.performClick();
                    return true;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or Android throws when the content
        // already exists.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_series_season);
        LayoutHelper.setupWindow(this);
        new ChannelHistoryDb(this);
        // Publishes this activity's fragment manager in shared static state for code outside the
        // activity.
        AppState.fragmentManager = getSupportFragmentManager();

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtils.getColor(SeasonActivity.this, R.color.colorPrimaryDark));

        mainLayout = findViewById(R.id.main_layout);
        LayoutHelper.apply(mainLayout);
        backButton = findViewById(R.id.backButton);

        backgroundImage = findViewById(R.id.rootBgImage);
        ConfigProvider provider = AccountState.provider;
        AccountState accountState = provider.get(getApplicationContext());
        // The background image loads only for a non-empty URL; otherwise the layout's own
        // background stays.
        if (!accountState.getBackgroundUrl().isEmpty()) {
            ImageLoader.instance.with(SeasonActivity.this)
                    .load(accountState.getBackgroundUrl())
                    .into(backgroundImage);
        }
        // The same ActivityClickListener class is reused below with codes 10, 11, 12, 0, 1 and 2,
        // and in the download dialog with 7.
        backButton.setOnClickListener(new ActivityClickListener(SeasonActivity.this, 3));

        coverImage = findViewById(R.id.coverImage);
        ImageView coverImageShadow = findViewById(R.id.coverImageShadow);
        episodeRecycler = findViewById(R.id.channel_rcv);
        seasonRecycler = findViewById(R.id.series_season_recycler_view);

        RecyclerView.LayoutManager episodeLLM = new LinearLayoutManager(this, RecyclerView.VERTICAL, false);
        episodeRecycler.setLayoutManager(episodeLLM);
        // Nested scrolling is off so that the list moves with the outer NestedScrollView instead
        // of scrolling by itself.
        episodeRecycler.setNestedScrollingEnabled(false);
        // The lists are left focusable only on TV, where D-pad navigation needs to enter them.
        if(!AppState.isTv){
            episodeRecycler.setFocusable(false);
        }

        // Season chips scroll sideways; the episode list above is vertical.
        RecyclerView.LayoutManager seasonLLM = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        seasonRecycler.setLayoutManager(seasonLLM);
        seasonRecycler.setNestedScrollingEnabled(false);
        if(!AppState.isTv){
            seasonRecycler.setFocusable(false);
        }

        ColorUtils.applyTheme(SeasonActivity.this);

        prefs = PrefsHolder.get(SeasonActivity.this).prefs;
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");
        baseUrl = provider.get(this).getServerUrl();
        // seriesId is the key for the API request, for the favourite lookup and for every Episode
        // object that parseEpisodes builds.
        seriesId = getIntent().getIntExtra("seriesID", 0);
        categoryId = getIntent().getIntExtra("catId", 0);
        seriesName = getIntent().getStringExtra("name");

        // The caller must pass a "cover" extra. An empty string selects the themed no-poster
        // backdrop.
        coverUrl = getIntent().getStringExtra("cover");
        if (!coverUrl.isEmpty()) {
            ImageRequest coverRequest = ImageLoader.instance.with(SeasonActivity.this).load(coverUrl);
            coverRequest.placeholder = LayoutHelper.getThemeDrawable(SeasonActivity.this, R.attr.loading_poster_backdrop);
            coverRequest.errorPlaceholder = LayoutHelper.getThemeDrawable(SeasonActivity.this, R.attr.no_poster_backdrop);
            // The backdrop is requested at 800 by 450 pixels, a 16:9 frame, with a 0.3 scale
            // thumbnail and the RESULT cache mode.
            coverRequest.override(800, 450);
            coverRequest.cacheStrategy = ImageCacheMode.RESULT;
            coverRequest.thumbnail(0.3f);
            coverRequest.into(coverImage);
        } else {
            coverImage.setImageDrawable(LayoutHelper.getThemeDrawable(SeasonActivity.this, R.attr.no_poster_backdrop));
        }

        loadingBar = findViewById(R.id.pb_loader);

        // Series info views
        infoPanel = findViewById(R.id.seriesInfoPanel);
        posterImage = findViewById(R.id.seriesPoster);
        ratingBar = findViewById(R.id.ratingBar);
        genreView = findViewById(R.id.tvGenre);
        releaseDateView = findViewById(R.id.tvReleaseDate);
        directorView = findViewById(R.id.tvDirector);
        castView = findViewById(R.id.tvCast);
        heroMetaView = findViewById(R.id.tvHeroMeta);
        heroPlotView = findViewById(R.id.tvHeroPlot);
        heroPlayButton = findViewById(R.id.btnHeroPlay);
        heroRestartButton = findViewById(R.id.btnHeroRestart);
        heroPlayLabelView = findViewById(R.id.tvHeroPlayLabel);
        topBarTitle = findViewById(R.id.tv_topbar_title);
        heroScroll = findViewById(R.id.heroScroll);
        RelativeLayout layoutApp = findViewById(R.id.layout_app);
        TextView txtSettings = findViewById(R.id.tv_settings);
        // The series name appears both in this text view and in the top bar title when that view
        // exists in the layout.
        txtSettings.setText(seriesName);
        if (topBarTitle != null) {
            topBarTitle.setText(seriesName);
        }

        // Menu tiles (sidebar)
        homeCard = findViewById(R.id.itemHome);
        refreshAllCard = findViewById(R.id.itemRefreshAll);
        downloadsCard = findViewById(R.id.itemDownloads);
        // The downloads tile is hidden when the account has downloads turned off.
        if (!accountState.isDownloadsEnabled()) downloadsCard.setVisibility(View.GONE);
        settingsCard = findViewById(R.id.itemSettings);
        logoutCard = findViewById(R.id.itemLogout);

        // Favorite button
        favoriteButton = findViewById(R.id.btnFavorite);
        favoriteHeart = findViewById(R.id.ivFavoriteHeart);
        favoriteLabel = findViewById(R.id.tvFavoriteLabel);
        favoriteStreams = SeriesAdapterHelper.seriesList;
        SeriesStreamsGetterSetter currentSeries;
        // The first item whose series_id equals seriesId wins. With no list or no match the index
        // stays -1 and updateFavoriteButton hides the button.
        favoriteIndex = -1;
        if (favoriteStreams != null) {
            for (int i = 0; i < favoriteStreams.size(); i++) {
                currentSeries = (SeriesStreamsGetterSetter) favoriteStreams.get(i);
                if (currentSeries.getSeries_id() == seriesId) {
                    favoriteIndex = i;
                    break;
                }
            }
        }

        updateFavoriteButton();

        RecyclerViewHelper.configure(episodeRecycler);
        loadingBar.setVisibility(View.GONE);

        StringBuilder urlBuilder = new StringBuilder();
        // Username and password pass through Uri.encode so that characters such as & or a space
        // cannot break the query. The result has the form
        // baseUrl/player_api.php?username=…&password=…&action=get_series_info&series_id=N plus
        // AppState's suffix.
        ErrorLogger.append(urlBuilder, baseUrl, "/player_api.php?username=", Uri.encode(username), "&password=");
        String seriesInfoUrl = urlBuilder.append(Uri.encode(password))
                .append("&action=get_series_info&series_id=")
                .append(seriesId)
                .append(AppState.getUrlSuffix(SeasonActivity.this))
                .toString();

        SeriesInfoListener successListener = new SeriesInfoListener(SeasonActivity.this, seriesId, username, password);
        SeriesInfoErrorListener errorListener = new SeriesInfoErrorListener(SeasonActivity.this);

        ApiRequest request = new ApiRequest(
                Request.Method.GET,
                seriesInfoUrl,
                successListener,
                errorListener
        );
        // A 30 second timeout and one retry. Volley adds timeout times multiplier before the
        // retry, so with 1f the second attempt may wait up to 60 seconds.
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        RequestQueueHolder.getInstance(getApplicationContext()).add(request);

        // Menu navigation
        homeCard.setOnClickListener(new ActivityClickListener(SeasonActivity.this, 10));

        refreshAllCard.setOnClickListener(new ActivityClickListener(SeasonActivity.this, 11));

        downloadsCard.setOnClickListener(new ActivityClickListener(SeasonActivity.this, 12));

        settingsCard.setOnClickListener(new ActivityClickListener(SeasonActivity.this, 0));

        logoutCard.setOnClickListener(new ActivityClickListener(SeasonActivity.this, 1));

        // Favorite button
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(new ActivityClickListener(SeasonActivity.this, 2));
        }
    }

    /**
     * Sends the same get_series_info request as onCreate but hands the answer to
     * SeriesEpisodesListener instead of SeriesInfoListener. Note the parameter order: username,
     * seriesId, password.
     */
    public final void loadSeriesInfo(String username, int seriesId, String password) {
        RecyclerViewHelper.configure(episodeRecycler);

        loadingBar.setVisibility(View.GONE);

        StringBuilder urlBuilder = new StringBuilder();
        ErrorLogger.append(urlBuilder, baseUrl, "/player_api.php?username=", Uri.encode(username), "&password=");
        String url = urlBuilder.append(Uri.encode(password))
                .append("&action=get_series_info&series_id=")
                .append(seriesId)
                .append(AppState.getUrlSuffix(SeasonActivity.this))
                .toString();

        SeriesEpisodesListener successListener = new SeriesEpisodesListener(SeasonActivity.this, seriesId);
        SeriesInfoErrorListener errorListener = new SeriesInfoErrorListener(SeasonActivity.this);

        ApiRequest request = new ApiRequest(
                Request.Method.GET,
                url,
                successListener,
                errorListener
        );
        request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1f));
        RequestQueueHolder.getInstance(getApplicationContext()).add(request);
    }

    /**
     * Returns at once if any of the three favourite views is missing from the layout. The button
     * shows only when this series was found in favoriteStreams; its state then comes from a linear
     * scan of the current user's favourite series in ChannelHistoryDb.
     */
    public final void updateFavoriteButton() {
        if (favoriteButton == null || favoriteHeart == null || favoriteLabel == null) return;
        if (favoriteIndex >= 0 && favoriteStreams != null) {
            favoriteButton.setVisibility(View.VISIBLE);
            isFavorite = false;
            ChannelHistoryDb db = new ChannelHistoryDb(SeasonActivity.this);
            ArrayList<SeriesStreamsGetterSetter> favouriteItems = db.getFavouriteSeries(username);
            for (int i = 0; i < favouriteItems.size(); i++) {
                if (favouriteItems.get(i).getSeries_id() == seriesId) {
                    isFavorite = true;
                    break;
                }
            }
            // A favourite gets a yellow heart and the remove label; otherwise the heart is white
            // and the add label shows.
            if (isFavorite) {
                favoriteHeart.setColorFilter(ColorUtils.getColor(SeasonActivity.this, R.color.yellow));
                favoriteLabel.setText(R.string.remove_from_favourite);
            } else {
                favoriteHeart.setColorFilter(ColorUtils.getColor(SeasonActivity.this, R.color.white));
                favoriteLabel.setText(R.string.add_to_favourite);
            }
        } else {
            favoriteButton.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 7301 && pendingPermissionAction != null) {
            PendingAction action = pendingPermissionAction;
            pendingPermissionAction = null;
            action.run();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();

        // The flag set passed to the system UI differs between TV and other devices.
        findViewById(R.id.main_layout).setSystemUiVisibility(
                AppState.isTv ? 4871 : 2823
        );

        // The whole block runs only while no shared Fetch instance exists. It then also re-detects
        // TV mode, builds Fetch with at most 3 concurrent downloads over HttpUrlConnection, and
        // applies the theme: mode 1 means night mode with the "darkImage" background key, and any
        // other value means day mode with "lightImage".
        if (AppState.fetch == null) {
            AppState.fragmentManager = getSupportFragmentManager();
            AppState.isTv = AppState.isTvDevice(SeasonActivity.this);

            FetchConfiguration fetchConfiguration = new FetchConfiguration.Builder(SeasonActivity.this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3)
                    .setHttpDownloader(new HttpUrlConnectionDownloader())
                    .build();
            AppState.fetch = Fetch.Impl.getInstance(fetchConfiguration);

            int themeSelection = AccountState.provider.get(SeasonActivity.this).getThemeMode();
            if (themeSelection == 1) {
                ThemeManager.setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                AppState.backgroundImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            } else {

                ThemeManager.setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                AppState.backgroundImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            }
            LayoutHelper.apply(mainLayout);
        }

        // The seasonSort preference is read on each resume. "Normal" keeps the current order,
        // while "A-Z" and "Z-A" sort seasons in place with SortComparator codes 20 and 21. Any
        // other value, including the empty default, leaves the season adapter as it is.
        if(AccountPrefs.get(SeasonActivity.this).prefs.getString("seasonSort", "").equals("Normal"))
        {
            seasonAdapter = new SeasonAdapter(SeasonActivity.this, seasons, this);
            seasonRecycler.setAdapter(seasonAdapter);
            seasonAdapter.notifyDataSetChanged();
        }
        else if(AccountPrefs.get(SeasonActivity.this).prefs.getString("seasonSort", "").equals("A-Z"))
        {
            Collections.sort(seasons, new SortComparator(20));
            seasonAdapter = new SeasonAdapter(SeasonActivity.this, seasons, this);
            seasonRecycler.setAdapter(seasonAdapter);
            seasonAdapter.notifyDataSetChanged();
        }
        else if(AccountPrefs.get(SeasonActivity.this).prefs.getString("seasonSort", "").equals("Z-A")){
            Collections.sort(seasons, new SortComparator(21));
            seasonAdapter = new SeasonAdapter(SeasonActivity.this, seasons, this);
            seasonRecycler.setAdapter(seasonAdapter);
            seasonAdapter.notifyDataSetChanged();
        }

        // Each branch above builds a new SeasonAdapter, so the highlight for selectedSeason is
        // applied again here.
        selectCurrentSeason();

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtils.getColor(SeasonActivity.this, R.color.colorPrimaryDark));

        if(adapter != null){
            adapter.notifyDataSetChanged();
        }

        // Once episodes are loaded, the hero target is recomputed so that progress saved during
        // playback shows up on return.
        if (!episodesBySeason.isEmpty()) {
            updateHeroButtons();
        }
        updateFavoriteButton();
    }

    // Picks the episode for the hero play button: the latest started one, the one after it
    // when it is nearly finished, or the earliest episode when nothing was watched yet.
    public final void updateHeroButtons() {
        // The outer while(true) runs once and ends at the return below. In one pass, firstEpisode
        // becomes the earliest episode and lastWatched becomes the latest episode with progress
        // above 0.01.
        WatchProgressStore repo = WatchProgressStore.get();
        EpisodeGetterSetter lastWatched = null;
        float lastWatchedPosition = 0f;
        EpisodeGetterSetter firstEpisode = null;

        Iterator seasonIterator = episodesBySeason.values().iterator();
        while (true) {
            while (seasonIterator.hasNext()) {
                ArrayList<EpisodeGetterSetter> episodesForSeason = (ArrayList<EpisodeGetterSetter>) seasonIterator.next();
                Iterator episodeIterator = episodesForSeason.iterator();

                while (episodeIterator.hasNext()) {
                    EpisodeGetterSetter episode = (EpisodeGetterSetter) episodeIterator.next();
                    if (firstEpisode == null || isLaterEpisode(firstEpisode, episode)) {
                        firstEpisode = episode;
                    }

                    float position = repo.getProgress(episode.getEpisodeID(), "series");
                    if (position > 0.01f && (lastWatched == null || isLaterEpisode(episode, lastWatched))) {
                        lastWatched = episode;
                        lastWatchedPosition = position;
                    }
                }
            }

            if (lastWatched != null) {
                // At 0.95 or more an episode counts as finished. The hero then moves to the
                // earliest episode after it; for example, S1E3 at 0.97 with S1E4 present gives
                // S1E4. With nothing after it, the finished episode itself stays the hero.
                boolean isFinished = lastWatchedPosition >= 0.95f;
                if (isFinished) {
                    Iterator nextSeasonIterator = episodesBySeason.values().iterator();
                    EpisodeGetterSetter nextEpisode = null;

                    while (nextSeasonIterator.hasNext()) {
                        ArrayList<EpisodeGetterSetter> episodesForSeason = (ArrayList<EpisodeGetterSetter>) nextSeasonIterator.next();
                        Iterator candidateIterator = episodesForSeason.iterator();

                        while (candidateIterator.hasNext()) {
                            EpisodeGetterSetter candidate = (EpisodeGetterSetter) candidateIterator.next();
                            if (isLaterEpisode(candidate, lastWatched) && (nextEpisode == null || isLaterEpisode(nextEpisode, candidate))) {
                                nextEpisode = candidate;
                            }
                        }
                    }

                    EpisodeGetterSetter nextHero = nextEpisode != null ? nextEpisode : lastWatched;
                    resumeEpisode = nextHero;
                } else {
                    resumeEpisode = lastWatched;
                }
            } else {
                resumeEpisode = firstEpisode;
            }

            if (resumeEpisode != null && heroPlayButton != null) {
                heroPlayButton.setVisibility(View.VISIBLE);
                boolean hasResume = false;

                try {
                    float savedPosition = WatchProgressStore.get().getProgress(resumeEpisode.getEpisodeID(), "series");
                    // The resume label is used only for progress strictly between 0.01 and 0.95.
                    // Any exception from the store counts as no resume.
                    hasResume = savedPosition > 0.01f && savedPosition < 0.95f;
                } catch (Exception ignored) {
                }

                if (heroPlayLabelView != null) {
                    if (hasResume) {
                        heroPlayLabelView.setText(
                                getString(R.string.series_resume_episode_format, resumeEpisode.getSeason(), resumeEpisode.getEpisodeNum())
                        );
                    } else {
                        heroPlayLabelView.setText(
                                getString(R.string.series_play_episode_format, resumeEpisode.getSeason(), resumeEpisode.getEpisodeNum())
                        );
                    }
                }

                heroPlayButton.setOnClickListener(new ClickRouter(21, SeasonActivity.this));

                final EpisodeGetterSetter finalHero = resumeEpisode;
                if (heroRestartButton != null) {
                    float resumeTime = -1f;

                    if (finalHero != null) {
                        try {
                            resumeTime = WatchProgressStore.get().getProgress(finalHero.getEpisodeID(), "series");
                        } catch (Exception ignored) {
                        }
                    }

                    // The restart button shows for any progress above 0.01, including a finished
                    // final episode; that case gets the Play label together with a visible
                    // Restart.
                    boolean showRestart = finalHero != null && resumeTime > 0.01f;
                    heroRestartButton.setVisibility(showRestart ? View.VISIBLE : View.GONE);

                    // The D-pad right/left chain is rewired so that focus never lands on a hidden
                    // restart button.
                    if (!showRestart) {
                        // No restart button: Play → Favorite
                        heroPlayButton.setNextFocusRightId(R.id.btnFavorite);
                        if (favoriteButton != null) {
                            favoriteButton.setNextFocusLeftId(R.id.btnHeroPlay);
                        }
                    } else {
                        // Restart visible: Play → Restart → Favorite
                        heroPlayButton.setNextFocusRightId(R.id.btnHeroRestart);
                        if (favoriteButton != null) {
                            favoriteButton.setNextFocusLeftId(R.id.btnHeroRestart);
                        }
                        // The restart listener is attached only while the button is visible, and
                        // it is bound to the hero episode captured at this moment.
                        heroRestartButton.setOnClickListener(new ViewClickListener(14, SeasonActivity.this, finalHero));
                    }
                }
            } else if (heroPlayButton != null) {
                heroPlayButton.setVisibility(View.GONE);
            }
            return;
        }
    }

    // True when current comes after other, by season and then by episode number.
    public static boolean isLaterEpisode(EpisodeGetterSetter current, EpisodeGetterSetter other) {
        if (current.getSeason() != other.getSeason()) {
            return current.getSeason() > other.getSeason();
        }
        return current.getEpisodeNum() > other.getEpisodeNum();
    }

    /**
     * A null episode is ignored. When "isProviderValid" is "0" a toast shows and nothing plays; a
     * missing key defaults to "1".
     */
    public final void playEpisode(EpisodeGetterSetter episode, boolean startFromBeginning) {
        if (episode == null) {
            return;
        }
        SharedPreferences vpn = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        if ("0".equals(vpn.getString("isProviderValid", "1"))) {
            Toast.makeText(SeasonActivity.this, getString(R.string.msg_provider_not_official), Toast.LENGTH_SHORT).show();
            return;
        }
        // The index defaults to 0 when the season has no list or the ID is not found.
        int episodeIndex = 0;
        ArrayList<EpisodeGetterSetter> episodeList = episodesBySeason.get(episode.getSeason());
        if (episodeList != null && !episodeList.isEmpty()) {
            for (int i = 0; i < episodeList.size(); i++) {
                if (episodeList.get(i).getEpisodeID() == episode.getEpisodeID()) {
                    episodeIndex = i;
                    break;
                }
            }
            // The static list and the "position" extra refer to the same season list, so the index
            // is always relative to that season. The view also switches to the episode's season
            // and its chip.
            EpisodeAdapter.episodes = episodeList;
            selectedSeason = episode.getSeason();
            episodes = new ArrayList<>(episodeList);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
            selectCurrentSeason();
        }
        // This broadcast goes out before the player starts.
        sendBroadcast(new Intent("closeNoInternetActivity"));
        Intent intent = new Intent(SeasonActivity.this, PlayerActivity.class);
        intent.putExtra("id", episode.getEpisodeID());
        intent.putExtra("isLive", false);
        intent.putExtra("name", episode.getTitle());
        intent.putExtra("type", "series");
        intent.putExtra("isSecondAdapter", true);
        intent.putExtra("LiveCheck", "Nothing");
        intent.putExtra("position", episodeIndex);
        // The extra is added only when true; otherwise it is absent, not false.
        if (startFromBeginning) {
            intent.putExtra("startFromBeginning", true);
        }
        startActivity(intent);
    }

    /**
     * The lookup is by season number and the first match is used. Only the old and new chip
     * positions are rebound, and a previous value of -1 means no chip was selected. If
     * selectedSeason is not in the list, nothing changes.
     */
    public final void selectCurrentSeason() {
        if (seasonAdapter == null || seasons == null) return;
        for (int i = 0; i < seasons.size(); i++) {
            if (seasons.get(i).getSeason() == selectedSeason) {
                int previousPosition = seasonAdapter.selectedPosition;
                seasonAdapter.selectedPosition = i;
                if (previousPosition != -1) {
                    seasonAdapter.notifyItemChanged(previousPosition);
                }
                if (i != -1) {
                    seasonAdapter.notifyItemChanged(i);
                }
                return;
            }
        }
    }

    /**
     * The map is cleared first, then filled from seasons: each season number is looked up as a
     * string key, so season 2 reads episodesObj["2"]. Seasons without an array are skipped and get
     * no map entry, and if the seasons list holds a number twice, the later entry overwrites the
     * earlier one.
     */
    public static void parseEpisodes(SeasonActivity activity, JSONObject episodesObj, int seriesId) {
        activity.episodesBySeason.clear();
        Iterator seasonIterator = activity.seasons.iterator();
        while (true) {
            int seasonNumber;
            do {
                if (!seasonIterator.hasNext()) {
                    return;
                }
                SeasonGetterSetter season = (SeasonGetterSetter) seasonIterator.next();
                seasonNumber = season.getSeason();
            } while (episodesObj.optJSONArray(String.valueOf(seasonNumber)) == null);
            JSONArray episodesArray = episodesObj.optJSONArray(String.valueOf(seasonNumber));
            ArrayList<EpisodeGetterSetter> episodeList = new ArrayList();

            for (int j = 0; j < episodesArray.length(); ++j) {
                JSONObject episodeObj = episodesArray.optJSONObject(j);
                // Non-object entries are skipped. A missing episode_num falls back to the 1-based
                // position, so the third entry becomes episode 3.
                if (episodeObj != null) {
                    int episodeId = episodeObj.optInt("id");
                    int episodeNum = episodeObj.optInt("episode_num", j + 1);
                    String title = episodeObj.optString("title");
                    String containerExt = episodeObj.optString("container_extension");
                    JSONObject info = episodeObj.optJSONObject("info");
                    // Without an info object, text fields become "" and tmdbId becomes 0;
                    // optString also gives "" for a missing key.
                    String coverBig = info != null ? info.optString("cover_big") : "";
                    String movieImage = info != null ? info.optString("movie_image") : "";
                    String plot = info != null ? info.optString("description") : "";
                    String duration = info != null ? info.optString("duration") : "";
                    int tmdbId = info != null ? info.optInt("tmdb_id") : 0;
                    String kinopoisk = info != null ? info.optString("kinopoisk_url") : "";
                    EpisodeGetterSetter episode = new EpisodeGetterSetter(-1, episodeId, title, kinopoisk, tmdbId, coverBig, movieImage, seasonNumber, seriesId, containerExt, plot, duration);
                    episode.setEpisodeNum(episodeNum);
                    episodeList.add(episode);
                }
            }

            activity.episodesBySeason.put(seasonNumber, episodeList);
        }
    }

    /**
     * Everything runs inside one try block, so any exception is logged and the remaining fields,
     * including making infoPanel visible, are skipped. The season count in the meta line uses
     * seasons.size(), so seasons should be filled before this is called.
     */
    public static void populateSeriesInfo(SeasonActivity activity, JSONObject infoObj) {
        try {
            String poster = infoObj.optString("cover", "");
            // When the API gives no cover, the intent's cover URL is used. The poster is requested
            // at 400 by 600 pixels, a 2:3 frame.
            if (poster.isEmpty()) poster = activity.coverUrl;
            if (poster != null && !poster.isEmpty()) {
                ImageRequest posterRequest = ImageLoader.instance.with(activity).load(poster);
                posterRequest.placeholder = LayoutHelper.getThemeDrawable(activity, R.attr.loading_poster_thumbnail);
                posterRequest.errorPlaceholder = LayoutHelper.getThemeDrawable(activity, R.attr.no_poster_thumbnail);
                posterRequest.override(400, 600);
                posterRequest.cacheStrategy = ImageCacheMode.RESULT;
                posterRequest.thumbnail(0.3f);
                posterRequest.into(activity.posterImage);
            }

            // First usable text among plot, description and overview
            String[] plotCandidates = {infoObj.optString("plot", ""), infoObj.optString("description", ""),
                    infoObj.optString("overview", "")};
            String plot = "";
            for (String candidate : plotCandidates) {
                // The literal string "null", in any letter case, is treated as missing text.
                if (candidate != null && !candidate.isEmpty() && !candidate.equalsIgnoreCase("null")) {
                    plot = candidate;
                    break;
                }
            }

            if (activity.heroPlotView != null) {
                if (!plot.isEmpty()) {
                    activity.heroPlotView.setText(plot);
                    activity.heroPlotView.setVisibility(View.VISIBLE);
                } else {
                    activity.heroPlotView.setVisibility(View.GONE);
                }
            }

            String rating = infoObj.optString("rating", "");
            String rating5Based = infoObj.optString("rating_5based", "");
            float ratingValue = -1f;
            // rating_5based wins unless it is empty, "0" or "null"; otherwise the ten-point rating
            // is halved, so "8.4" gives 4.2. Unparseable text, or a value such as "0.0" that
            // parses to 0, stays at or below 0, and the bar is hidden.
            if (!rating5Based.isEmpty() && !rating5Based.equals("0") && !rating5Based.equals("null")) {
                try {
                    ratingValue = Float.parseFloat(rating5Based);
                } catch (NumberFormatException ignored) {
                }
            } else if (!rating.isEmpty() && !rating.equals("0") && !rating.equals("null")) {
                try {
                    ratingValue = Float.parseFloat(rating) / 2f;
                } catch (NumberFormatException ignored) {
                }
            }
            if (ratingValue > 0) {
                activity.ratingBar.setRating(ratingValue);
                activity.ratingBar.setVisibility(View.VISIBLE);
            } else {
                activity.ratingBar.setVisibility(View.GONE);
            }

            String genre = infoObj.optString("genre", "");
            String releaseDate = infoObj.optString("releaseDate", "");
            // "releaseDate" is tried first and "release_date" second.
            if (releaseDate.isEmpty() || releaseDate.equals("null")) {
                releaseDate = infoObj.optString("release_date", "");
            }

            String extractedYear = "";
            if (releaseDate != null && !releaseDate.isEmpty() && !releaseDate.equalsIgnoreCase("null")) {
                // The year is the first run of four digits, so "2019-05-12" gives "2019" and "May
                // 2019" gives the same.
                Matcher matcher = Pattern.compile("(\\d{4})").matcher(releaseDate);
                if (matcher.find()) extractedYear = matcher.group(1);
            }

            // Year, genre and season count are joined by the separator string, and any part that
            // is missing is left out together with its separator.
            StringBuilder heroMeta = new StringBuilder();
            if (extractedYear != null && !extractedYear.isEmpty()) heroMeta.append(extractedYear);
            if (genre != null && !genre.isEmpty() && !genre.equals("null")) {
                if (heroMeta.length() > 0) heroMeta.append(activity.getString(R.string.series_meta_separator));
                heroMeta.append(genre);
            }
            int seasonCount = activity.seasons != null ? activity.seasons.size() : 0;
            if (seasonCount > 0) {
                if (heroMeta.length() > 0) heroMeta.append(activity.getString(R.string.series_meta_separator));
                heroMeta.append(activity.getString(R.string.series_meta_seasons_format, seasonCount));
            }
            if (activity.heroMetaView != null) {
                if (heroMeta.length() > 0) {
                    activity.heroMetaView.setText(heroMeta.toString());
                    activity.heroMetaView.setVisibility(View.VISIBLE);
                } else {
                    activity.heroMetaView.setVisibility(View.GONE);
                }
            }
            // The year and genre are shown in the hero meta line, so their own rows are hidden.
            if (activity.genreView != null) activity.genreView.setVisibility(View.GONE);
            if (activity.releaseDateView != null) activity.releaseDateView.setVisibility(View.GONE);

            // Director
            String director = infoObj.optString("director", "");
            if (!director.isEmpty() && !director.equals("null")) {
                SpannableStringBuilder dSpan = new SpannableStringBuilder();
                dSpan.append("Director: ");
                // The bold span covers indexes 0 to 10, exactly the 10 characters of "Director: ";
                // the end index must change with the label. When there is no director, the view
                // keeps its previous state.
                dSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 10, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                dSpan.append(director);
                activity.directorView.setText(dSpan);
                activity.directorView.setVisibility(View.VISIBLE);
            }

            // Cast
            String cast = infoObj.optString("cast", "");
            if (!cast.isEmpty() && !cast.equals("null")) {
                SpannableStringBuilder cSpan = new SpannableStringBuilder();
                cSpan.append("Cast: ");
                // 6 is the length of "Cast: ", so only the label is bold.
                cSpan.setSpan(new StyleSpan(android.graphics.Typeface.BOLD), 0, 6, android.text.Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                cSpan.append(cast);
                activity.castView.setText(cSpan);
                activity.castView.setVisibility(View.VISIBLE);
            }

            activity.infoPanel.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("Error populating series info: "), "SeasonActivity");
        }
    }

    // Schedules the delayed runnable only when no episode has any saved progress.
    public static void refreshAfterDelay(SeasonActivity activity) {
        // Returns early when either view is missing. Any episode with progress above 0.01 cancels
        // the post, and an empty map still posts.
        if (activity.heroScroll == null || activity.seasonRecycler == null) return;
        if (!activity.episodesBySeason.isEmpty()) {
            WatchProgressStore repo = WatchProgressStore.get();
            for (List<EpisodeGetterSetter> episodesForSeason : activity.episodesBySeason.values()) {
                for (EpisodeGetterSetter ep : episodesForSeason) {
                    if (repo.getProgress(ep.getEpisodeID(), "series") > 0.01f) return;
                }
            }
        }
        // DispatchRunnable code 1 runs on heroScroll after 250 ms.
        activity.heroScroll.postDelayed(new DispatchRunnable(1, activity), 250);
    }

    // Season chip (SeasonAdapter), episode row tap and long press (EpisodeAdapter).
    @Override public final void onSeasonSelected(int position, SeasonGetterSetter season) { SeriesEpisodesListener.showSeason(this, season.getSeason()); }
    @Override public final void onEpisodeClick(EpisodeGetterSetter episode, int position) { playEpisode(episode, false); }
    @Override public final void onEpisodeLongClick(EpisodeGetterSetter episode, int position) { DownloadLimitYesListener.requestDownload(this, episode); }

    @Override
    public final void onFeedbackReason(FeedbackReason item) {
        selectedReason=item.getValue();
        TextView txtReason=feedbackDialog.findViewById(R.id.txtReason);
        txtReason.setText(item.getTitle());
        if (item.getValue().equals("other")) {
            feedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.VISIBLE);
            feedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.VISIBLE);
        }
        else {
            feedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.GONE);
            feedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.GONE);
        }
        EditText edtQuery = feedbackDialog.findViewById(R.id.edtQuery);
        edtQuery.setText("");
        reasonDialog.dismiss();
    }

    public static void showDownloadLimitDialog(SeasonActivity activity, String url, EpisodeGetterSetter episodeGetter){
        // The download location comes from the "path" preference, defaulting to "phone".
        SharedPreferences prefs = activity.getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        String downloadLocation = prefs.getString("path", "phone");
        activity.downloadLimitDialog = new Dialog(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        activity.downloadLimitDialog.setContentView(R.layout.alert_download_limit);
        // The dialog fills 95 percent of the screen, so 1080 by 1920 gives 1026 by 1824. The
        // transparent window background lets the layout's own shape show.
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (activity.getResources().getDisplayMetrics().heightPixels * 0.95);
        activity.downloadLimitDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        activity.downloadLimitDialog.getWindow().setLayout(width, height);
        // The dialog cannot be cancelled, so it closes only through its yes or no button.
        activity.downloadLimitDialog.setCancelable(false);

        Button yes = activity.downloadLimitDialog.findViewById(R.id.btn_yes);
        Button no = activity.downloadLimitDialog.findViewById(R.id.btn_no);
        activity.downloadLimitDialog.show();

        // Yes passes the location, the URL and the episode to DownloadLimitYesListener with code
        // 3; No uses ActivityClickListener code 7.
        yes.setOnClickListener(new DownloadLimitYesListener(activity, downloadLocation, url, episodeGetter, 3));
        no.setOnClickListener(new ActivityClickListener(activity, 7));

    }

}

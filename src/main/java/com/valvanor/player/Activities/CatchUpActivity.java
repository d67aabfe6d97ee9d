/*
 * Shows the channels that have a TV archive and plays their recorded programmes. onCreate builds
 * the category list, which holds three synthetic entries (all, favourites, recently watched)
 * followed by only those real categories that contain an archived channel. Picking a category
 * fills the shared streams list, from cached data, from the local history database or from a
 * server request. refreshStreamList must then bind that list into the adapter. Picking a channel
 * requests its archive table, showCatchUpDays splits the rows by date into selectable day chips,
 * and picking a programme ends in onStreamDetails, which builds the timeshift URL and starts a
 * player.
 */
package com.valvanor.player.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.valvanor.player.GetterSetter.LiveCategoryGetterSetter;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;
import com.valvanor.player.GetterSetter.StreamDetailsGetterSetter;
import com.valvanor.player.fetch.fetch2.Fetch;
import com.valvanor.player.fetch.fetch2.FetchConfiguration;
import com.valvanor.player.utility.BaseActivity;
import com.valvanor.player.utility.CLinearLayoutManager;
import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Set;
import java.util.TimeZone;

import unnamed.AccountState;
import unnamed.ClickRouter;
import unnamed.LiveStreamsErrorListener;
import unnamed.ApiRequest;
import unnamed.LiveStreamsResponseListener;
import unnamed.AppState;
import unnamed.EpgMenuClickListener;
import unnamed.EpgCategoryAdapter;
import unnamed.CategorySelectionListener;
import unnamed.ChannelHistoryDb;
import unnamed.ColorUtils;
import unnamed.ConfigProvider;
import unnamed.EpgRepository;
import unnamed.ExternalPlayerLauncher;
import unnamed.SearchFocusListener;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.KeyHandler;
import unnamed.LayoutHelper;
import unnamed.DividerItemDecoration;
import unnamed.LiveStreamAdapter;
import unnamed.LiveStreamListener;
import unnamed.ErrorLogger;
import unnamed.PrefsHolder;
import unnamed.EpgRecyclerListener;
import unnamed.RecyclerViewHelper;
import unnamed.RequestQueueHolder;
import unnamed.EpgSearchWatcher;
import unnamed.CollectionSets;
import unnamed.AccountPrefs;
import unnamed.SimpleDataErrorListener;
import unnamed.SimpleDataSuccessListener;
import unnamed.EpgProgramAdapter;
import unnamed.StreamDetailsListener;
import unnamed.ThemeManager;
import unnamed.ViewClickListener;

/**
 * Implements the three callback interfaces so the category, channel and programme adapters can
 * report clicks back here. Every view field is looked up in onCreate, so the other methods assume
 * onCreate has finished.
 */
public class CatchUpActivity extends BaseActivity implements CategorySelectionListener, LiveStreamListener, StreamDetailsListener {
    public static final int defaultIndex = 0;
    public RecyclerView categoriesRecycler;
    public EpgCategoryAdapter categoryAdapter;
    /**
     * Indexes 0 to 2 always hold the synthetic ALL, FAVOURITES and RECENTLY WATCHED entries, and
     * real categories start at index 3. The preload in onCreate depends on that layout.
     */
    public ArrayList categories = new ArrayList();
    public RecyclerView streamsRecycler;
    public LiveStreamAdapter streamAdapter;
    /**
     * The list is replaced rather than changed in place, so each new list only reaches the screen
     * after refreshStreamList copies the reference into the adapter.
     */
    public ArrayList streams = new ArrayList();
    public EditText streamSearchField;
    public EditText categorySearchField;
    public TextView noStreamText;
    public TextView noRecordText;
    public ProgressBar loader;
    public ProgressBar loader2;
    public RecyclerView detailsRecycler;
    public EpgProgramAdapter detailsAdapter;

    public View catchUpTabButton;
    public LinearLayout dayChips;
    public android.widget.HorizontalScrollView dayScroll;
    public String selectedDate = "";
    /** All archived rows for the loaded channel, grouped by day on demand. */
    public ArrayList allDetails = new ArrayList();
    /**
     * Backing list given to the programme adapter at construction; later content arrives through
     * setItems in showCatchUpDays and selectDay.
     */
    public ArrayList detailsList = new ArrayList();
    public SharedPreferences prefs;
    public String username;
    public String password;
    public String serverUrl;
    /**
     * Created lazily on the first favourites or recently-watched selection and then reused.
     */
    public ChannelHistoryDb database = null;
    public boolean hasCatchUpFlag = false;
    public LinearLayout searchLayoutStreams, searchLayoutCategories;
    public android.widget.Button reloadEpgButton;
    public CardView searchCard, homeCard, refreshAllCard, refreshTvGuideCard, sortCard, settingsCard, logoutCard;
    public boolean loadingFlag = false;
    public ImageView logo;
    public Dialog progressDialog, infoDialog;
    public RelativeLayout mainLayout;
    public ImageView backgroundImage;
    /**
     * Read from the account state in onCreate and again on every resume; it decides whether a
     * category with no cached archived channels is fetched from the server.
     */
    public boolean catchUpEnabled = false;

    public SharedPreferences.Editor prefsEditor = null;

    public final KeyHandler keyHandler = new KeyHandler(this);

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (ExternalPlayerLauncher.handleKey(event, getCurrentFocus(), categoriesRecycler,
                catchUpTabButton, categorySearchField)) {
            return true;
        }

        if (keyHandler.handle(event)) return true;

        // =========================
        // TV ONLY – Enter / D-pad center
        // =========================
        if (AppState.isTv) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                int keyCode = event.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER ||
                        keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER ||
                        keyCode == KeyEvent.KEYCODE_ENTER) {

                    View focusedView = getCurrentFocus();
                    // Text fields are excluded so that Enter still reaches the keyboard action
                    // instead of being turned into a click on the field.
                    if (focusedView != null && !(focusedView instanceof EditText)) {
                        focusedView.performClick();
                        return true;
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onStreamDetails(StreamDetailsGetterSetter streamDetails) {
        SharedPreferences accountPrefs = AccountPrefs.get(this).prefs;
        String format = accountPrefs.getString("CatchupFormat", ".ts");

        String uri = serverUrl + "/timeshift/" + username + "/" + password + "/" + streamDetails.getDuration() + "/" + streamDetails.getStart() + "/" + streamDetails.getStream_id();

        // The alternate URL always uses the other format. For example, a stored ".ts" gives
        // playUrl …/id.ts and alternate …/id.m3u8, and any stored value other than ".ts" gets
        // ".ts" as its alternate.
        String altFormat = format.equals(".ts") ? ".m3u8" : ".ts";
        String playUrl = uri + format;
        String alternateUrl = uri + altFormat; // for retry

        String catchValue = AccountPrefs.get(this).prefs.getString("catchupValue", "Build-In Player");

        // Any non-blank value other than the built-in label selects an external player. If launch
        // returns false, control falls through to the built-in player.
        if (catchValue != null && !catchValue.trim().isEmpty() && !catchValue.equals("Build-In Player")) {
            if (ExternalPlayerLauncher.launch(this, playUrl, catchValue, null, -1, 0L)) return;
        }

        // Only the built-in player receives the alternate URL, under the "urlAlt" extra, so it can
        // retry with the other format.
        Intent i = new Intent(CatchUpActivity.this, VideoViewActivity.class);
        i.putExtra("title", streamDetails.getTitle());
        i.putExtra("url", playUrl);
        i.putExtra("urlAlt", alternateUrl);
        startActivity(i);
    }

    /** Lists the channels of the chosen category: -1 all, -2 favourites, -3 recently watched. */
    @Override
    public final void onCategorySelected(int categoryIndex, int categoryId) {
        // Clears the skeleton placeholder and the secondary loader before the list is refilled, so
        // stale placeholders never stay over the new channels.
        RecyclerViewHelper.clearSkeleton(streamsRecycler);

        loader2.setVisibility(View.GONE);
        LayoutHelper.onCategoryFocus(categoriesRecycler, streamsRecycler, categoryIndex);

        // The ids -2 and -3 match the synthetic entries added in onCreate. Both lists are read per
        // username from the local database.
        if (categoryId == -2) {
            if (database == null)
                database = new ChannelHistoryDb(this);

            streams = database.getFavourites(username);
            refreshStreamList();

        } else if (categoryId == -3) {
            if (database == null)
                database = new ChannelHistoryDb(this);

            streams = database.getRecentlyWatched(username);
            refreshStreamList();
        } else {
            streams = new ArrayList();

            ArrayList allLiveStream = ExternalPlayerLauncher.toArrayList(AppState.allData.getLiveStreamGetterSetters());

            // The server is asked only for a real category when catch-up is on and the cached data
            // has no channel at all for it. In that branch the adapter keeps its previous list
            // until the request listeners handle the response.
            if (categoryId != -1 && catchUpEnabled
                    && ExternalPlayerLauncher.filterByCategory(categoryId, AppState.allData.getLiveStreamGetterSetters()).isEmpty()) {
                fetchLiveStreams(categoryId);
            } else {
                // Unlike the preload in onCreate, these two branches take channels from all cached
                // live streams without checking tv_archive.
                if (categoryId == -1)
                    streams = allLiveStream;
                else
                    streams = ExternalPlayerLauncher.filterByCategory(categoryId, allLiveStream);

                refreshStreamList();
            }
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // When blocked, the method returns before setContentView, so no view field is assigned.
        if (ColorUtils.isBlocked(this)) return;

        setContentView(R.layout.activity_catch_up);

        LayoutHelper.setupWindow(this);

        streamSearchField = findViewById(R.id.search_view_streams);
        categorySearchField = findViewById(R.id.search_view_cats);

        if (categorySearchField != null) {
            categorySearchField.setOnFocusChangeListener(new SearchFocusListener(0));
        }
        if (streamSearchField != null) {
            streamSearchField.setOnFocusChangeListener(new SearchFocusListener(0));
        }

        logo = findViewById(R.id.logo);
        backgroundImage = findViewById(R.id.rootBgImage);
        ConfigProvider configProvider = AccountState.provider;
        // The account state supplies the background and logo URLs, the catch-up flag and, below,
        // the server URL. An empty URL leaves the background untouched and shows the bundled logo.
        AccountState accountState = configProvider.get(getApplicationContext());

        if (!accountState.getBackgroundUrl().isEmpty()) {
            ImageLoader.instance.with(this).load(accountState.getBackgroundUrl()).into(backgroundImage);
        }

        if (!accountState.getLogoUrl().isEmpty()) {
            ImageRequest logoRequest = ImageLoader.instance.with(this).load(accountState.getLogoUrl());
            logoRequest.placeholderResId = R.drawable.logo;
            logoRequest.errorResId = R.drawable.logo;
            logoRequest.into(logo);
        } else {
            logo.setImageResource(R.drawable.logo);
        }

        catchUpEnabled = accountState.isCatchUpEnabled();

        // ---- Status bar custom color ----
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtils.getColor(this, R.color.colorPrimaryDark));
        mainLayout = findViewById(R.id.main_layout);
        LayoutHelper.apply(mainLayout);

        // The credentials default to empty strings and are inserted into every request and
        // timeshift URL that this activity builds.
        prefs = PrefsHolder.get(this).prefs;
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");
        serverUrl = configProvider.get(this).getServerUrl();

        // Sticky immersive on TV, plain immersive elsewhere; then light navigation bar
        findViewById(R.id.main_layout).setSystemUiVisibility(AppState.isTv ? 4871 : 2823);
        findViewById(R.id.main_layout).setSystemUiVisibility((AppState.isTv ? 4871 : 2823) | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        noStreamText = findViewById(R.id.tv_noStream);
        noRecordText = findViewById(R.id.tv_no_record_found);
        loader = findViewById(R.id.pb_loader);
        loader2 = findViewById(R.id.pb_loader2);

        detailsRecycler = findViewById(R.id.streamsDetailsRecycler);
        dayScroll = findViewById(R.id.catchupDayScroll);
        dayChips = findViewById(R.id.catchupDayChips);

        // The two arrays are parallel, with each tab id paired to its activity. The Catch-up tab
        // is skipped so that tapping it does not restart this screen, and ids missing from the
        // layout are ignored.
        int[] navIds = {R.id.tabJumpLive, R.id.tabJumpEpg, R.id.tabJumpCatchup};
        Class[] navTargets = {ChannelLiveActivity.class, EpgCategoryActivity.class, CatchUpActivity.class};
        for (int i = 0; i < navIds.length; i++) {
            View t = findViewById(navIds[i]);
            if (t == null) continue;
            if (navIds[i] == R.id.tabJumpCatchup) continue; // already here
            Class target = navTargets[i];
            t.setOnClickListener(new ViewClickListener(0, this, target));
        }
        catchUpTabButton = findViewById(R.id.tabJumpCatchup);
        streamsRecycler = findViewById(R.id.streams_rcv);
        categoriesRecycler = findViewById(R.id.cats_rcv);
        LayoutHelper.setupSearch(categorySearchField, streamSearchField,
                categoriesRecycler, streamsRecycler, false);

        RelativeLayout appLayout = findViewById(R.id.layout_app);

        searchLayoutStreams = findViewById(R.id.searchLayout1);
        searchLayoutCategories = findViewById(R.id.searchLayout0);
        searchCard = findViewById(R.id.itemSearch);
        homeCard = findViewById(R.id.itemHome);
        refreshAllCard = findViewById(R.id.itemRefreshAll);
        refreshTvGuideCard = findViewById(R.id.itemRefreshTvGuide);
        sortCard = findViewById(R.id.itemSort);
        settingsCard = findViewById(R.id.itemSettings);
        logoutCard = findViewById(R.id.itemLogout);

        reloadEpgButton = findViewById(R.id.btn_reload_epg);
        reloadEpgButton.setOnClickListener(new ClickRouter(3, this));

        // Only channels whose tv_archive is exactly the string "1" count as catch-up channels. Any
        // other value, including null, excludes them.
        ArrayList<LiveStreamGetterSetter> catchupLiveStreams = new ArrayList<>();
        for (LiveStreamGetterSetter liveStreamGetterSetter : AppState.allData.getLiveStreamGetterSetters()) {
            if ("1".equals(liveStreamGetterSetter.getTv_archive())) {
                catchupLiveStreams.add(liveStreamGetterSetter);
            }
        }

        categories = new ArrayList();

        // These negative ids are the ones that onCategorySelected matches. Real categories follow
        // them.
        categories.add(new LiveCategoryGetterSetter(-1, "ALL", 0, 0, ""));
        categories.add(new LiveCategoryGetterSetter(-2, "FAVOURITES", 0, 0, ""));
        categories.add(new LiveCategoryGetterSetter(-3, "RECENTLY WATCHED", 0, 0, ""));

        List<LiveCategoryGetterSetter> liveCategories = AppState.allData.getLiveCategoryGetterSetters(this);

        // Only categories that contain at least one catch-up channel
        ArrayList catchUpCategoryIds = new ArrayList();
        for (LiveStreamGetterSetter liveStreamGetterSetter : catchupLiveStreams) {
            catchUpCategoryIds.add(liveStreamGetterSetter.getCategory_id());
        }
        // The set is used for fast membership tests, and repeated category ids collapse into one
        // entry.
        Set<Integer> set = CollectionSets.toSet(catchUpCategoryIds);
        ArrayList result = new ArrayList();
        for (LiveCategoryGetterSetter category : liveCategories) {
            if (set.contains(category.getCategory_id())) {
                result.add(category);
            }
        }
        categories.addAll(result);

        RecyclerViewHelper.clearSkeleton(categoriesRecycler);
        categoryAdapter = new EpgCategoryAdapter(this, categories, this);
        categoriesRecycler.setAdapter(categoryAdapter);
        DividerItemDecoration.install(categoriesRecycler);

        CLinearLayoutManager layoutManager = new CLinearLayoutManager(RecyclerView.VERTICAL);
        categoriesRecycler.setLayoutManager(layoutManager);
        categoriesRecycler.setNestedScrollingEnabled(false);

        // On non-TV devices the category list itself takes no focus; touch selection goes through
        // its items.
        if (!AppState.isTv) categoriesRecycler.setFocusable(false);
        // The second argument tells the shared scroll listener which list it serves: 0 for
        // categories, 1 for channels.
        categoriesRecycler.addOnScrollListener(new EpgRecyclerListener(this, 0));

        RecyclerViewHelper.clearSkeleton(streamsRecycler);
        streamAdapter = new LiveStreamAdapter(this, streams, this);
        streamsRecycler.setAdapter(streamAdapter);
        DividerItemDecoration.install(streamsRecycler);

        streamsRecycler.addOnScrollListener(new EpgRecyclerListener(this, 1));

        // Preload the first real category; fetch it from the server when catch-up is on and nothing is cached for it
        if (this.categories != null && this.categories.size() > 3) {
            streams = new ArrayList();
            int catId = ((LiveCategoryGetterSetter) this.categories.get(3)).getCategory_id();

            boolean needsFetch = false;
            // A fetch is needed only when catch-up is on and the cached data holds no archived
            // channel in that category. Otherwise the category's archived channels are bound
            // straight away.
            if (catchUpEnabled) {
                ArrayList archived = new ArrayList();
                for (LiveStreamGetterSetter it : AppState.allData.getLiveStreamGetterSetters()) {
                    if (it.getCategory_id() == catId && "1".equals(it.getTv_archive())) {
                        archived.add(it);
                    }
                }
                needsFetch = archived.isEmpty();
            }

            if (needsFetch) {
                fetchLiveStreams(catId);
            } else {
                ArrayList archived = new ArrayList();
                for (LiveStreamGetterSetter it : catchupLiveStreams) {
                    if (it.getCategory_id() == catId && "1".equals(it.getTv_archive())) {
                        archived.add(it);
                    }
                }
                streams = archived;
                refreshStreamList();
            }
        }

        detailsAdapter = new EpgProgramAdapter(this, detailsList, this);
        detailsRecycler.setAdapter(detailsAdapter);
        categoryAdapter.notifyDataSetChanged();

        // The list is rebound to a copy of every archived channel. In the non-fetch branch this
        // immediately replaces the category list that was just preloaded.
        streams = new ArrayList<Object>(catchupLiveStreams);
        refreshStreamList();



        // Each menu card shares one listener class, told apart by an action code; the logo uses
        // code 0.
        searchCard.setOnClickListener(new EpgMenuClickListener(this, 5));
        homeCard.setOnClickListener(new EpgMenuClickListener(this, 6));
        refreshAllCard.setOnClickListener(new EpgMenuClickListener(this, 7));
        refreshTvGuideCard.setOnClickListener(new EpgMenuClickListener(this, 8));
        sortCard.setOnClickListener(new EpgMenuClickListener(this, 9));
        settingsCard.setOnClickListener(new EpgMenuClickListener(this, 10));
        logoutCard.setOnClickListener(new EpgMenuClickListener(this, 11));
        logo.setOnClickListener(new EpgMenuClickListener(this, 0));


        // The mode argument picks the target list: 0 filters channels and 1 filters categories.
        streamSearchField.addTextChangedListener(new EpgSearchWatcher(this, 0));
        categorySearchField.addTextChangedListener(new EpgSearchWatcher(this, 1));
    }

    /**
     * The shared Fetch instance, the theme mode and the image theme are rebuilt only while
     * AppState.fetch is null. The catch-up flag is re-read on every resume.
     */
    @Override
    public final void onResume() {
        super.onResume();

        Fetch fetchInstance = AppState.fetch;
        ConfigProvider configProvider = AccountState.provider;
        // This one-time setup runs only while no shared Fetch exists. It refreshes the TV flag,
        // creates the download manager and applies the night mode and the matching background
        // image key from LPTV_PREF, which defaults to "default".
        if (fetchInstance == null) {
            AppState.isTv = AppState.isTvDevice(this);
            // Downloads are limited to three at a time, with logging enabled.
            FetchConfiguration fetchConfiguration = ErrorLogger.buildConfiguration(new FetchConfiguration.Builder(this).enableLogging(true).setDownloadConcurrentLimit(3), 1000L);
            AppState.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            if (configProvider.get(this).getThemeMode() == 1) {
                ThemeManager.setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                AppState.backgroundImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            } else {
                ThemeManager.setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                AppState.backgroundImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            }

            LayoutHelper.apply(mainLayout);
        }

        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtils.getColor(this, R.color.colorPrimaryDark));

        findViewById(R.id.main_layout).setSystemUiVisibility((AppState.isTv ? 4871 : 2823) | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);

        Calendar instance = Calendar.getInstance(TimeZone.getDefault());

        instance.get(Calendar.MONTH);
        instance.get(Calendar.DAY_OF_MONTH);

        AccountPrefs.get(this).prefs.getString("setTimeShiftEPG", "+0");
        // Re-reading the flag here lets a change made on another screen affect the next category
        // selection.
        catchUpEnabled = configProvider.get(this).isCatchUpEnabled();

        EpgRepository cu = EpgRepository.getInstance(this);
        cu.getSources().isEmpty();
    }

    /**
     * Requests the live streams of one category. The response is handled asynchronously by
     * LiveStreamsResponseListener or LiveStreamsErrorListener bound to this activity.
     */
    public final void fetchLiveStreams(int catId) {
        // Only the username and password are URI-encoded. The server URL and the numeric category
        // id are inserted as they are, followed by the app-wide URL suffix.
        String url = serverUrl + "/player_api.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&action=get_live_streams&category_id=" + catId + AppState.getUrlSuffix(this);
        ApiRequest req = new ApiRequest(Request.Method.GET, url, new LiveStreamsResponseListener(this), new LiveStreamsErrorListener(this));
        // Passes the same shape of values as the DefaultRetryPolicy in playChannel, but with
        // 120000 in place of 80000.
        ErrorLogger.setRetryPolicy(120000, 1, 1.0f, req);

        try {
            RequestQueueHolder.getInstance(getApplicationContext()).add(req);
        } catch (Exception e) {
        }
    }

    @Override
    public final void playChannel(final LiveStreamGetterSetter liveStreamGetterSetter, final int position, final int liveStreamId, String name, final boolean firstLoad) {
        // The reload button and the no-record message are hidden first, so output from a previous
        // channel does not show while the new table loads.
        reloadEpgButton.setVisibility(View.GONE);
        String finalUserName = username;
        String finalPassword = password;
        RecyclerViewHelper.showSkeleton(detailsRecycler, R.layout.item_epg_row_skeleton, false);
        loader.setVisibility(View.GONE);
        noRecordText.setVisibility(View.GONE);
        StringBuilder url = new StringBuilder();
        url.append(serverUrl).append("/player_api.php?username=").append(Uri.encode(finalUserName)).append("&password=").append(Uri.encode(finalPassword)).append("&action=get_simple_data_table&stream_id=").append(liveStreamId).append(AppState.getUrlSuffix(this));

        // The success listener receives the stream id, so it knows which channel the returned rows
        // belong to.
        SimpleDataSuccessListener onSuccess = new SimpleDataSuccessListener(this, liveStreamId);
        SimpleDataErrorListener onError = new SimpleDataErrorListener(this);

        ApiRequest request = new ApiRequest(Request.Method.GET, url.toString(), onSuccess, onError);
        // Volley waits 80 s for the first attempt, retries once, and a backoff multiplier of 1.0
        // keeps the timeout from growing.
        request.setRetryPolicy(new DefaultRetryPolicy(80000, 1, 1.0f));
        RequestQueueHolder.getInstance(getApplicationContext()).add(request);
    }

    /** Bind current `streams` into the adapter, refresh UI, reset highlight. */
    public final void refreshStreamList() {
        RecyclerViewHelper.clearSkeleton(streamsRecycler);
        loader2.setVisibility(View.GONE);
        RecyclerViewHelper.attachAdapter(streamsRecycler, streamAdapter);

        // streams is static, so the last list bound here is visible to every LiveStreamAdapter.
        // The instance access on the next line names the same static field.
        LiveStreamAdapter.streams = streams;
        streamAdapter.streams = streams;
        // Position -1 clears the highlighted row, and filtered=false makes the adapter treat the
        // list as unfiltered until a search runs again.
        streamAdapter.selectedPosition = -1;
        streamAdapter.filtered = false;
        // The static focused view is cleared because it may point at a row of the list that was
        // just replaced.
        LiveStreamAdapter.focusedView = null;
        streamAdapter.notifyDataSetChanged();
        loader2.setVisibility(View.GONE);

        // An empty list shows the "no catch-up channel" message in place of the rows.
        if (streams.size() > 0) {
            noStreamText.setVisibility(View.GONE);
        } else {
            noStreamText.setText(R.string.no_catchup_channel_in_category);
            RecyclerViewHelper.showEmpty(streamsRecycler, noStreamText);
        }
    }

    /**
     * Shows the loaded archive rows; when they span more than one day, renders a day
     * selector and shows only the first day's rows.
     */
    public final void showCatchUpDays(ArrayList rows) {
        // A null argument becomes an empty list, so the loops below and selectDay can iterate
        // without null checks.
        allDetails = (rows != null) ? rows : new ArrayList();
        RecyclerViewHelper.attachAdapter(detailsRecycler, detailsAdapter);

        // Layouts without the day strip skip grouping and show every row at once.
        if (dayChips == null || dayScroll == null) {
            detailsAdapter.setItems(allDetails);
            return;
        }
        dayChips.removeAllViews();

        // Days keep the order in which they first appear, and null or blank dates are skipped. For
        // example, rows dated A, A, B, C give the chips A, B and C.
        ArrayList distinctDays = new ArrayList();
        for (Object o : allDetails) {
            StreamDetailsGetterSetter d = (StreamDetailsGetterSetter) o;
            String day = d.getDate();
            if (day != null && !day.trim().isEmpty() && !distinctDays.contains(day)) {
                distinctDays.add(day);
            }
        }

        // With fewer than two known days the strip is hidden, and the adapter is told it is
        // showing a single day.
        if (distinctDays.size() < 2) {
            // One archive day or unknown dates: no day selector.
            dayScroll.setVisibility(View.GONE);
            detailsAdapter.singleDay = true;
            detailsAdapter.setItems(allDetails);
        } else {
            // Sizes are given in dp and converted with the screen density. At a density of 2.0,
            // the chip padding becomes 28 px by 12 px, and the vertical padding value is reused as
            // the gap between chips.
            float d = getResources().getDisplayMetrics().density;
            int hPad = (int) (14 * d);
            int vPad = (int) (6 * d);
            for (int i = 0; i < distinctDays.size(); i++) {
                String day = (String) distinctDays.get(i);
                TextView chip = new TextView(this);
                chip.setText(day);
                chip.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 12f);
                chip.setBackgroundResource(R.drawable.bg_catchup_day_chip);
                chip.setPadding(hPad, vPad, hPad, vPad);
                chip.setMaxLines(1);
                chip.setFocusable(true);
                chip.setClickable(true);
                chip.setTextColor(ColorUtils.getColor(this, R.color.palette_gray_250));
                LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);
                if (i > 0) lp.setMarginStart(vPad);
                chip.setLayoutParams(lp);
                // Each chip's click listener carries its own day string.
                chip.setOnClickListener(new ViewClickListener(1, this, day));
                dayChips.addView(chip);
            }
            detailsAdapter.singleDay = false;
            dayScroll.setVisibility(View.VISIBLE);
            // The first day found is selected by default, so only its rows show until another chip
            // is clicked.
            selectDay((String) distinctDays.get(0));
        }
    }

    /** Filter the loaded archive rows to one day and refresh the list. */
    public final void selectDay(String day) {
        // Chips are matched to the day by their text, so the chip text must equal the row date
        // exactly. The selected chip turns white and the others grey. dayChips must be non-null
        // here.
        for (int i = 0; i < dayChips.getChildCount(); i++) {
            View c = dayChips.getChildAt(i);
            boolean selected = c instanceof TextView
                    && day.equals(((TextView) c).getText().toString());
            c.setSelected(selected);
            if (c instanceof TextView)
                ((TextView) c).setTextColor(ColorUtils.getColor(this, selected ? R.color.palette_white : R.color.palette_gray_250));
        }
        ArrayList out = new ArrayList();
        for (Object o : allDetails) {
            StreamDetailsGetterSetter d = (StreamDetailsGetterSetter) o;
            // Rows whose date is null never match, so they do not appear under any day chip.
            if (day.equals(d.getDate())) out.add(d);
        }
        detailsAdapter.setItems(out);
    }
}

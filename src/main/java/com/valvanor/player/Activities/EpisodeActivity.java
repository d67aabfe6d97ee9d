/*
 * Shows one series' episodes, or the user's recent episodes, as a five-column grid, with a top bar
 * of action cards and a search field. onCreate reads the intent: "main" loads recent episodes from
 * the local history database, and any other key asks the server for series info through a Volley
 * request whose listener receives this activity. onResume applies the saved sort order to the
 * shared episodes list and rebuilds the adapter, so the grid always shows the current sort. The
 * activity is also the listener for tile taps, long presses and feedback-reason picks, and those
 * callbacks act on the adapter and dialogs held in its fields.
 */
package com.valvanor.player.Activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.valvanor.player.GetterSetter.EpisodeGetterSetter;
import com.valvanor.player.GetterSetter.FeedbackReason;
import com.valvanor.player.fetch.fetch2.Fetch;
import com.valvanor.player.fetch.fetch2.FetchConfiguration;
import com.valvanor.player.utility.BaseActivity;
import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.Collections;

import unnamed.AccountPrefs;
import unnamed.AccountState;
import unnamed.AppState;
import unnamed.CardClickListener;
import unnamed.ChannelHistoryDb;
import unnamed.ClickRouter;
import unnamed.ColorUtils;
import unnamed.ConfigProvider;
import unnamed.EpisodeAdapter;
import unnamed.EpisodeClickListener;
import unnamed.EpisodeLongClickListener;
import unnamed.EpisodeNameComparator;
import unnamed.ErrorLogger;
import unnamed.FeedbackListener;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.LayoutHelper;
import unnamed.PrefsHolder;
import unnamed.RecyclerScrollListener;
import unnamed.RecyclerViewHelper;
import unnamed.RequestQueueHolder;
import unnamed.SeriesInfoErrorListener;
import unnamed.SeriesInfoListener;
import unnamed.ApiRequest;
import unnamed.SortComparator;
import unnamed.ThemeManager;
import unnamed.WatcherWrapper;

public class EpisodeActivity extends BaseActivity implements EpisodeClickListener, FeedbackListener, EpisodeLongClickListener {
    /**
     * Fallback for the "season" and "seriesID" intent extras, so a missing extra reads as 0.
     */
    public static final int DEFAULT_INDEX = 0;
    public ProgressBar loader;
    public TextView settingsLabel;
    public Dialog sortDialog;
    public SharedPreferences prefs;
    public Dialog reasonDialog;
    public RecyclerView recyclerView;
    public EpisodeAdapter adapter;
    /**
     * Raw list shared with every EpisodeAdapter built here; onResume sorts it in place, so each
     * later adapter sees the sorted order.
     */
    public ArrayList episodes = new ArrayList<>();
    public String sortOrder = "";
    /**
     * Holds the internal value of the chosen feedback reason, as opposed to the title shown in the
     * dialog.
     */
    public String reasonValue = "";
    public int season;
    public RelativeLayout mainLayout;
    public String username;
    public String serverUrl;
    public String password;
    public String category = "";
    public CardView searchLayoutCard;
    public CardView searchCard;
    public CardView homeCard;
    public CardView refreshAllCard;
    public CardView downloadsCard;
    public CardView sortCard;
    public CardView settingsCard;
    public CardView logoutCard;
    public EditText searchView;
    public String seriesName = "";
    public Dialog logoutDialog;
    public Dialog reasonSelectDialog;
    public boolean searchOpen = false;
    public ImageView logoView;
    public ImageView rootBgImage;

    // Episode tile tap plays it, a long press plays it from the beginning (EpisodeAdapter).
    @Override public final void onEpisodeClick(EpisodeGetterSetter episode, int position) { adapter.play(position, false); }
    @Override public final void onEpisodeLongClick(EpisodeGetterSetter episode, int position) { adapter.play(position, true); }

    @Override
    public final void onFeedbackReason(FeedbackReason reason) {
        reasonValue = reason.getValue();                // store internal value
        TextView txtReason = reasonDialog.findViewById(R.id.txtReason);
        txtReason.setText(reason.getTitle());           // show display title

        // Show free-text field only for OTHER
        EditText edtQuery = reasonDialog.findViewById(R.id.edtQuery);
        View txtQuery = reasonDialog.findViewById(R.id.txtQuery);
        // Exact, case-sensitive match on the internal value; every other reason hides the
        // free-text field and its label.
        if (reason.getValue().equals("other")) {
            edtQuery.setVisibility(View.VISIBLE);
            txtQuery.setVisibility(View.VISIBLE);
        } else {
            edtQuery.setVisibility(View.GONE);
            txtQuery.setVisibility(View.GONE);
        }
        // Cleared on every pick, so text typed for an earlier "other" choice is not kept when the
        // user picks again.
        edtQuery.setText("");

        reasonSelectDialog.dismiss(); // close list dialog
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Kept in shared AppState for code that has no activity reference; onResume does not reset
        // it, so the value set here persists.
        AppState.fragmentManager = this.getSupportFragmentManager();
        setContentView(R.layout.activity_episode_detail);
        LayoutHelper.setupWindow(this);
        searchView = findViewById(R.id.search_view_episodes);

        Window window = this.getWindow();

        // The translucent flag has to be cleared and bar-background drawing enabled before
        // setStatusBarColor takes effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtils.getColor(this, R.color.colorPrimaryDark));
        logoView = findViewById(R.id.logo);
        rootBgImage = findViewById(R.id.rootBgImage);

        // Account settings decide the remote background, the logo and whether downloads are
        // offered. An empty URL skips the remote load and leaves the layout's own image.
        ConfigProvider provider = AccountState.provider;
        AccountState account = provider.get(getApplicationContext());
        if (!account.getBackgroundUrl().isEmpty()) {
            ImageLoader.instance.with(this)
                    .load(account.getBackgroundUrl())
                    .into(rootBgImage);
        }
        if (!account.getLogoUrl().isEmpty()) {
            ImageRequest logoRequest = ImageLoader.instance
                    .with(this)
                    .load(account.getLogoUrl());
            // Both the placeholder and the error image are the bundled logo, so a slow or failed
            // remote logo still shows the built-in one.
            logoRequest.placeholderResId = R.drawable.logo;
            logoRequest.errorResId = R.drawable.logo;
            logoRequest.into(logoView);
        } else {
            logoView.setImageResource(R.drawable.logo);
        }
        logoView.setOnClickListener(new ClickRouter(11, this));
        mainLayout = findViewById(R.id.main_layout);
        LayoutHelper.apply(mainLayout);
        // The launching intent must supply "key", because category.equals is called on it with no
        // null check; "name" only becomes the title text.
        category = this.getIntent().getStringExtra("key");
        seriesName = this.getIntent().getStringExtra("name");

        // Stored credentials default to empty strings and go, URL-encoded, into the series-info
        // query below.
        this.prefs = PrefsHolder.get(this).prefs;
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");
        serverUrl = provider.get(this).getServerUrl();
        recyclerView = findViewById(R.id.my_recycler_view);

        recyclerView.addOnScrollListener(new RecyclerScrollListener(3, this));
        RelativeLayout layoutApp = findViewById(R.id.layout_app);
        settingsLabel = findViewById(R.id.tv_settings);
        loader = findViewById(R.id.pb_loader);
        settingsLabel.setText(seriesName);
        searchCard = findViewById(R.id.itemSearch);
        searchLayoutCard = findViewById(R.id.searchLayout1);

        homeCard = findViewById(R.id.itemHome);
        refreshAllCard = findViewById(R.id.itemRefreshAll);
        downloadsCard = findViewById(R.id.itemDownloads);
        sortCard = findViewById(R.id.itemSort);
        // A hidden downloads card still gets its listener below, but a GONE view cannot be
        // clicked.
        if (!account.isDownloadsEnabled()) {
            downloadsCard.setVisibility(View.GONE);
        }
        settingsCard = findViewById(R.id.itemSettings);
        logoutCard = findViewById(R.id.itemLogout);

        // Recent-episodes mode: the list comes synchronously from ChannelHistoryDb for this
        // username, so the loader can be hidden at once.
        if (category.equals("main")) {
            episodes = new ChannelHistoryDb(this).getRecentEpisodes(username);

            adapter = new EpisodeAdapter(this, episodes, this,this);
            GridLayoutManager layoutManager = new GridLayoutManager(this, 5);
            recyclerView.setLayoutManager(layoutManager);
            recyclerView.setAdapter(adapter);
            recyclerView
                    .setNestedScrollingEnabled(false);
            // Only on TV does the grid itself keep focus, which D-pad navigation needs; on touch
            // devices it is made non-focusable.
            if (!AppState.isTv) {
                recyclerView.setFocusable(false);
            }

            adapter.notifyDataSetChanged();
            loader.setVisibility(View.GONE);
        } else {
            // Series mode: both ids fall back to 0 when the extra is absent. The grid is left
            // empty here and is filled by the response listener.
            this.season = getIntent().getIntExtra("season", DEFAULT_INDEX);
            int seriesID = getIntent().getIntExtra("seriesID", DEFAULT_INDEX);
            String username = this.username;
            String password = this.password;
            RecyclerViewHelper.configure(recyclerView);
            loader.setVisibility(View.GONE);
            StringBuilder str = new StringBuilder();
            // ErrorLogger.append starts the query in str, and the next line continues the same
            // builder. For example, user "a b", password "x", series 42:
            // ".../player_api.php?username=a%20b&password=x&action=get_series_info&series_id=42"
            // followed by the AppState suffix.
            ErrorLogger.append(str, serverUrl, "/player_api.php?username=", Uri.encode(username),
                    "&password=");
            String url = str.append(Uri.encode(password)).append("&action=get_series_info&series_id=").append(seriesID).append(AppState.getUrlSuffix(this)).toString();
            SeriesInfoListener responseListener = new SeriesInfoListener(this, seriesID);
            SeriesInfoErrorListener errorListener = new SeriesInfoErrorListener(this);
            ApiRequest request = new ApiRequest(Request.Method.GET, url, responseListener, errorListener);
            // Volley's policy here is 30 s for the first try and one retry, and a multiplier of
            // 1.0 doubles the timeout to 60 s for that retry, so a dead server takes about 90 s to
            // fail.
            request.setRetryPolicy(new DefaultRetryPolicy(30000, 1, 1.0f));
            RequestQueueHolder.getInstance(this.getApplicationContext()).add(request);
        }
        // All cards share CardClickListener, and the integer tells it which action to run for this
        // activity.
        searchCard.setOnClickListener(new CardClickListener(this, 7));

        homeCard.setOnClickListener(new CardClickListener(this, 8));

        refreshAllCard.setOnClickListener(new CardClickListener(this, 9));

        downloadsCard.setOnClickListener(new CardClickListener(this, 10));

        sortCard.setOnClickListener(new CardClickListener(this, 11));

        settingsCard.setOnClickListener(new CardClickListener(this, 12));

        logoutCard.setOnClickListener(new CardClickListener(this, 13));

        // Search text changes go through WatcherWrapper, which is built with this activity and a
        // mode index.
        searchView.addTextChangedListener(new WatcherWrapper(1, this));
    }

    // In charge of dispatching special key events including the DPAD_CENTER event.
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {

        if (AppState.isTv && event.getAction() == KeyEvent.ACTION_DOWN &&
                (event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                        event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER ||
                        event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)) {
            View currentFocus = getCurrentFocus();
            if (currentFocus != null && !(currentFocus instanceof EditText)) {
                currentFocus.performClick();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onResume() {
        super.onResume();
        // The download client, TV flag, theme and background choice live in static AppState and
        // are rebuilt only when fetch is null, so a screen that already set them up is not redone.
        if (AppState.fetch == null) {
            AppState.fragmentManager = this.getSupportFragmentManager();
            AppState.isTv = AppState.isTvDevice(this);
            // Downloads are limited to three at once; the 1000L value is passed through
            // ErrorLogger.buildConfiguration with the builder.
            FetchConfiguration config = ErrorLogger.buildConfiguration(new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3), 1000L);
            AppState.fetch = Fetch.Impl.getInstance(config);
            AccountState account = AccountState.provider.get(this);
            // Theme mode 1 selects night mode and the stored dark background name; any other mode
            // selects day mode and the light one. Both fall back to "default" when nothing is
            // stored.
            if (account.getThemeMode() == 1) {
                ThemeManager.setNightMode(2);
                AppState.backgroundImage = this.getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");

            } else {
                ThemeManager.setNightMode(1);
                AppState.backgroundImage = this.getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");

            }
            LayoutHelper.apply(mainLayout);
        }
        // System UI visibility is reset whenever the window loses it, so it is applied again on
        // each resume, with separate values for TV and non-TV.
        findViewById(R.id.main_layout).setSystemUiVisibility(AppState.isTv ? 4871 : 2823);
        // Only "Normal", "A-Z" and "Z-A" change the order. An empty or unknown setting leaves the
        // list in its loaded order.
        if (AccountPrefs.get(this).prefs.getString("episodeSort", "").equals("Normal")) {
            Collections.sort(episodes, new SortComparator(29));
        } else if (AccountPrefs.get(this).prefs.getString("episodeSort", "").equals("A-Z")) {
            Collections.sort(episodes, new EpisodeNameComparator(0));
        } else if (AccountPrefs.get(this).prefs.getString("episodeSort", "").equals("Z-A")) {
            Collections.sort(episodes, new EpisodeNameComparator(1));
        }
        // A new adapter is made even if onCreate already made one, so the sorted list and current
        // TV focus rule are what the grid shows.
        adapter = new EpisodeAdapter(this, episodes, this,this);
        GridLayoutManager layoutManager = new GridLayoutManager(
                this, 5);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        recyclerView
                .setNestedScrollingEnabled(false);
        if (!AppState.isTv) {
            recyclerView.setFocusable(false);
        }

        adapter.notifyDataSetChanged();

    }
}

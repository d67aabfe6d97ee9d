/*
 * An Android screen that shows series categories in a side list and their series as a poster grid,
 * with D-pad handling for TV and a computed column count for phones. onCreate builds the category
 * list: four built-in entries with ids -1 to -4, then the cached categories. It selects the first
 * category not hidden in LPTV_PREF and calls populateSeries; later choices go through
 * selectCategory. populateSeries fills seriesList from the in-memory cache, the local database or
 * a server request from fetchSeriesByCategory, shows placeholders through showSkeletonLoader
 * meanwhile, and retries every 500 ms while content is not loaded. Helper listeners and posted
 * tasks read and change the public fields, so those fields are shared state.
 */
package com.valvanor.player.Activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.valvanor.player.GetterSetter.EpisodeGetterSetter;
import com.valvanor.player.GetterSetter.FilterItem;
import com.valvanor.player.GetterSetter.SeriesCategoryGetterSetter;
import com.valvanor.player.GetterSetter.SeriesStreamsGetterSetter;
import com.valvanor.player.fetch.fetch2.Fetch;
import com.valvanor.player.fetch.fetch2.FetchConfiguration;
import com.valvanor.player.utility.BaseActivity;
import com.valvanor.player.utility.CLinearLayoutManager;
import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.AccountPrefs;
import unnamed.AccountState;
import unnamed.ApiRequest;
import unnamed.AppConstants;
import unnamed.AppState;
import unnamed.CategoryCounter;
import unnamed.NamePickerAdapter;
import unnamed.ChannelHistoryDb;
import unnamed.ColorUtils;
import unnamed.ConfigProvider;
import unnamed.ConstraintParams;
import unnamed.BackKeyDismissListener;
import unnamed.ErrorLogger;
import unnamed.ExternalPlayerLauncher;
import unnamed.FilterSelectionListener;
import unnamed.FocusChangeListener;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.KeyHandler;
import unnamed.LayoutHelper;
import unnamed.PendingPopulateTask;
import unnamed.CategoryFocusTask;
import unnamed.PrefsHolder;
import unnamed.RecyclerStyler;
import unnamed.RequestQueueHolder;
import unnamed.ScrollToPositionTask;
import unnamed.SeriesActivityTask;
import unnamed.SeriesAdapterHelper;
import unnamed.SeriesCategoryAdapter;
import unnamed.SeriesClickListener;
import unnamed.SeriesErrorListener;
import unnamed.SeriesRecyclerListener;
import unnamed.SeriesResponseListener;
import unnamed.SeriesSearchWatcher;
import unnamed.SeriesTabClickListener;
import unnamed.SortComparator;
import unnamed.ThemeManager;
import unnamed.UiTaskRunner;

public class SeriesCategoryActivity extends BaseActivity implements FilterSelectionListener {
    /**
     * Grid position to restore on the next onResume; -1 means none. It is static, so it survives
     * this instance being recreated, and onResume resets it to -1 so it is applied once.
     */
    public static int pendingScrollPosition = -1;
    public static boolean isDataLoaded;
    public final String packageName = "com.valvanor.player";
    public SeriesCategoryAdapter categoryAdapter;
    public SeriesAdapterHelper seriesAdapter;
    public UiTaskRunner searchTask;
    public AccountPrefs prefsHelper;
    /**
     * The first four entries are always the built-in tabs added in onCreate, which is why the
     * hidden-category scan starts at index 4.
     */
    public ArrayList<SeriesCategoryGetterSetter> categories = new ArrayList<>();
    /**
     * Replaced by a new list on each populateSeries call, handed to seriesAdapter and then sorted
     * in place; other parts read whatever list is current.
     */
    public ArrayList<SeriesStreamsGetterSetter> seriesList = new ArrayList<SeriesStreamsGetterSetter>();
    public boolean isSearchMode = false;
    /**
     * Results kept from the last server search; cleared when any category other than ALL is
     * populated, and reused when ALL is shown again in server mode.
     */
    public final ArrayList<SeriesStreamsGetterSetter> searchResults = new ArrayList<>();
    public boolean isSearchFiltered;
    public int pageIndex; // server search request counter: replies to older searches are dropped
    /**
     * -1 is ALL, -2 favourites, -3 recently watched, -4 recently added; any other value is a real
     * category id. It starts at -1 and keeps that value if every real category is hidden.
     */
    public int selectedCategoryId = -1;
    public EditText seriesSearchView;
    public EditText categorySearchView;
    public TextView genresFilterText;
    public TextView actorsFilterText;
    public TextView resetFilterText;
    public TextView seriesTab;
    public TextView loadingText;
    public TextView noStreamText;
    public CardView searchItemCard;
    public CardView filterCard;
    public CardView homeCard;
    public CardView downloadsCard;
    public CardView settingsCard;
    public CardView logoutCard;
    public CardView sortCard;
    public CardView refreshAllCard;
    public LinearLayout filterLayout;
    public LinearLayout searchLayout;
    public CardView searchCard;
    public Dialog dialog;
    public Dialog secondaryDialog;
    public String searchQuery = "";
    public String serverUrl;
    public String username;
    public String password;
    public ChannelHistoryDb dbHelper = null;
    public ProgressBar loadingBar;
    public ImageView logoImage;
    public ImageView backgroundImage;
    public RelativeLayout mainLayout;
    public RecyclerView categoryRecycler;
    public ArrayList filterItems = new ArrayList<>();
    public Dialog filterDialog;
    /**
     * Rebuilt from the current series list by populateSeries for every category except ALL; empty
     * lists hide the matching filter controls.
     */
    public ArrayList genreFilters = new ArrayList<>();
    public ArrayList actorFilters = new ArrayList<>();
    /**
     * 0 means the open picker is for genres and 1 for actors, as read by onFilterSelected; other
     * values make a selection only close the dialog.
     */
    public int filterMode = -1;
    public NamePickerAdapter filterAdapter;
    public RecyclerView seriesRecycler;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created lazily for the content-loading retry; all its callbacks are removed and it is set to
     * null in onDestroy.
     */
    public Handler delayedHandler;
    /**
     * Read from the account in onCreate and again in onResume whenever that method rebuilds the
     * download manager.
     */
    public boolean useServerApi = false;
    /**
     * Carries the delayed skeleton tasks; populateSeries clears it first, so a newer load cancels
     * the older load's 180 ms and 12 s tasks.
     */
    public final Handler skeletonHandler = new Handler(Looper.getMainLooper());
    public SharedPreferences.Editor prefsEditor = null;
    public final KeyHandler keyHandler = new KeyHandler(this);

    /**
     * Creates the LPTV_PREF editor on the first call and returns the same editor afterwards;
     * writes through it take effect only when the caller applies or commits them.
     */
    public static SharedPreferences.Editor getEditor(SeriesCategoryActivity activity) {
        if (activity.prefsEditor == null) {
            activity.prefsEditor = activity.getSharedPreferences("LPTV_PREF", MODE_PRIVATE).edit();
        }
        return activity.prefsEditor;
    }

    /**
     * Turns a JSON array of series objects into SeriesStreamsGetterSetter items in array order. A
     * null or empty string gives an empty list, and objects without series_id are skipped. Missing
     * numbers become 0 through optInt and missing strings become empty through optString. A
     * JSONException is thrown if the text is not an array or an element is not an object. The
     * activity parameter is not used.
     */
    public static ArrayList<SeriesStreamsGetterSetter> parseSeriesStreams(SeriesCategoryActivity seriesCategoryActivity, String json) throws JSONException {
        ArrayList<SeriesStreamsGetterSetter> seriesList = new ArrayList<>();

        if (json == null || json.isEmpty())
            return seriesList;

        JSONArray mainArray = new JSONArray(json);

        for (int i = 0; i < mainArray.length(); i++) {
            JSONObject object = mainArray.getJSONObject(i);

            if (!object.has("series_id")) continue;

            int num = object.optInt("num");
            String name = object.optString("name");
            int seriesId = object.optInt("series_id");
            String cover = object.optString("cover");
            String plot = object.optString("plot");
            String cast = object.optString("cast");
            String director = object.optString("director");
            String genre = object.optString("genre");
            String releaseDate = object.optString("releaseDate");
            String lastModified = object.optString("last_modified");
            String rating = object.optString("rating");
            String rating5based = object.optString("rating_5based");
            String youtubeTrailer = object.optString("youtube_trailer");
            String episodeRunTime = object.optString("episode_run_time");
            int categoryId = object.optInt("category_id", 0);

            String backdropPath;
            try {
                // backdrop_path may come as an array or a string; an array is stored as its JSON
                // text, so ["a","b"] becomes the string ["a","b"].
                JSONArray backdropArray = object.optJSONArray("backdrop_path");
                if (backdropArray != null) {
                    backdropPath = backdropArray.toString();
                } else {
                    backdropPath = object.optString("backdrop_path", "");
                }
            } catch (Exception e) {
                backdropPath = object.optString("backdrop_path", "");
            }

            // Every apostrophe is removed from the title, so a name such as Grey's becomes Greys.
            if (name.contains("'")) name = name.replaceAll("'", "");

            seriesList.add(new SeriesStreamsGetterSetter(
                    num, name, seriesId, cover, plot, cast,
                    director, genre, releaseDate, lastModified,
                    rating, rating5based, backdropPath,
                    youtubeTrailer, episodeRunTime, categoryId
            ));
        }

        return seriesList;
    }

    /**
     * Builds a new dialog on every call, replacing filterDialog and filterAdapter. The picker
     * lists filterItems, so the caller must fill that list first. The activity is passed as the
     * listener, so a pick arrives in onFilterSelected. option 0 titles it as a genre picker; any
     * other value titles it as an actor picker.
     */
    public static void showFilterDialog(SeriesCategoryActivity seriesCategoryActivity, int option) {
        seriesCategoryActivity.filterDialog = new Dialog(seriesCategoryActivity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        seriesCategoryActivity.filterDialog.setContentView(R.layout.selector_player);

        // For example, a 1920 px wide screen gives a 864 px wide dialog.
        int width = (int) (seriesCategoryActivity.getResources().getDisplayMetrics().widthPixels * 0.45); // 45% of screen width
        seriesCategoryActivity.filterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        seriesCategoryActivity.filterDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);

        // Back-key handling is handed to BackKeyDismissListener with code 9 and this activity.
        seriesCategoryActivity.filterDialog.setOnKeyListener(new BackKeyDismissListener(9, seriesCategoryActivity));

        seriesCategoryActivity.filterAdapter = new NamePickerAdapter(seriesCategoryActivity, seriesCategoryActivity.filterItems, seriesCategoryActivity);
        RecyclerView playersRecycler = seriesCategoryActivity.filterDialog.findViewById(R.id.playersRecycler);
        playersRecycler.setAdapter(seriesCategoryActivity.filterAdapter);

        TextView dialogTitle = seriesCategoryActivity.filterDialog.findViewById(R.id.dialog_title);
        TextView dialogEyebrow = seriesCategoryActivity.filterDialog.findViewById(R.id.dialog_eyebrow);
        if (dialogTitle != null)
            dialogTitle.setText(seriesCategoryActivity.getString(option == 0 ? R.string.select_genre : R.string.select_actor));
        if (dialogEyebrow != null) dialogEyebrow.setText("FILTER");

        View btnClose = seriesCategoryActivity.filterDialog.findViewById(R.id.btn_close_modal);
        if (btnClose != null) btnClose.setOnClickListener(new SeriesTabClickListener(seriesCategoryActivity, 2));

        seriesCategoryActivity.filterDialog.setCanceledOnTouchOutside(true);
        seriesCategoryActivity.filterDialog.show();
    }

    @Override
    public final void onFilterSelected(FilterItem item) {
        if (this.filterMode != 0) {
            if (this.filterMode == 1) {
                this.genresFilterText.setText(getString(R.string.select_genre));
                this.actorsFilterText.setText(item.getName());
                this.seriesAdapter.applyFilter("", item.getName());
            }
        } else {
            this.actorsFilterText.setText(getString(R.string.select_actor));
            this.genresFilterText.setText(item.getName());
            this.seriesAdapter.applyFilter(item.getName(), "");
        }
        // Closing relies on filterDialog having been created by showFilterDialog.
        this.filterDialog.dismiss();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (ExternalPlayerLauncher.handleKey(event, getCurrentFocus(), categoryRecycler, seriesTab, categorySearchView))
            return true;
        // Handle other key events
        if (keyHandler.handle(event))
            return true;
        boolean isTV = AppState.isTv;

        // Manual Enter key handling on TV
        if (isTV && event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER
                    || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER
                    || keyCode == KeyEvent.KEYCODE_ENTER)) {
                View f = getCurrentFocus();
                // Text fields are left out so Enter keeps its default behaviour while typing; any
                // other focused view is clicked directly.
                if (f != null && !(f instanceof EditText)) {
                    f.performClick();
                    return true;
                }
            }

            // Manual LEFT arrow bridge from the series grid to the category list.
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT
                    && seriesRecycler != null && categoryRecycler != null && categoryAdapter != null) {
                View current = getCurrentFocus();
                RecyclerView grid = seriesRecycler;
                if (current != null && grid != null) {
                    boolean isInGrid = false;
                    // Walks up the whole parent chain, because the focused view may sit several
                    // levels inside a grid item rather than be a direct child of the grid.
                    for (ViewParent parent = current.getParent(); parent != null; parent = parent.getParent()) {
                        if (parent == grid) {
                            isInGrid = true;
                            break;
                        }
                    }

                    if (isInGrid) {
                        // Asks where default focus search would move to the left. If that target
                        // is still inside the grid, the default search runs and focus simply moves
                        // one column left.
                        View next = FocusFinder.getInstance()
                                .findNextFocus((ViewGroup) getWindow().getDecorView(), current, View.FOCUS_LEFT);
                        boolean nextInGrid = false;
                        if (next != null) {
                            for (ViewParent parent = next.getParent(); parent != null; parent = parent.getParent()) {
                                if (parent == grid) {
                                    nextInGrid = true;
                                    break;
                                }
                            }
                        }

                        if (!nextInGrid) {
                            int selectedPosition = categoryAdapter.selectedPosition;
                            // With no selected current (-1) the key is not consumed and the
                            // default focus search runs.
                            if (selectedPosition >= 0) {
                                // Scrolls first so the selected row's view can exist, then posts
                                // CategoryFocusTask so it runs after that layout pass.
                                categoryRecycler.scrollToPosition(selectedPosition);
                                categoryRecycler.post(new CategoryFocusTask(selectedPosition, 9, this));
                                return true;
                            }
                        }
                    }
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // When ColorUtils.shouldAbort returns true, creation stops before any layout is set, and
        // every view field stays null.
        if (ColorUtils.shouldAbort(this)) {
            return;
        }
        setContentView(R.layout.activity_series_activty_new_flow);
        // Posted to the decor view, so SeriesActivityTask code 3 runs only after the window has
        // been laid out.
        getWindow().getDecorView().post(new SeriesActivityTask(this, 3));
        LayoutHelper.setupWindow(this);
        categorySearchView = this.findViewById(R.id.search_view_cat);
        seriesSearchView = this.findViewById(R.id.search_view_movies);
        loadingBar = findViewById(R.id.pb_loader);
        noStreamText = findViewById(R.id.tv_noStream);
        prefsHelper = AccountPrefs.get(this);
        Window window = getWindow();
        window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(
                android.view.WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtils.getColor(this, R.color.colorPrimaryDark));
        String appName = "";
        try {
            ApplicationInfo applicationInfo = getApplicationInfo();
            int stringId = applicationInfo.labelRes;
            // Uses the label resource when there is one, otherwise the non-localized label; any
            // exception leaves the name as abc.
            appName = stringId == 0 ? applicationInfo.nonLocalizedLabel.toString()
                    : this.getString(stringId);
        } catch (Exception e) {
            appName = "abc";
        }

        // Check for application tampering
        String appTag = AppConstants.TAG;
        String checkString = LayoutHelper.decode("gkWjVV0nyWMWHv3Df9J97sEjlAusX135yIAbsP4=");
        // The package name and the app name are each compared with a decoded value; when neither
        // matches, the profile ID stored in LPTV_PREF is overwritten with 1.
        if (LayoutHelper.decode("okanHlA/gFYUC/eIffwxaQmQ8+z1ryBydLvV48GRbiFkRA==").equals(packageName)
                || checkString.equals(appName)) {
            // Proceed with normal flow
        } else {
            // Otherwise set ID to 1
            getSharedPreferences("LPTV_PREF", 0).edit().putString("ID", "1").apply();
        }

        mainLayout = findViewById(R.id.main_layout);
        LayoutHelper.apply(mainLayout);
        HashMap stateCache = AppState.cache;
        logoImage = findViewById(R.id.logo);
        // Set dynamic background image in user profile
        backgroundImage = findViewById(R.id.rootBgImage);
        ConfigProvider accountProvider = AccountState.provider;
        AccountState accountState = accountProvider.get(getApplicationContext());
        // The background image is loaded only for a non-empty URL. The logo uses R.drawable.logo
        // as placeholder, error image and fallback when no URL is set.
        if (!accountState.getBackgroundUrl().isEmpty())
            ImageLoader.instance.with(this).load(accountState.getBackgroundUrl())
                    .into(backgroundImage);
        // Set dynamic logo image in user profile
        if (!accountState.getLogoUrl().isEmpty()) {
            ImageRequest logoRequest = ImageLoader.instance.with(this).load(accountState.getLogoUrl());
            logoRequest.placeholderResId = R.drawable.logo;
            logoRequest.errorResId = R.drawable.logo;
            logoRequest.into(logoImage);
        } else
            logoImage.setImageResource(R.drawable.logo);

        useServerApi = accountState.isServerApiEnabled();
        serverUrl = accountState.getServerUrl();

        logoImage.setOnClickListener(new SeriesClickListener(this, 4));

        seriesRecycler = findViewById(R.id.channel_rcv);
        seriesRecycler.setItemViewCacheSize(20);

        boolean isTV = AppState.isTv;
        // Seven columns on TV and on screens with a smallest width of 600 dp or more. Smaller
        // screens get one column per 65 dp of the longer side, clamped to 3..6. For example, 2400
        // px at density 2.75 is 872 dp, which gives 13 and is clamped to 6; 320 px at density 1.5
        // is 213 dp, which gives 3.
        int spanCount = 7;

        if (!isTV) {
            Configuration configuration = getResources().getConfiguration();
            int smallestScreenWidth = configuration.smallestScreenWidthDp;
            if (smallestScreenWidth < 600) {
                DisplayMetrics displayMetrics = getResources().getDisplayMetrics();
                // The longer side is used, so the count is the same in portrait and landscape.
                int maxDimensionPixels = Math.max(displayMetrics.widthPixels, displayMetrics.heightPixels);
                int cardWidthDp = 65;
                int availableWidth = (int) (maxDimensionPixels / displayMetrics.density);
                spanCount = Math.max(3, Math.min(6, availableWidth / cardWidthDp));
            }
        }
        seriesRecycler.setLayoutManager(new GridLayoutManager(this, spanCount));
        categoryRecycler = findViewById(R.id.series_category_recycler_view);
        LayoutHelper.setupSearch(categorySearchView, seriesSearchView, categoryRecycler, seriesRecycler, false);

        ArrayList<SeriesStreamsGetterSetter> seriesStreamsList = seriesList;
        // The adapter starts with the empty seriesList; populateSeries later hands it each new
        // list through setItems.
        this.seriesAdapter = new SeriesAdapterHelper(this, seriesStreamsList, this);

        seriesRecycler.setAdapter(seriesAdapter);
        seriesRecycler.addOnScrollListener(new SeriesRecyclerListener(this, 0));


        //region Region Variables
        searchLayout = findViewById(R.id.searchLayout1);
        searchCard = findViewById(R.id.searchLayout2);
        filterLayout = findViewById(R.id.filterLayout);
        genresFilterText = findViewById(R.id.genresFilter);
        actorsFilterText = findViewById(R.id.actorsFilter);
        resetFilterText = findViewById(R.id.resetFilter);
        searchItemCard = findViewById(R.id.itemSearch);
        filterCard = findViewById(R.id.itemFilter);
        //endregion
        //region Cards
        homeCard = findViewById(R.id.itemHome);
        refreshAllCard = findViewById(R.id.itemRefreshAll);
        downloadsCard = findViewById(R.id.itemDownloads);
        sortCard = findViewById(R.id.itemSort);
        // Hide downloads card if downloads are not allowed
        if (!accountState.isDownloadsEnabled()) {
            downloadsCard.setVisibility(View.GONE);
        }
        settingsCard = findViewById(R.id.itemSettings);
        logoutCard = findViewById(R.id.itemLogout);
        //endregion

        SharedPreferences sp = getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        String profileID = sp.getString("ID", "");
        username = PrefsHolder.get(this).prefs.getString("username", "");
        password = PrefsHolder.get(this).prefs.getString("password", "");

        categories = new ArrayList<>();
        //region Defaults tabs
        categories.add(new SeriesCategoryGetterSetter(-1, "ALL", 0, 0, ""));
        categories.add(new SeriesCategoryGetterSetter(-2, "FAVOURITES", 0, 0, ""));
        categories.add(new SeriesCategoryGetterSetter(-3, "RECENTLY WATCHED", 0, 0, ""));
        categories.add(new SeriesCategoryGetterSetter(-4, "RECENTLY ADDED", 0, 0, ""));
        //endregion
        categories.addAll(AppState.allData.getSeriesCategoryGetterSetters(this));
        List<SeriesStreamsGetterSetter> latestSeriesList = AppState.allData.getLatestSeriesStreamsGetterSetters();
        int latestSeriesCount = latestSeriesList == null ? 0 : latestSeriesList.size();
        // CategoryCounter gets the real categories and the number of recently added series, with 0
        // when that list is null.
        CategoryCounter.update(this, AppState.allData.getSeriesCategoryGetterSetters(this), latestSeriesCount);
        // Select the first category that is not hidden, or the first entry if all are hidden
        int lastViewedIndex = 0;
        // A category is hidden when LPTV_PREF holds true under its id as the key. If none is
        // visible, index 0 is the ALL tab and selectedCategoryId keeps -1.
        for (int i = 4; i < categories.size(); i++) {
            String catId = String.valueOf(categories.get(i).getCategory_id());
            boolean isHidden = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getBoolean(catId, false);
            if (!isHidden) {
                selectedCategoryId = Integer.parseInt(catId);
                lastViewedIndex = i;
                break;
            }
        }

        SeriesCategoryAdapter adapter = new SeriesCategoryAdapter();
        // The -1 is overwritten a few lines below by lastViewedIndex. items and allItems are given
        // the same list.
        adapter.selectedPosition = -1;
        adapter.context = this;
        adapter.items = categories;
        adapter.allItems = categories;
        adapter.username = PrefsHolder.get(this).prefs.getString("username", "");
        adapter.selectedPosition = lastViewedIndex;
        adapter.accountState = accountProvider.get(this); // Initialize AccountState reference
        categoryAdapter = adapter;
        CLinearLayoutManager layoutManager = new CLinearLayoutManager(RecyclerView.VERTICAL);
        categoryRecycler.setLayoutManager(layoutManager);
        categoryRecycler.setAdapter(categoryAdapter);
        RecyclerStyler.apply(categoryRecycler);
        categoryRecycler.setNestedScrollingEnabled(true);
        // On touch devices the category list itself cannot take focus.
        if (!AppState.isTv)
            categoryRecycler.setFocusable(false);
        categoryAdapter.notifyDataSetChanged();
        categoryRecycler.addOnScrollListener(new SeriesRecyclerListener(this, 1));

        // isSeriesAllLoaded decides whether ALL in server mode shows the full catalogue or the
        // search prompt.
        boolean pendingSearchReset = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getBoolean("isSeriesAllLoaded",
                false);
        populateSeries(selectedCategoryId, pendingSearchReset);

        // Each listener receives this activity and a code that selects which action it performs on
        // click.
        genresFilterText.setOnClickListener(new SeriesClickListener(this, 5));
        actorsFilterText.setOnClickListener(new SeriesClickListener(this, 6));
        resetFilterText.setOnClickListener(new SeriesClickListener(this, 7));
        searchItemCard.setOnClickListener(new SeriesClickListener(this, 9));
        filterCard.setOnClickListener(new SeriesClickListener(this, 10));

        homeCard.setOnClickListener(new SeriesClickListener(this, 11));
        // Find Live/Movies/Series tabs in the top bar and wire navigation
        TextView tabLive = findViewById(R.id.tabLive);
        TextView tabMovies = findViewById(R.id.tabMovies);
        seriesTab = findViewById(R.id.tabSeries);
        if (tabLive != null)
            tabLive.setOnClickListener(new SeriesTabClickListener(this, 0));
        if (tabMovies != null)
            tabMovies.setOnClickListener(new SeriesTabClickListener(this, 1));
        refreshAllCard.setOnClickListener(new SeriesClickListener(this, 12));
        downloadsCard.setOnClickListener(new SeriesClickListener(this, 13));
        sortCard.setOnClickListener(new SeriesClickListener(this, 14));
        settingsCard.setOnClickListener(new SeriesClickListener(this, 15));
        logoutCard.setOnClickListener(new SeriesClickListener(this, 0));

        // Setup focus management for search box
        categorySearchView.setOnFocusChangeListener(new FocusChangeListener(4));
        seriesSearchView.setOnFocusChangeListener(new FocusChangeListener(5));

        // Setup text change listeners for search
        categorySearchView.addTextChangedListener(new SeriesSearchWatcher(this, 0));

        // Setup text change listeners for series search
        seriesSearchView.addTextChangedListener(new SeriesSearchWatcher(this, 1));

    }

    @Override
    public final void onDestroy() {
        // Clean up delayed handler to prevent memory leaks
        if (delayedHandler != null) {
            delayedHandler.removeCallbacksAndMessages(null);
            delayedHandler = null;
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        // Restore a pending scroll position
        if (pendingScrollPosition >= 0) {
            int savedPosition = pendingScrollPosition;
            pendingScrollPosition = -1;
            if (seriesRecycler != null && savedPosition >= 0) {
                // Scroll after the RecyclerView is laid out
                seriesRecycler.post(new ScrollToPositionTask(seriesRecycler, savedPosition, 0));
            }
        }

        // A null AppState.fetch means app-wide state is not set up. In that case it rebuilds the
        // TV flag and the download manager with up to 3 concurrent downloads. It also sets the
        // night mode and background image name from the account's theme mode, reapplies the layout
        // and rereads useServerApi.
        if (AppState.fetch == null) {

            AppState.isTv = AppState.isTvDevice(this);

            FetchConfiguration fetchConfiguration = ErrorLogger.buildConfiguration(
                    new FetchConfiguration.Builder(this)
                            .enableLogging(true)
                            .setDownloadConcurrentLimit(3), 1000L);

            AppState.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            ConfigProvider accountProvider = AccountState.provider;
            if (accountProvider.get(this).getThemeMode() == 1) {
                ThemeManager.setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                String themeName = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
                AppState.backgroundImage = themeName;
            } else {
                ThemeManager.setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                String themeName = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
                AppState.backgroundImage = themeName;
            }
            LayoutHelper.apply(mainLayout);
            useServerApi = accountProvider.get(this).isServerApiEnabled();
        }

        // Immersive mode: sticky on TV, regular elsewhere
        int flags = 0;
        boolean isTV = AppState.isTv;
        // The two flag sets differ only in sticky versus regular immersive mode.
        if (isTV) {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        } else {
            flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_LOW_PROFILE
                    | View.SYSTEM_UI_FLAG_FULLSCREEN
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE;
        }
        View rootParams = findViewById(R.id.main_layout);
        rootParams.setSystemUiVisibility(flags);

        if (categoryAdapter != null) {
            categoryAdapter.notifyDataSetChanged();
        }
        // Recently watched is rebuilt from the database on every resume, so episodes played since
        // the last load appear; other categories are only redrawn.
        if (selectedCategoryId == -3 && seriesAdapter != null) {
            populateSeries(-3, getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getBoolean("isSeriesAllLoaded", false));
        } else if (seriesAdapter != null) {
            seriesAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Fetches series streams from server for a specific category.
     */
    public final void fetchSeriesByCategory(int categoryId) {
        // For category 12 this gives
        // serverUrl/player_api.php?username=…&password=…&action=get_series&category_id=12 followed
        // by AppState.getUrlSuffix. Username and password are URI-encoded.
        String url = serverUrl + "/player_api.php?username=" + Uri.encode(username) + "&password="
                + Uri.encode(password) + "&action=get_series&category_id=" + categoryId + AppState.getUrlSuffix(this);

        // The category id goes to the response listener, so the reply is tied to the category it
        // was requested for.
        ApiRequest request = new ApiRequest(Request.Method.GET, url,
                new SeriesResponseListener(this, categoryId), new SeriesErrorListener(this));

        ErrorLogger.setRetryPolicy(120000, 1, 1.0F, request);

        // Use app's existing singleton RequestQueue
        try {
            // Any exception while queuing is swallowed; neither listener is called, and the screen
            // keeps whatever populateSeries left showing.
            RequestQueueHolder.getInstance(this.getApplicationContext())
                    .add(request);
        } catch (Exception e) {
            // Ignore queue failures
        }
    }


    /**
     * Searches the cached series list linearly and marks only the first item with a matching id;
     * when none matches, nothing changes. Either way the category list is redrawn. With no
     * categoryAdapter, nothing happens.
     */
    public final void setSeriesFavourite(int seriesId, boolean isFavourite) {
        if (categoryAdapter != null) {
            List<SeriesStreamsGetterSetter> parsedData = AppState.allData.getSeriesStreamsGetterSetters();
            SeriesStreamsGetterSetter data = null;
            for (SeriesStreamsGetterSetter it : parsedData) {
                if (it.getSeries_id() == seriesId) {
                    data = it;
                    break;
                }
            }
            if (data != null) {
                data.setFave(isFavourite);
            }
            categoryAdapter.notifyDataSetChanged();
        }
    }

    public final void selectCategory(int categoryId) {
        // The preference is turned into text and parsed back, so isServerDataLoaded equals the
        // stored flag.
        String serverLoading = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getBoolean("isSeriesAllLoaded", false)
                ? "true"
                : "false";

        boolean isServerDataLoaded = Boolean.parseBoolean(serverLoading);

        // Reloads when the category changes, always for recently watched, and for ALL in server
        // mode while the full catalogue is not loaded. For example, choosing category 12 again
        // while 12 is shown does nothing.
        boolean onDemandLoading = (categoryId != selectedCategoryId) || categoryId == -3 ||
                (categoryId == -1 && useServerApi && !isServerDataLoaded);

        if (onDemandLoading) {
            selectedCategoryId = categoryId;
            // The series search text is cleared before loading, so the new category opens without
            // the old query.
            if (seriesSearchView != null
                    && seriesSearchView.getText().length() > 0) {
                seriesSearchView.setText("");
            }
            populateSeries(categoryId, isServerDataLoaded);
            LayoutHelper.onCategoryFocus(
                    categoryRecycler,
                    seriesRecycler,
                    categoryAdapter != null ? categoryAdapter.selectedPosition : -1);
        }
    }

    /**
     * Builds the grid for a category id using the negative-id cases described at
     * selectedCategoryId. allLoaded says whether the full catalogue is in memory; it only matters
     * for ALL in server mode. Loads that cannot finish yet return early: the server search prompt,
     * an on-demand fetch, or a retry in 500 ms.
     */
    public final void populateSeries(int category_id, boolean allLoaded) {
        // Show skeleton loaders while series are loading
        skeletonHandler.removeCallbacksAndMessages(null);

        // An empty grid gets placeholders at once. A grid with content gets them only through the
        // task posted 180 ms later, so quick loads do not flash placeholders over old posters.
        if (seriesAdapter != null && seriesAdapter.getItemCount() == 0)
            showSkeletonLoader(false);
        else
            skeletonHandler.postDelayed(new SeriesActivityTask(this, 2), 180L);

        // Lists are built only when the server API is on or cached content has finished loading;
        // otherwise the retry branch at the end runs.
        if (useServerApi || AppState.contentLoaded) {
            seriesList = new ArrayList<SeriesStreamsGetterSetter>();

            // Reset search mode for every category except ALL
            if (category_id != -1) {
                isSearchMode = false;
                searchResults.clear();
            }

            // Show skeleton loader, only on a grid that has had no list yet; a grid with content
            // gets it from the 180 ms task above if this load has handed it no list by then.
            showSkeletonLoader(true);
            // hasContent is reset only after the call above, so the previous list still decides
            // whether that call returns early.
            seriesAdapter.hasContent = false;

            // In server mode, ALL without the full catalogue shows a search prompt instead of
            // loading every series.
            if (useServerApi && category_id == -1 && !allLoaded) {
                // Show the search bar immediately so the user can start typing right away.
                loadingBar.setVisibility(View.GONE);
                isSearchMode = true;
                loadingBar.setVisibility(View.GONE);
                searchLayout.setVisibility(View.VISIBLE);
                searchCard.setVisibility(View.VISIBLE);
                isSearchFiltered = true;

                if (searchResults != null && !searchResults.isEmpty()) {
                    // Resume browsing from a previous search without hitting the API again.
                    seriesList = new ArrayList<>(searchResults);
                    seriesAdapter.setItems(seriesList, false);
                    noStreamText.setVisibility(View.GONE);
                } else {
                    // Prompt the user to type.
                    seriesList = new ArrayList<>();
                    seriesAdapter.setItems(seriesList, false);
                    noStreamText.setText(getString(R.string.search_series_hint));
                    noStreamText.setVisibility(View.VISIBLE);
                }

                seriesSearchView.requestFocus();
                return;
            }

            // Fetch series data for the selected category on demand when it is not one of
            // the built-in categories and nothing is loaded for it yet
            if (useServerApi && category_id != -1 && category_id != -2 && category_id != -3 && category_id != -4) {
                List<SeriesStreamsGetterSetter> parsedData = AppState.allData.getSeriesStreamsGetterSetters();
                List categoryStreams = new ArrayList();
                for (Object element : parsedData) {
                    if (((SeriesStreamsGetterSetter) element).getCategory_id() == category_id) {
                        categoryStreams.add(element);
                    }
                }
                if (categoryStreams.isEmpty()) {
                    fetchSeriesByCategory(category_id);
                    return;
                }
            }

            // True only for the favourites list. Favourites and Recently Watched come from the
            // database, so they are built even while no series is cached (server-API mode).
            boolean isFavouritesList = true;
            // Favourites and recently watched are built from the database; every other case needs
            // cached series, and with none the empty list is shown.
            if (AppState.allData.getSeriesStreamsGetterSetters().size() > 0 || category_id == -2 || category_id == -3) {

                if (category_id == -1) {
                    // All Case
                    ArrayList<SeriesStreamsGetterSetter> seriesSubList = (ArrayList<SeriesStreamsGetterSetter>) AppState.allData
                            .getSeriesStreamsGetterSetters();

                    // ALL skips series whose category is hidden, using the same LPTV_PREF key as
                    // the category scan in onCreate.
                    for (int i = 0; i < seriesSubList.size(); i++) {
                        SeriesStreamsGetterSetter item = seriesSubList.get(i);
                        String idFilter = String.valueOf(item.getCategory_id());
                        if (!getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getBoolean(idFilter,
                                false)) {
                            seriesList.add(item);

                        }
                    }
                    isFavouritesList = false;
                } else if (category_id == -2) {
                    // Favourites Case - load from database
                    if (dbHelper == null) {
                        dbHelper = new ChannelHistoryDb(this);
                    }
                    // The favourites list replaces seriesList entirely and is read per username;
                    // every item is then marked as favourite.
                    seriesList = dbHelper.getFavouriteSeries(username);
                    // Ensure isFav is set to true for all items in favourites
                    for (int i = 0; i < seriesList.size(); i++) {
                        seriesList.get(i).setFave(true);
                    }
                } else {
                    if (category_id == -3) {
                        // Recently Watched Case
                        if (dbHelper == null) {
                            dbHelper = new ChannelHistoryDb(this);
                        }
                        ArrayList<EpisodeGetterSetter> recentResults = (ArrayList<EpisodeGetterSetter>) dbHelper.getRecentEpisodes(username);

                        // Each recent episode becomes one grid item. num holds the episode id,
                        // series_id is kept, and the cover is cover_big unless that is null or
                        // empty, in which case movie_image is used.
                        for (EpisodeGetterSetter item : recentResults) {
                            // Convert EpisodeGetterSetter to SeriesStreamsGetterSetter
                            SeriesStreamsGetterSetter series = new SeriesStreamsGetterSetter(
                                    item.getEpisodeID(), // num
                                    item.getTitle(), // name
                                    item.getSeriesID(), // series_id
                                    (item.getCover_big() != null && !item.getCover_big().isEmpty())
                                            ? item.getCover_big()
                                            : item.getMovie_image(), // cover
                                    "", // plot
                                    "", // cast
                                    "", // director
                                    "", // genre
                                    "", // releaseDate
                                    "", // last_modified
                                    "", // rating
                                    "", // rating_5based
                                    "", // backdrop_path
                                    "", // youtube_trailer
                                    "", // episode_run_time
                                    -3 // categoryId (use -3 for recently watched)
                            );
                            seriesList.add(series);
                        }
                    } else if (category_id == -4) {
                        // Recently Added Case
                        seriesList = new ArrayList<>(AppState.allData
                                .getLatestSeriesStreamsGetterSetters());
                    } else {
                        // Normal Category Case
                        List<SeriesStreamsGetterSetter> seriesSubList = AppState.allData
                                .getSeriesStreamsGetterSetters();

                        for (SeriesStreamsGetterSetter item : seriesSubList) {
                            if (item.getCategory_id() == category_id) {
                                seriesList.add(item);
                            }
                        }
                    }
                    isFavouritesList = false;
                }

                // Reset filters
                genresFilterText.setText(getString(R.string.select_genre));
                actorsFilterText.setText(getString(R.string.select_actor));

                // Genre and actor options come from the list just built. The filter area is hidden
                // for ALL, and also when both option lists are empty.
                if (category_id != -1) {
                    genreFilters = ExternalPlayerLauncher.getGenres(seriesList);
                    actorFilters = ExternalPlayerLauncher.getActors(seriesList);
                    if (genreFilters.isEmpty() && actorFilters.isEmpty()) {
                        filterLayout.setVisibility(View.GONE);
                        filterCard.setVisibility(View.GONE);
                    } else {
                        if (genreFilters.isEmpty()) {
                            genresFilterText.setVisibility(View.GONE);
                        } else {
                            genresFilterText.setVisibility(View.VISIBLE);
                        }
                        if (actorFilters.isEmpty()) {
                            actorsFilterText.setVisibility(View.GONE);
                        } else {
                            actorsFilterText.setVisibility(View.VISIBLE);
                        }
                        filterCard.setVisibility(View.VISIBLE);
                    }
                } else {
                    filterLayout.setVisibility(View.GONE);
                    filterCard.setVisibility(View.GONE);
                }
            } else {
                isFavouritesList = false;
            }

            // Set the data to adapter
            seriesAdapter.setItems(seriesList, isFavouritesList);
            // Scroll to top only when there is data
            if (seriesList.size() > 0) {
                seriesRecycler.smoothScrollToPosition(0);
            }
            loadingBar.setVisibility(View.GONE);
            // Save the loaded serie position
            for (int i = 0; i < seriesList.size(); i++) {
                seriesList.get(i).setApiOrder(i);
            }

            // seriesSort defaults to Server. A-Z, Normal, Z-A and Server map to comparator codes
            // 16 to 19; any other value leaves the loaded order.
            if (prefsHelper.prefs.getString("seriesSort", "Server").equals("A-Z"))
                Collections.sort(seriesList, new SortComparator(16));
            else if (prefsHelper.prefs.getString("seriesSort", "Server").equals("Normal"))
                Collections.sort(seriesList, new SortComparator(17));
            else if (prefsHelper.prefs.getString("seriesSort", "Server").equals("Z-A"))
                Collections.sort(seriesList, new SortComparator(18));
            else if (prefsHelper.prefs.getString("seriesSort", "Server").equals("Server"))
                Collections.sort(seriesList, new SortComparator(19));
            seriesAdapter.notifyDataSetChanged();
            // The empty-list text is set only when nothing was found; the line after sets the
            // visibility in both cases.
            if (seriesList.size() != 0)
                noStreamText.setVisibility(View.GONE);
            else
                noStreamText.setText(getString(category_id == -3 ? R.string.no_record_found : R.string.no_series_found));
            noStreamText.setVisibility(seriesList.size() == 0 ? View.VISIBLE : View.GONE);
        } else {
            // Reached when neither the server API is on nor cached content is loaded.
            showSkeletonLoader(false);
            // Content is still loading: show a message and retry shortly
            if (loadingText == null) {
                loadingText = new TextView(this);
                loadingText.setId(View.generateViewId());
                loadingText.setText(getString(R.string.msg_content_loading_please_wait));
                loadingText.setTextColor(android.graphics.Color.WHITE);
                loadingText.setGravity(android.view.Gravity.CENTER);
                loadingText.setTextSize(14);

                ViewGroup parent = (ViewGroup) loadingBar.getParent();
                if (parent instanceof ConstraintLayout) {
                    ConstraintParams params = new ConstraintParams();
                    params.topToBottom = loadingBar.getId();
                    params.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    params.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;
                    float density = getResources().getDisplayMetrics().density;
                    // 8 dp of spacing, for example 16 px at density 2.
                    params.topMargin = (int) (8 * density);
                    parent.addView(loadingText, params);
                }
            }
            loadingText.setVisibility(View.VISIBLE);

            // Retry loading after a short delay; one handler, so a newer retry replaces the
            // pending one and onDestroy cancels it.
            if (delayedHandler == null) delayedHandler = new Handler(Looper.getMainLooper());
            delayedHandler.removeCallbacksAndMessages(null);
            // Retries with the same arguments every 500 ms until content is loaded or the server
            // API is on.
            delayedHandler.postDelayed(new PendingPopulateTask(this, category_id, allLoaded), 500);
            return;
        }
    }

    /**
     * Shows placeholder posters sized to fill the visible grid. With restartCatalog true it leaves
     * a grid that already has content alone. A 12 s timeout task is posted after each successful
     * run.
     */
    public final void showSkeletonLoader(boolean restartCatalog) {
        if (seriesAdapter != null && seriesRecycler != null) {
            if (restartCatalog && seriesAdapter.hasContent)
                return;

            // Width 0 means the grid is not laid out yet, so SeriesActivityTask code 0 is posted
            // to run after layout instead.
            if (seriesRecycler.getWidth() == 0) {
                seriesRecycler.post(new SeriesActivityTask(this, 0));
                return;
            }
            RecyclerView.LayoutManager layoutManager = seriesRecycler.getLayoutManager();
            int spanCount = 1;
            if (layoutManager instanceof GridLayoutManager) {
                spanCount = Math.max(1, ((GridLayoutManager) layoutManager).getSpanCount());
            }

            // Hide loadingBar and Show RecyclerView
            loadingBar.setVisibility(View.GONE);
            seriesRecycler.setVisibility(View.VISIBLE);

            // Calculate how many rows fit on screen height, plus one
            int screenHeight = seriesRecycler.getHeight();
            if (screenHeight <= 0) {
                screenHeight = getResources().getDisplayMetrics().heightPixels;
            }

            View dummy = LayoutInflater.from(this)
                    .inflate(R.layout.item_poster_skeleton, seriesRecycler, false);

            // A placeholder item is measured at one column's width with free height to get the
            // real row height for this screen.
            int columnWidth = Math.max(1, seriesRecycler.getWidth() / spanCount);
            dummy.measure(
                    View.MeasureSpec.makeMeasureSpec(columnWidth,
                            View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(0,
                            View.MeasureSpec.UNSPECIFIED));

            int scaleItemHeight = Math.max(1, dummy.getMeasuredHeight());
            // For example, a 1000 px tall grid with 300 px items needs ceil(3.33) = 4 rows; one
            // extra row gives 5, and 5 × 7 columns gives 35 placeholders.
            int N = (int) Math.ceil((double) screenHeight / scaleItemHeight);
            int count = (N + 1) * spanCount;
            // At least one full row of placeholders is always requested.
            count = Math.max(spanCount, count);

            seriesAdapter.skeletonMode = true;
            seriesAdapter.skeletonCount = Math.max(0, count);
            if (spanCount > 0) {
                seriesAdapter.skeletonSpanCount = spanCount;
            }
            seriesAdapter.notifyDataSetChanged();
            skeletonHandler.removeCallbacksAndMessages(null);
            // Replaces any earlier skeleton task with SeriesActivityTask code 1, run 12 s later
            // unless the next populateSeries clears it first.
            skeletonHandler.postDelayed(new SeriesActivityTask(this, 1), 12000L);
        }
    }
}

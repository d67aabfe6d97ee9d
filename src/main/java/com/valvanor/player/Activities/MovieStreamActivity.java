/*
 * Runs the movie screen: a category list beside a poster grid, with search, genre and actor
 * filters, sorting, favourites, recently watched and recently added. onCreate builds the views,
 * puts four pseudo-categories (ALL -1, FAVOURITES -2, RECENTLY WATCHED -3, RECENTLY ADDED -4)
 * ahead of the server categories, picks a start category from the LPTV_PREF booleans and calls
 * loadMovies. loadMovies routes each request: it retries every 500 ms until data is ready, fetches
 * a category from the server when the local MovieDatabase has no rows for it, reads favourites and
 * history from ChannelHistoryDb, and otherwise builds a MovieQuery and runs LoadStreamsTask on a
 * new thread. While data loads, showSkeleton fills the grid with placeholder posters and posts a
 * 12 s timeout on uiHandler. dispatchKeyEvent adds D-pad handling for TV, and onDestroy cancels
 * every pending runnable and clears the static allMovies list.
 */
package com.valvanor.player.Activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.DisplayMetrics;
import android.view.FocusFinder;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.GetterSetter.FeedbackReason;
import com.valvanor.player.GetterSetter.FilterItem;
import com.valvanor.player.GetterSetter.MovieCategoryGetterSetter;
import com.valvanor.player.GetterSetter.MovieQuery;
import com.valvanor.player.GetterSetter.MovieStreamsGetterSetter;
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

import unnamed.ErrorLogger;
import unnamed.KeyHandler;
import unnamed.MovieStreamAdapter;
import unnamed.MovieStreamRunnable;
import unnamed.FocusChangeListener;
import unnamed.NavigationClickListener;
import unnamed.MovieStreamClickListener;
import unnamed.SearchTextWatcher;
import unnamed.ImageRequest;
import unnamed.MovieScrollListener;
import unnamed.DialogKeyListener;
import unnamed.ScrollToPositionTask;
import unnamed.DelayedRunnable;
import unnamed.StreamsResponseListener;
import unnamed.ConfigProvider;
import unnamed.StreamsErrorListener;
import unnamed.AccountState;
import unnamed.LoadStreamsTask;
import unnamed.FeedbackListener;
import unnamed.AppState;
import unnamed.PrefsHolder;
import unnamed.AccountPrefs;
import unnamed.DelayedLoader;
import unnamed.ConstraintParams;
import unnamed.FilterSelectionListener;
import unnamed.ProxyTestTask;
import unnamed.ColorUtils;
import unnamed.NamePickerAdapter;
import unnamed.LayoutHelper;
import unnamed.DecoderInfoComparator;
import unnamed.CategoryFocusTask;
import unnamed.ExternalPlayerLauncher;
import unnamed.MovieDatabase;
import unnamed.ChannelHistoryDb;
import unnamed.AppConstants;
import unnamed.MovieCategoryAdapter;
import unnamed.ApiRequest;
import unnamed.ThemeManager;
import unnamed.MovieCategoryCounts;
import unnamed.ImageLoader;
import unnamed.RecyclerStyler;
import unnamed.RequestQueueHolder;

public class MovieStreamActivity extends BaseActivity implements FilterSelectionListener, FeedbackListener {

    /**
     * Static, so it outlives any one activity. It is cleared when a category other than ALL is
     * loaded and in onDestroy. When ALL opens in search mode, a copy of its contents is shown.
     */
    public static final ArrayList allMovies = new ArrayList<>();

    /**
     * -1 means no scroll is pending. onResume reads it once and resets it to -1 before posting the
     * scroll, so each stored position is used at most once.
     */
    public static int pendingScrollPosition = -1;
    public static boolean pendingRefresh = false;
    public static boolean pendingReset = false;
    public final String appPackage = "com.valvanor.player";
    /**
     * Only ever removed from mainHandler, in onDestroy.
     */
    public ProxyTestTask pendingRefreshRunnable;
    public LinearLayout searchPanel;
    public LinearLayout filterPanel;
    public CardView searchItemCard;
    public CardView homeCard;
    public CardView downloadsCard;
    public CardView settingsCard;
    public String pendingText = "";
    public TextView moviesTab;
    public TextView loadingText;
    public String baseUrl;
    public MovieCategoryAdapter categoryAdapter;
    /**
     * Set true when ALL opens in search mode.
     */
    public boolean searchActive = false;
    /**
     * Backs the genre or actor picker built by showFilterDialog.
     */
    public ArrayList filterItems = new ArrayList<>();
    public NamePickerAdapter filterAdapter;
    /**
     * 0 means the picker lists genres and 1 means actors. It starts at -1, and showFilterDialog
     * shows the actor title for any value other than 0.
     */
    public int filterType = -1;
    public RelativeLayout mainLayout;
    public ImageView backgroundImage,logoImage;
    public RecyclerView categoryRecycler, streamRecycler;
    public ArrayList categories = new ArrayList<>();
    public String username, password;
    public CardView searchCard;
    /**
     * Carries the skeleton timers. loadMovies and showSkeleton clear all of its callbacks before
     * posting, so at most one of their delayed runnables is pending at a time.
     */
    public final Handler uiHandler = new Handler(Looper.getMainLooper());
    public CardView filterCard;
    public CardView sortCard;
    public CardView refreshCard;
    public CardView logoutCard;
    public Dialog sortDialog, filterDialog;
    /**
     * The category whose movies the grid shows. onResume reloads the grid when this is -3, so
     * titles watched while the screen was away appear.
     */
    public int currentCategoryId = 0;
    public EditText categorySearchInput, movieSearchInput;
    public MovieStreamAdapter streamAdapter;
    public ProgressBar loader;
    public TextView emptyText;
    /**
     * Created lazily by loadMovies for its 500 ms retries. onDestroy clears its callbacks and sets
     * it back to null.
     */
    public Handler delayHandler;
    /**
     * loadMovies resets searchText to "" on every load that gets past the waiting state.
     * onFilterSelected keeps at most one of selectedGenre and selectedActor non-null.
     */
    public String searchText = "", selectedGenre = null, selectedActor = null;
    public TextView genreFilterText, actorFilterText, resetFilterText;
    public Dialog logoutDialog, feedbackDialog;
    public ArrayList genreList = new ArrayList<>();
    public ArrayList actorList = new ArrayList<>();

    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Only ever removed from mainHandler, in onDestroy.
     */
    public DelayedRunnable pendingRunnable;
    /**
     * True only after ALL has opened in search mode. Loading any other category sets it back to
     * false.
     */
    public boolean searchLoaded = false;
    public int lastIndex = 0;
    /**
     * Read from AccountState in onCreate and read again in onResume when the Fetch instance has to
     * be rebuilt. While it is false and AppState.contentLoaded is false, loadMovies keeps
     * retrying.
     */
    public boolean dataReady = false;
    /**
     * The constructor assigns it with this activity. dispatchKeyEvent consults it after
     * ExternalPlayerLauncher.
     */
    public final KeyHandler keyHandler;
    /**
     * Start selection chosen in onCreate. The index points into categories, counting the four
     * pseudo-categories.
     */
    public int selectedCategoryId = 0, selectedCategoryIndex = 0;
    /**
     * Null until getDataHelper creates it on first use.
     */
    public ChannelHistoryDb dataHelper = null;
    public Dialog reasonDialog;
    /**
     * Holds the value, not the title, of the reason last picked in the reason dialog.
     */
    public String feedbackReason = "";

    public MovieStreamActivity() {
        this.keyHandler = new KeyHandler(this);
    }

    /**
     * Turns a JSON array response into MovieStreamsGetterSetter items in server order. A null or
     * empty response gives an empty list, and text that is not a JSON array throws JSONException
     * to the caller. Missing numbers become 0 and missing strings become "" through the opt*
     * getters.
     */
    public static ArrayList parseMovieStreams(MovieStreamActivity activity, String response) throws JSONException {
        ArrayList streams = new ArrayList<>();
        if (response != null && !response.isEmpty()) {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                // Entries without stream_id are dropped, so the result can be shorter than the
                // array.
                if (object.has("stream_id")) {
                    int streamId = object.optInt("stream_id");
                    int categoryId = object.optInt("category_id", 0);
                    int num = object.optInt("num");
                    String name = object.optString("name");
                    // Genre and actors fall back to "" when the key is absent, so the filter
                    // lookups never get a missing value from here.
                    String genre = object.has("genre") ? object.optString("genre") : "";
                    String actors = object.has("actors") ? object.optString("actors") : "";
                    String streamType = object.optString("stream_type");
                    String streamIcon = object.optString("stream_icon");
                    String rating = object.optString("rating");
                    String createdAt = object.optString("added");
                    int customSid = object.optInt("custom_sid");
                    String rating5Based = object.optString("rating_5based");
                    String directSource = object.optString("direct_source");
                    String containerExtension = object.optString("container_extension");
                    // Every apostrophe is removed from the title, so "Ocean's Eleven" is stored as
                    // "Oceans Eleven".
                    if (name.contains("'")) {
                        name = name.replaceAll("'", "");
                    }
                    streams.add(new MovieStreamsGetterSetter(num, name, genre, actors, streamType, streamId, streamIcon, rating, rating5Based, createdAt, categoryId, containerExtension, customSid, directSource));
                }
            }
        }
        return streams;
    }

    /**
     * Builds a fresh picker dialog over activity.filterItems. The activity is handed to
     * NamePickerAdapter as its third argument, and because the activity implements
     * FilterSelectionListener, onFilterSelected updates the labels and query and then dismisses
     * this dialog. filterType must be set before the call so the title matches the list.
     */
    public static void showFilterDialog(MovieStreamActivity activity, int i) {
        activity.filterDialog = new Dialog(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        activity.filterDialog.setContentView(R.layout.selector_player);
        // The dialog is 45% of the screen width (864 px on a 1920 px screen), and WRAP_CONTENT
        // makes its height wrap the content. A new dialog and adapter are built on every call.
        int width = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.45d);
        activity.filterDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        activity.filterDialog.getWindow().setLayout(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        activity.filterDialog.setOnKeyListener(new DialogKeyListener(activity, 0));
        activity.filterAdapter = new NamePickerAdapter(activity, activity.filterItems, activity);
        ((RecyclerView) activity.filterDialog.findViewById(R.id.playersRecycler)).setAdapter(activity.filterAdapter);
        TextView title = activity.filterDialog.findViewById(R.id.dialog_title);
        TextView eyebrow = activity.filterDialog.findViewById(R.id.dialog_eyebrow);
        // filterType 0 (genre picker) selects the genre title; any other value the actor title.
        if (title != null) title.setText(activity.getString(activity.filterType == 0 ? R.string.select_genre : R.string.select_actor));
        // The small caption above the title is always the literal "FILTER", whichever list is
        // shown.
        if (eyebrow != null) eyebrow.setText("FILTER");
        View btnClose = activity.filterDialog.findViewById(R.id.btn_close_modal);
        if (btnClose != null) btnClose.setOnClickListener(new NavigationClickListener(activity, 2));
        // A tap outside the dialog cancels it without calling onFilterSelected, so the current
        // filter stays unchanged.
        activity.filterDialog.setCanceledOnTouchOutside(true);
        activity.filterDialog.show();
    }

    /**
     * Sorts the list in place. "A-Z" and "Z-A" pick comparator modes 22 and 23. Every other value,
     * including the stored default "Server" and null, picks mode 24. Because equals is called on
     * the literals, a null sort key does not throw.
     */
    public static void sortMovies(ArrayList arrayList, String str) {
        if ("A-Z".equals(str)) {
            Collections.sort(arrayList, new DecoderInfoComparator(22));
        } else if ("Z-A".equals(str)) {
            Collections.sort(arrayList, new DecoderInfoComparator(23));
        } else {
            Collections.sort(arrayList, new DecoderInfoComparator(24));
        }
    }

    @Override
    public final void onFilterSelected(FilterItem filterItem) {
        int i = this.filterType;
        // Genre and actor filters exclude each other: choosing one resets the other to its prompt.
        // filterType 0 means genre and 1 means actor; any other value ignores the selection. The
        // dialog is dismissed in every case, so filterDialog must already exist.
        if (i != 0) {
            if (i == 1) {
                this.genreFilterText.setText(getString(R.string.select_genre));
                this.actorFilterText.setText(filterItem.getName());
                this.selectedGenre = null;
                this.selectedActor = filterItem.getName();
                // buildQuery reads selectedGenre and selectedActor, so both fields must be set
                // before the query is rebuilt.
                this.streamAdapter.setQuery(this.buildQuery(this.currentCategoryId));
            }
        } else {
            this.actorFilterText.setText(getString(R.string.select_actor));
            this.genreFilterText.setText(filterItem.getName());
            this.selectedActor = null;
            this.selectedGenre = filterItem.getName();
            this.streamAdapter.setQuery(this.buildQuery(this.currentCategoryId));
        }
        this.filterDialog.dismiss();
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        if (ExternalPlayerLauncher.handleKey(event, this.getCurrentFocus(), this.categoryRecycler, this.moviesTab, this.categorySearchInput)) {
            return true;
        }
        if (keyHandler.handle(event)) {
            return true;
        }
        if (AppState.isTv && event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
                View focusedView = getCurrentFocus();
                // EditText is excluded so the search fields keep their own Enter handling instead
                // of getting a click.
                if (focusedView != null && !(focusedView instanceof android.widget.EditText)) {
                    focusedView.performClick();
                    return true;
                }
            }
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                if (streamRecycler != null && categoryRecycler != null && categoryAdapter != null) {
                    View current = getCurrentFocus();
                    if (current != null && streamRecycler != null) {
                        boolean isInStreamRecycler = false;
                        // Walks up every ancestor, not just the direct parent, because the focused
                        // view can sit nested inside a poster item.
                        for (android.view.ViewParent parent = current.getParent(); parent != null; parent = parent.getParent()) {
                            if (parent == streamRecycler) {
                                isInStreamRecycler = true;
                                break;
                            }
                        }
                        if (isInStreamRecycler) {
                            // Asks FocusFinder where left focus would go by default. If the target
                            // is still inside the grid, the poster was not in the leftmost column
                            // and normal handling runs.
                            View next = FocusFinder.getInstance()
                                    .findNextFocus((ViewGroup) getWindow().getDecorView(), current, View.FOCUS_LEFT);

                            boolean movedToStreamRecycler = false;
                            if (next != null && streamRecycler != null) {
                                for (android.view.ViewParent parent = next.getParent(); parent != null; parent = parent.getParent()) {
                                    if (parent == streamRecycler) {
                                        movedToStreamRecycler = true;
                                        break;
                                    }
                                }
                            }
                            // Leaving the grid to the left sends focus to the selected category
                            // rather than to whatever view lies nearest. scrollToPosition runs
                            // first so that row's view exists, and the posted CategoryFocusTask
                            // runs after layout. A selectedPosition of -1 falls through to the
                            // default handling.
                            if (!movedToStreamRecycler) {
                                int selectedPos = categoryAdapter.selectedPosition;
                                if (selectedPos >= 0) {
                                    categoryRecycler.scrollToPosition(selectedPos);
                                    categoryRecycler.post(new CategoryFocusTask(selectedPos, 6, this));
                                    return true; 
                                }
                            }
                        }
                    }
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onFeedbackReason(FeedbackReason feedbackReason) {
        this.feedbackReason = feedbackReason.getValue();
        ((TextView) this.feedbackDialog.findViewById(R.id.txtReason)).setText(feedbackReason.getTitle());
        if (feedbackReason.getValue().equals("other")) {
            this.feedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.VISIBLE);
            this.feedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.VISIBLE);
        } else {
            this.feedbackDialog.findViewById(R.id.edtQuery).setVisibility(View.GONE);
            this.feedbackDialog.findViewById(R.id.txtQuery).setVisibility(View.GONE);
        }
        ((EditText) this.feedbackDialog.findViewById(R.id.edtQuery)).setText("");
        this.reasonDialog.dismiss();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When this returns true, onCreate stops before setContentView, so none of the view fields
        // are assigned.
        if (ColorUtils.shouldClose(this)) {
            return;
        }
        setContentView(R.layout.activity_movie_streams);
        // Posting to the decor view runs MovieStreamRunnable mode 1 after the first layout pass
        // rather than during onCreate.
        getWindow().getDecorView().post(new MovieStreamRunnable(this, 1));
        LayoutHelper.setupWindow(this);
        this.categorySearchInput = findViewById(R.id.search_view_cat);
        this.movieSearchInput = findViewById(R.id.search_view_movies);
        
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtils.getColor(this, R.color.colorPrimaryDark));
        String appName;
        try {
            ApplicationInfo applicationInfo = getApplicationInfo();
            int i = applicationInfo.labelRes;
            if (i == 0) {
                appName = applicationInfo.nonLocalizedLabel.toString();
            } else {
                appName = getString(i);
            }
        } catch (Exception e) {
            appName = "abc";
        }
        String str = AppConstants.TAG;
        String str2 = ExternalPlayerLauncher.decode("gkWjVV0nyWMWHv3Df9J97sEjlAusX135yIAbsP4=");
        if (!ExternalPlayerLauncher.decode("okanHlA/gFYUC/eIffwxaQmQ8+z1ryBydLvV48GRbiFkRA==").equals(appPackage) && !str2.equals(appName)) {
            SharedPreferences sharedPref = getSharedPreferences("LPTV_PREF", 0);
            SharedPreferences.Editor editor = sharedPref.edit();
            editor.putString("ID", "1").apply();
        }
        this.mainLayout = findViewById(R.id.main_layout);
        LayoutHelper.apply(mainLayout);
        HashMap cache = AppState.cache;
        this.backgroundImage = findViewById(R.id.rootBgImage);
        this.logoImage = findViewById(R.id.logo);
        ConfigProvider config = AccountState.provider;
        AccountState accountState = config.get(getApplicationContext());
        // The background is loaded only when a URL is set. The logo falls back to R.drawable.logo
        // as placeholder, on error, and when no URL is configured.
        if (!accountState.getBackgroundUrl().isEmpty()) {
            ImageLoader.instance.with(this).load(accountState.getBackgroundUrl()).into(this.backgroundImage);
        }
        if (!accountState.getLogoUrl().isEmpty()) {
            ImageRequest imageRequest = ImageLoader.instance.with(this).load(accountState.getLogoUrl());
            imageRequest.placeholderResId = R.drawable.logo;
            imageRequest.errorResId = R.drawable.logo;
            imageRequest.into(this.logoImage);
        } else {
            this.logoImage.setImageResource(R.drawable.logo);
        }
        this.baseUrl = accountState.getServerUrl();
        this.dataReady = accountState.isDataReady();
        this.logoImage.setOnClickListener(new MovieStreamClickListener(this, 4));
        this.categoryRecycler = findViewById(R.id.category_rcv);
        this.streamRecycler = findViewById(R.id.channel_rcv);
        LayoutHelper.setupSearch(this.categorySearchInput, this.movieSearchInput, this.categoryRecycler, this.streamRecycler, false);
        // Keeps 20 off-screen poster views ready, so short scrolls back and forth do not rebind
        // them.
        this.streamRecycler.setItemViewCacheSize(20);
        int smallestWidthDp = this.getResources().getConfiguration().smallestScreenWidthDp;
        int spanCount;
        // TV or a smallest width of 600 dp or more gives 7 columns. Otherwise the longer side in
        // dp is divided by 65 and clamped to 3–6. For example, 1600 px at density 2.0 is 800 dp,
        // 800 / 65 = 12, clamped to 6; a 320 dp side gives 4.
        if (AppState.isTv || smallestWidthDp >= 600) {
            spanCount = 7;
        } else {
            DisplayMetrics metrics = this.getResources().getDisplayMetrics();
            int counts = (int) (Math.max(metrics.widthPixels, metrics.heightPixels) / metrics.density);
            spanCount = counts / 65;
            spanCount = Math.max(3, Math.min(6, spanCount));
        }

        this.streamRecycler.setLayoutManager(new GridLayoutManager(this, spanCount));

        this.loader = findViewById(R.id.pb_loader);
        this.emptyText = findViewById(R.id.tv_noStream);

        MovieDatabase movieDb = MovieDatabase.getInstance(this);

        MovieStreamAdapter adapter = new MovieStreamAdapter(this, movieDb);
        this.streamAdapter = adapter;
        this.streamRecycler.setAdapter(adapter);       
        this.streamRecycler.addOnScrollListener(new MovieScrollListener(this, 0));
        RelativeLayout layoutApp = findViewById(R.id.layout_app);
        this.searchCard = findViewById(R.id.searchLayout2);
        this.searchPanel = findViewById(R.id.searchLayout1);
        this.filterPanel = findViewById(R.id.filterLayout);
        this.genreFilterText = findViewById(R.id.genresFilter);
        this.actorFilterText = findViewById(R.id.actorsFilter);
        this.resetFilterText = findViewById(R.id.resetFilter);
        this.searchItemCard = findViewById(R.id.itemSearch);
        this.filterCard = findViewById(R.id.itemFilter);
        this.homeCard = findViewById(R.id.itemHome);
        this.refreshCard = findViewById(R.id.itemRefreshAll);
        this.downloadsCard = findViewById(R.id.itemDownloads);
        this.sortCard = findViewById(R.id.itemSort);
        if (!accountState.isDownloadsEnabled()) {
            downloadsCard.setVisibility(View.GONE);
        }
        this.settingsCard = findViewById(R.id.itemSettings);
        this.logoutCard = findViewById(R.id.itemLogout);
        // The login is read once here and reused for every server fetch and history lookup.
        SharedPreferences sp = PrefsHolder.get(this).prefs;
        this.username = sp.getString("username", "").toString();
        this.password = PrefsHolder.get(this).prefs.getString("password", "").toString();
        SharedPreferences prefs = this.getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        String accountId = prefs.getString("ID", "");
        // The four pseudo-categories take indices 0–3, and their negative ids are the cases
        // loadMovies branches on. Server categories follow from index 4.
        this.categories = new ArrayList<>();
        this.categories.add(new MovieCategoryGetterSetter(-1, "ALL", 0, 0, ""));
        this.categories.add(new MovieCategoryGetterSetter(-2, "FAVOURITES", 0, 0, ""));
        this.categories.add(new MovieCategoryGetterSetter(-3, "RECENTLY WATCHED", 0, 0, ""));
        this.categories.add(new MovieCategoryGetterSetter(-4, "RECENTLY ADDED", 0, 0, ""));
        this.categories.addAll(AppState.allData.getMovieCategoryGetterSetters(this));
        List<MovieStreamsGetterSetter> latestMovies = AppState.allData.getLatestMovieStreamsGetterSetters();

        // A null latest list counts as 0 recently added titles.
        MovieCategoryCounts.refresh(this, AppState.allData.getMovieCategoryGetterSetters(this), latestMovies == null ? 0 : latestMovies.size());

        int startIndex = 4;
        // Indices 0–3 always hold the four pseudo-categories, so the scan starts at the first
        // server category. It stops at the first category whose id key in LPTV_PREF is not true,
        // and that category becomes the start selection. If every key is true, ALL (-1, index 0)
        // is chosen instead. For example, with ids 12, 15 and 20 where only "12" is true, id 15 at index
        // 5 is chosen. With no server categories the loop never runs, and id 0 at index 0 is kept.
        for (int i = startIndex; i < categories.size(); i++) {
            int catId = ((MovieCategoryGetterSetter) categories.get(i)).getCategory_id();
            this.selectedCategoryId = catId;
            this.selectedCategoryIndex = i;
            String key = String.valueOf(catId);
            boolean isActive = prefs.getBoolean(key, false);
            if (!isActive) {
                break;
            }
        }
        if (prefs.getBoolean(String.valueOf(this.selectedCategoryId), false)) { this.selectedCategoryId = -1; this.selectedCategoryIndex = 0; }

        ArrayList categories = this.categories;
        startIndex = this.selectedCategoryIndex;
        // The adapter is configured by assigning its fields. items and filteredItems start as the
        // same list object. Setting selectedPosition to the start index highlights the row that
        // loadMovies is about to show.
        MovieCategoryAdapter categoryAdapter = new MovieCategoryAdapter();
        categoryAdapter.selectedPosition = -1;
        categoryAdapter.context = this;
        categoryAdapter.items = categories;
        categoryAdapter.filteredItems = categories;
        categoryAdapter.username = PrefsHolder.get(this).prefs.getString("username", "");
        PrefsHolder.get(this).prefs.getString("password", "");
        ChannelHistoryDb dataHelper = new ChannelHistoryDb(this);
        categoryAdapter.accountState = config.get(this);
        categoryAdapter.selectedPosition = startIndex;
        String appLabel;
        try {
            ApplicationInfo applicationInfo = getApplicationInfo();
            int i = applicationInfo.labelRes;
            if (i == 0) {
                appLabel = applicationInfo.nonLocalizedLabel.toString();
            } else {
                appLabel = getString(i);
            }
        } catch (Exception e) {
            appLabel = "abc";
        }

        String str3 = AppConstants.TAG;
        String str4 = LayoutHelper.decode("gkWjVV0nyWMWHv3Df9J97sEjlAusX135yIAbsP4=");
        if (!LayoutHelper.decode("okanHlA/gFYUC/eIffwxaQmQ8+z1ryBydLvV48GRbiFkRA==").equals("com.valvanor.player") && !str4.equals(appLabel)) {
            getSharedPreferences("LPTV_PREF", 0).edit().putInt("ID", 1).apply();
        }
        this.categoryAdapter = categoryAdapter;
        // Vertical list for the categories, with nested scrolling turned off below.
        CLinearLayoutManager layoutManager = new CLinearLayoutManager(RecyclerView.VERTICAL);
        this.categoryRecycler.setLayoutManager(layoutManager);
        this.categoryRecycler.setAdapter(this.categoryAdapter);
        RecyclerStyler.apply(this.categoryRecycler);
        this.categoryRecycler.setNestedScrollingEnabled(false);
        if (!AppState.isTv) this.categoryRecycler.setFocusable(false);
        this.categoryAdapter.notifyDataSetChanged();

        this.categoryRecycler.addOnScrollListener(new MovieScrollListener(this, 1));

// Auto-load initial movies
        loadMovies(this.selectedCategoryId);
        // Every card and filter label shares MovieStreamClickListener, and the int passed in tells
        // the actions apart.
        this.genreFilterText.setOnClickListener(new MovieStreamClickListener(this, 5));
        this.actorFilterText.setOnClickListener(new MovieStreamClickListener(this, 6));
        this.resetFilterText.setOnClickListener(new MovieStreamClickListener(this, 7));
        this.searchItemCard.setOnClickListener(new MovieStreamClickListener(this, 10));
        this.filterCard.setOnClickListener(new MovieStreamClickListener(this, 13));
        this.homeCard.setOnClickListener(new MovieStreamClickListener(this, 14));
        TextView liveTab = findViewById(R.id.tabLive);
        this.moviesTab = findViewById(R.id.tabMovies);
        View seriesTab = findViewById(R.id.tabSeries);
        
        // The live and series tabs may be absent from the layout, so they are wired only when
        // found.
        if (liveTab != null) {
            liveTab.setOnClickListener(new NavigationClickListener(this, 0));
        }
       
        if (seriesTab != null) {
            seriesTab.setOnClickListener(new NavigationClickListener(this, 1));
        }
        this.refreshCard.setOnClickListener(new MovieStreamClickListener(this, 15));
        this.downloadsCard.setOnClickListener(new MovieStreamClickListener(this, 16));
        this.sortCard.setOnClickListener(new MovieStreamClickListener(this, 17));
        this.settingsCard.setOnClickListener(new MovieStreamClickListener(this, 18));
        this.logoutCard.setOnClickListener(new MovieStreamClickListener(this, 0));
        // Category search uses watcher mode 0 and movie search uses mode 1.
        this.categorySearchInput.addTextChangedListener(new SearchTextWatcher(this, 0));
        
        this.categorySearchInput.setOnFocusChangeListener(new FocusChangeListener(2));
        this.movieSearchInput.setOnFocusChangeListener(new FocusChangeListener(3));
        
        SharedPreferences prefs2 = this.getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
        this.movieSearchInput.addTextChangedListener(new SearchTextWatcher(this, 1));
    }

    @Override
    public final void onDestroy() {
        Handler handler = this.delayHandler;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            this.delayHandler = null;
        }
        if (this.pendingRunnable != null) {
            this.mainHandler.removeCallbacks(this.pendingRunnable);
        }
        if (this.pendingRefreshRunnable != null) {
            this.mainHandler.removeCallbacks(this.pendingRefreshRunnable);
        }
        allMovies.clear();
        MovieStreamAdapter adapter = this.streamAdapter;
        if (adapter != null) {
            adapter.executor.shutdownNow();
        }
        super.onDestroy();
    }

    @Override
    public final void onResume() {
        super.onResume();

        if (pendingScrollPosition >= 0) {
            int scrollToPosition = pendingScrollPosition;
            pendingScrollPosition = -1;
            RecyclerView recyclerView = this.streamRecycler;
            if (recyclerView != null && scrollToPosition >= 0) {
                recyclerView.post(new ScrollToPositionTask(recyclerView, scrollToPosition, 0));
            }
        }
        // A null AppState.fetch triggers the whole setup again: TV detection, a Fetch instance
        // limited to 3 concurrent downloads, and the theme. Theme mode 1 selects night mode 2 with
        // the "darkImage" background; any other mode selects 1 with "lightImage". Both default to
        // "default".
        if (AppState.fetch == null) {
            AppState.isTv = AppState.isTvDevice(this);
            FetchConfiguration fetchConfiguration = ErrorLogger.buildConfiguration(new FetchConfiguration.Builder(this).enableLogging(true).setDownloadConcurrentLimit(3), 1000L);
            AppState.fetch = Fetch.Impl.getInstance(fetchConfiguration);
            ConfigProvider config = AccountState.provider;
            if (config.get(this).getThemeMode() == 1) {
                ThemeManager.setNightMode(2);
                AppState.backgroundImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            } else {
                ThemeManager.setNightMode(1);
                AppState.backgroundImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            }
            LayoutHelper.apply(this.mainLayout);
            this.dataReady = config.get(this).isDataReady();
        }
        // These are View.SYSTEM_UI_FLAG values: 4096 (immersive sticky) on TV and 2048 (immersive)
        // elsewhere, together with layout-stable, layout-hide-navigation, low-profile,
        // hide-navigation and fullscreen.
        int i = AppState.isTv ? 4096 : 2048;
        findViewById(R.id.main_layout).setSystemUiVisibility(i | 768 | 256 | 1 | 2 | 4);
        RecyclerView.Adapter adapter = this.categoryAdapter;
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        MovieStreamAdapter streamAdapter = this.streamAdapter;
        if (streamAdapter != null) {
            // Resetting to -1 stops a poster from staying highlighted after returning from
            // playback.
            streamAdapter.selectedPosition = -1;
            streamAdapter.notifyDataSetChanged();
        }

        // Only recently watched is reloaded here, because playback elsewhere can change its
        // contents.
        if (currentCategoryId == -3 && this.streamAdapter != null) {
            loadMovies(-3);
        }
    }

    /**
     * Collects the current search text, genre, actor and the saved "movieSort" value, which
     * defaults to "Server". Only ALL (-1) gets a category list: the server category ids whose
     * LPTV_PREF key is true. For ids 12 and 15 with only "15" true, that list is [15]. Every other
     * id gets null.
     */
    public final MovieQuery buildQuery(int categoryId) {
        String searchText = this.searchText;
        String genreFilter = this.selectedGenre;
        String actorFilter = this.selectedActor;
        SharedPreferences prefs = AccountPrefs.get(this).prefs;
        String sortBy = prefs.getString("movieSort", "Server");
        ArrayList<Integer> enabledCats = null;
        if (categoryId == -1) {
            enabledCats = new ArrayList<>();
            for (MovieCategoryGetterSetter cat : AppState.allData.getMovieCategoryGetterSetters(this)) {
                SharedPreferences lptvPrefs = this.getSharedPreferences("LPTV_PREF", MODE_PRIVATE);
                String key = String.valueOf(cat.getCategory_id());
                if (lptvPrefs.getBoolean(key, false)) {
                    enabledCats.add(cat.getCategory_id());
                }
            }
        }
        return new MovieQuery(categoryId, searchText, genreFilter, actorFilter, sortBy, enabledCats);
    }

    /**
     * Creates the history database on first use and returns the same instance afterwards.
     */
    public final ChannelHistoryDb getDataHelper() {
        if (this.dataHelper == null) {
            this.dataHelper = new ChannelHistoryDb(this);
        }
        return this.dataHelper;
    }

    /**
     * Builds the VOD list request as baseUrl/player_api.php with username, password,
     * action=get_vod_streams, the category id and AppState's suffix. Uri.encode escapes the
     * credentials so characters such as & or spaces do not break the query string.
     * StreamsResponseListener is given the category id so the response can be tied back to the
     * category that was asked for.
     */
    public final void fetchMoviesByCategory(int categoryId) {
        StringBuilder url = new StringBuilder();
        url.append(this.baseUrl);
        url.append("/player_api.php?username=").append(Uri.encode(this.username));
        url.append("&password=").append(Uri.encode(this.password));
        url.append("&action=get_vod_streams&category_id=").append(categoryId);
        url.append(AppState.getUrlSuffix(this));
        ApiRequest request = new ApiRequest(
                0,
                url.toString(),
                new StreamsResponseListener(this, categoryId),
                new StreamsErrorListener(this)
        );
        ErrorLogger.setRetryPolicy(120000, 1, 1.0f, request);
        try {
            RequestQueueHolder.getInstance(this.getApplicationContext()).add(request);
        } catch (Exception ignored) {

        }
    }

    /**
     * Finds the first stream with a matching id in AppState.allData and sets its favourite flag.
     * With no match, nothing in the data changes. The category list is redrawn either way, so
     * categoryAdapter must already exist.
     */
    public final void setFavourite(int streamId, boolean fave) {

        List<MovieStreamsGetterSetter> streams = AppState.allData.getMovieStreamsGetterSetters();
        MovieStreamsGetterSetter match = null;

        for (MovieStreamsGetterSetter stream : streams) {
            if (stream.getStream_id() == streamId) {
                match = stream;

                break;
            }
        }

        if (match != null) {
            match.setFave(fave);
        }

        categoryAdapter.notifyDataSetChanged();

    }

    /**
     * Shows placeholders first, then records the category and loads it. The movie search is
     * cleared only when it has text, because setText fires the attached SearchTextWatcher. The
     * final call moves focus using the adapter's selected row, or -1 when there is no adapter.
     */
    public final void selectCategory(int categoryId) {
        this.showSkeleton(false);
        this.currentCategoryId = categoryId;
        if (this.movieSearchInput != null && this.movieSearchInput.getText().length() > 0) {
            this.movieSearchInput.setText("");
        }
        this.loadMovies(categoryId);

        LayoutHelper.onCategoryFocus(this.categoryRecycler, this.streamRecycler, this.categoryAdapter == null ? -1 : this.categoryAdapter.selectedPosition);
    }

    public final void loadMovies(int categoryId) {
        Handler handler = uiHandler;
        // Clears every uiHandler callback, including the 12 s skeleton timeout posted by
        // showSkeleton.
        handler.removeCallbacksAndMessages(null);

        MovieStreamAdapter adapterCheck = this.streamAdapter;
        // An empty grid switches to the skeleton at once. A grid that still shows items, or a
        // missing adapter, instead gets MovieStreamRunnable mode 0 posted 180 ms later.
        if (adapterCheck == null || adapterCheck.getItemCount() != 0) {
            handler.postDelayed(new MovieStreamRunnable(this, 0), 180L);
        } else {
            showSkeleton(false);
        }
        // While no data is ready, the grid is hidden, a loading message is shown, and the same
        // category is tried again 500 ms later. The message view is created only once and is
        // attached only when the loader's parent is a ConstraintLayout.
        if (!dataReady && !AppState.contentLoaded) {
            showSkeleton(false);
            streamRecycler.setVisibility(View.GONE);
            if (loadingText == null) {
                loadingText = new TextView(this);
                loadingText.setId(View.generateViewId());
                loadingText.setText(getString(R.string.msg_content_loading_please_wait));
                loadingText.setTextColor(android.graphics.Color.WHITE);
                loadingText.setGravity(android.view.Gravity.CENTER);
                loadingText.setTextSize(14);
                ViewGroup parent = (ViewGroup) loader.getParent();
                if (parent instanceof androidx.constraintlayout.widget.ConstraintLayout) {
                    ConstraintParams lp = new ConstraintParams();
                    lp.topToBottom = loader.getId();
                    lp.startToStart = ConstraintLayout.LayoutParams.PARENT_ID;
                    lp.endToEnd = ConstraintLayout.LayoutParams.PARENT_ID;

                    // The 8 dp gap is converted to pixels, for example 16 px at density 2.0.
                    lp.topMargin = (int) (getResources().getDisplayMetrics().density * 8);
                    parent.addView(loadingText, lp);
                }
            }
            loadingText.setVisibility(View.VISIBLE);
            // One handler, so a newer retry replaces the pending one and onDestroy cancels it.
            if (delayHandler == null) delayHandler = new Handler(Looper.getMainLooper());
            delayHandler.removeCallbacksAndMessages(null);
            delayHandler.postDelayed(new DelayedLoader(categoryId, 5, this), 500L);
            return;
        }
        // Once ready, the loading message goes and the grid hidden above comes back.
        if (loadingText != null) loadingText.setVisibility(View.GONE);
        streamRecycler.setVisibility(View.VISIBLE);
        // currentCategoryId is updated only past the waiting state, so a category that is still
        // retrying does not count as shown.
        currentCategoryId = categoryId;
        searchText = "";
        
        // allMovies and searchLoaded survive only a reload of ALL, so earlier search results can
        // be shown again.
        if (categoryId != -1) {
            searchLoaded = false;
            allMovies.clear();
        }
        
        boolean isAllCatSearchLoaded = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getBoolean("isMoviesAllLoaded", false);
        // With data ready and "isMoviesAllLoaded" false, ALL opens as a search screen instead of a
        // list. Filters are cleared and hidden, and the search panel takes focus. The adapter gets
        // a copy of allMovies, or an empty list with the search hint when allMovies is empty.
        if (dataReady && categoryId == -1 && !isAllCatSearchLoaded) {
            searchLoaded = true;
            currentCategoryId = -1;
            selectedGenre = null;
            selectedActor = null;
            loader.setVisibility(View.GONE);
            filterPanel.setVisibility(View.GONE);
            filterCard.setVisibility(View.GONE);
            searchPanel.setVisibility(View.VISIBLE);
            searchCard.setVisibility(View.VISIBLE);
            searchActive = true;
            if (allMovies != null && !allMovies.isEmpty()) {
                streamAdapter.setItems(new ArrayList<>(allMovies), false, false);
                emptyText.setVisibility(View.GONE);
            } else {
                streamAdapter.setItems(new ArrayList<>(), false, false);
                emptyText.setText(getString(R.string.search_movies_hint));
                emptyText.setVisibility(View.VISIBLE);
            }
            movieSearchInput.requestFocus();
            return;
        }
        // Any id other than -1 to -4 is checked against the local database. A count of 0 sends a
        // server fetch and stops here, leaving the loader as it is; while dataReady is false this
        // check is skipped.
        if (dataReady && categoryId != -1 && categoryId != -2 && categoryId != -3 && categoryId != -4) {
            MovieQuery checkQuery = new MovieQuery(categoryId, null, null, null, "", null);
            if (MovieDatabase.getInstance(this).count(checkQuery) == 0) {
                fetchMoviesByCategory(categoryId);
                return;
            }
        }
        loader.setVisibility(View.GONE);
        // Favourites come from the history database for this username. Each is marked as favourite
        // and sorted by the saved order. Only this list passes true as the second setItems
        // argument, and filters are hidden.
        if (categoryId == -2) {
            SharedPreferences sp = AccountPrefs.get(MovieStreamActivity.this).prefs;
            ArrayList favourites = getDataHelper().getFavoriteMovies(username);
            for (MovieStreamsGetterSetter movie : (ArrayList<MovieStreamsGetterSetter>) favourites) {
                movie.setFave(true);
            }
            sortMovies(favourites, sp.getString("movieSort", "Server"));
            streamAdapter.setItems(favourites, true, false);
            filterPanel.setVisibility(View.GONE);
            filterCard.setVisibility(View.GONE);
            updateEmptyState(categoryId, favourites.size());
            return;
        }
        // Recently watched is sorted by the saved order. Only this list passes true as the third
        // setItems argument.
        if (categoryId == -3) {
            SharedPreferences sp = AccountPrefs.get(MovieStreamActivity.this).prefs;
            ArrayList recentlyWatched = getDataHelper().getRecentMovies(username);
            sortMovies(recentlyWatched, sp.getString("movieSort", "Server"));
            streamAdapter.setItems(recentlyWatched, false, true);
            filterPanel.setVisibility(View.GONE);
            filterCard.setVisibility(View.GONE);
            updateEmptyState(categoryId, recentlyWatched.size());
            return;
        }
        // Recently added comes from AppState.allData unsorted. A null list counts as 0 for the
        // empty-state text.
        if (categoryId == -4) {
            List<MovieStreamsGetterSetter> recentMovies = AppState.allData.getLatestMovieStreamsGetterSetters();
            streamAdapter.setItems(recentMovies, false, false);
            filterPanel.setVisibility(View.GONE);
            filterCard.setVisibility(View.GONE);
            updateEmptyState(categoryId, recentMovies != null ? recentMovies.size() : 0);
            return;
        }
        // Reached by server categories and by ALL when it is not shown as a search screen. The
        // genre and actor filters are reset on every category change.
        selectedGenre = null;
        selectedActor = null;
        genreFilterText.setText(getString(R.string.select_genre));
        actorFilterText.setText(getString(R.string.select_actor));
        // Each filter label is hidden when its category has no values. filterCard is hidden only
        // when both lists are empty; ALL never offers filters.
        if (categoryId != -1) {
            genreList = MovieDatabase.getInstance(this).getFilterValues(categoryId, "genre");
            actorList = MovieDatabase.getInstance(this).getFilterValues(categoryId, "actors");
            boolean genreEmpty = genreList.isEmpty();
            boolean actorEmpty = actorList.isEmpty();
            genreFilterText.setVisibility(genreEmpty ? View.GONE : View.VISIBLE);
            actorFilterText.setVisibility(actorEmpty ? View.GONE : View.VISIBLE);
            if (genreEmpty && actorEmpty) {
                filterPanel.setVisibility(View.GONE);
                filterCard.setVisibility(View.GONE);
            } else {
                filterCard.setVisibility(View.VISIBLE);
            }
        } else {
            filterPanel.setVisibility(View.GONE);
            filterCard.setVisibility(View.GONE);
        }
        // The adapter receives the query first, then LoadStreamsTask runs it off the main thread.
        MovieQuery loadQuery = buildQuery(categoryId);
        streamAdapter.setQuery(loadQuery);
        new Thread(new LoadStreamsTask(this, loadQuery, categoryId, 7)).start();
    }

    /**
     * Fills the grid with enough placeholder posters to cover it. With skipIfLoaded true, nothing
     * happens once the adapter has loaded. A grid with no width yet is retried through a post
     * after layout.
     */
    public final void showSkeleton(boolean skipIfLoaded) {
        if (streamAdapter == null || streamRecycler == null) return;
        if (skipIfLoaded && streamAdapter.loaded) return;

        if (streamRecycler.getWidth() == 0) {
            streamRecycler.post(new MovieStreamRunnable(this, 2));
            return;
        }
        int spanCount = 1;
        RecyclerView.LayoutManager posterLayoutManager = streamRecycler.getLayoutManager();
        if (posterLayoutManager instanceof GridLayoutManager) {
            spanCount = Math.max(1, ((GridLayoutManager) posterLayoutManager).getSpanCount());
        }
        loader.setVisibility(View.GONE);
        streamRecycler.setVisibility(View.VISIBLE);
        MovieStreamAdapter adapter = this.streamAdapter;

        int recyclerHeight = streamRecycler.getHeight();
        // A grid that has not been measured yet uses the screen height instead.
        if (recyclerHeight <= 0) {
            recyclerHeight = getResources().getDisplayMetrics().heightPixels;
        }
        // One skeleton item is inflated and measured at the column width to get the row height.
        // For example, width 1400 with 7 columns gives 200 px items; a 300 px row in a 1000 px
        // grid gives ceil(3.33) = 4 rows, and (4 + 1) × 7 = 35 placeholders. The extra row covers
        // a partly visible last row.
        View sampleView = android.view.LayoutInflater.from(this)
                .inflate(R.layout.item_poster_skeleton, streamRecycler, false);
        int itemWidth = Math.max(1, streamRecycler.getWidth() / spanCount);
        int widthSpec = android.view.View.MeasureSpec.makeMeasureSpec(itemWidth, android.view.View.MeasureSpec.EXACTLY);
        int heightSpec = android.view.View.MeasureSpec.makeMeasureSpec(0, android.view.View.MeasureSpec.UNSPECIFIED);
        sampleView.measure(widthSpec, heightSpec);
        int approxRowHeight = Math.max(1, sampleView.getMeasuredHeight());
        int rows = (int) Math.ceil((double) recyclerHeight / (double) approxRowHeight);
        int itemCount = Math.max(spanCount, (rows + 1) * spanCount);
        adapter.skeletonMode = true;
        adapter.skeletonCount = Math.max(0, itemCount);
        if (spanCount > 0) {
            adapter.skeletonSpanCount = spanCount;
        }
        adapter.notifyDataSetChanged();
        // Any earlier uiHandler task is dropped, and MovieStreamRunnable mode 3 is posted to run
        // after 12 s.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler.postDelayed(new MovieStreamRunnable(this, 3), 12000L);
    }

    /**
     * Favourites (-2) and recently watched (-3) use the no-record message; every other category
     * uses no-video. Any non-zero size hides the text.
     */
    public final void updateEmptyState(int categoryId, int size) {
        if (size == 0) {
            emptyText.setText(getString(categoryId == -3 || categoryId == -2 ? R.string.no_record_found : R.string.no_video_found));
            emptyText.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.GONE);
        }
    }
}

/*
 * Shows a three-column TV guide: categories, the channels of the chosen category that carry an EPG
 * channel id, and the programme rows of the chosen channel. onCreate binds the views and calls
 * setupLists, which builds the category column and preloads the channels of the first real
 * category. Picking a category runs onCategorySelected, which replaces the shared streams list;
 * sortAndRefreshStreams then sorts it and hands it to the channel adapter. Picking a channel runs
 * playChannel, which loads programmes in one of three ways: from a per-channel assignment to an
 * EPG source (read on a background thread), from a server data-table request, or from the
 * in-memory EPG. Each way ends in showDateChips, which builds one chip per day, and filterByDate,
 * which shows only that day's rows. onResume re-reads useSimpleTable and hasEpgSources, so
 * playChannel follows the current account settings.
 */
package com.valvanor.player.Activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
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
import com.valvanor.player.GetterSetter.EpgSource;
import com.valvanor.player.GetterSetter.LiveCategoryGetterSetter;
import com.valvanor.player.GetterSetter.LiveEpg;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;
import com.valvanor.player.GetterSetter.StreamDetailsGetterSetter;
import com.valvanor.player.fetch.fetch2.Fetch;
import com.valvanor.player.fetch.fetch2.FetchConfiguration;
import com.valvanor.player.utility.BaseActivity;
import com.valvanor.player.utility.CLinearLayoutManager;
import com.jazzi.tv.R;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.TimeZone;

import unnamed.ErrorLogger;
import unnamed.CollectionSizes;
import unnamed.EpgLoaderTask;
import unnamed.KeyHandler;
import unnamed.DelayedTapRunnable;
import unnamed.SearchFocusListener;
import unnamed.CategorySelectionListener;
import unnamed.EpgCategoryAdapter;
import unnamed.ImageRequest;
import unnamed.LiveStreamListener;
import unnamed.StorageUtils;
import unnamed.ViewClickListener;
import unnamed.LiveStreamAdapter;
import unnamed.ClickRouter;
import unnamed.AccountState;
import unnamed.EpgMenuClickListener;
import unnamed.EpgSearchWatcher;
import unnamed.LiveStreamsResponseListener;
import unnamed.LiveStreamsErrorListener;
import unnamed.AppState;
import unnamed.EpgRecyclerListener;
import unnamed.PrefsHolder;
import unnamed.SimpleTableResponseListener;
import unnamed.AccountPrefs;
import unnamed.RecyclerViewHelper;
import unnamed.SimpleTableErrorListener;
import unnamed.ColorUtils;
import unnamed.LayoutHelper;
import unnamed.DecoderInfoComparator;
import unnamed.ScrollToNowRunnable;
import unnamed.ExternalPlayerLauncher;
import unnamed.EpgRepository;
import unnamed.ChannelHistoryDb;
import unnamed.ApiRequest;
import unnamed.ThemeManager;
import unnamed.StreamDetailsListener;
import unnamed.ImageLoader;
import unnamed.DividerItemDecoration;
import unnamed.RequestQueueHolder;
import unnamed.EpgProgramAdapter;
import unnamed.CollectionSets;

public class EpgCategoryActivity extends BaseActivity implements CategorySelectionListener, LiveStreamListener, StreamDetailsListener {


    /**
     * Shared formatter for each programme's raw start, as year-month-day, a colon, then
     * hour-minute, in US locale. No time zone is set on it, so it formats in the device default
     * zone, not the account zone used for the visible labels.
     */
    public static final SimpleDateFormat epgTimeFormat =
            new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);

    /**
     * Returns the whole minutes from start to stop, with the remainder dropped: 90 minutes and 30
     * seconds gives "90". A null bound, or a stop at or before start, gives "" so the row shows no
     * duration.
     */
    public static String durationMinutes(Date start, Date stop) {
        if (start == null || stop == null) return "";
        long mins = (stop.getTime() - start.getTime()) / (1000L * 60);
        return mins > 0 ? String.valueOf(mins) : "";
    }

    /**
     * Typing in the channel search goes to EpgSearchWatcher mode 0, typing in the category search
     * to mode 1; both are wired at the end of onCreate.
     */
    public EditText streamSearchView, categorySearchView;
    public ImageView logoView, backgroundImage;

    /**
     * The three columns, left to right: categories, channels, and programme rows for the selected
     * channel.
     */
    public RecyclerView categoriesRecycler;
    public RecyclerView streamsRecycler;
    public RecyclerView epgRecycler;
    public Handler handler;

    /**
     * loader and loader2 are hidden on each path that loads data; skeleton rows stand in while
     * loading instead.
     */
    public ProgressBar loader, loader2;
    public TextView noStreamText, noRecordText;

    public View epgTabView;

    public LinearLayout searchLayout1, searchLayout0;
    public CardView searchCard, homeCard, refreshAllCard, refreshTvGuideCard, sortCard, settingsCard, logoutCard;
    public Dialog infoDialog, confirmDialog;
    public RelativeLayout mainLayout;


    /**
     * Raw lists: categories holds LiveCategoryGetterSetter, streams holds LiveStreamGetterSetter
     * and epgDetails holds StreamDetailsGetterSetter. streams is replaced rather than edited, and
     * sortAndRefreshStreams then publishes it to the adapter.
     */
    public ArrayList categories = new ArrayList<>();
    public ArrayList streams = new ArrayList<>();
    public ArrayList epgDetails = new ArrayList<>();


    /**
     * epgAdapter is only created inside setupLists, so showDateChips and filterByDate depend on
     * setupLists having taken its loaded branch.
     */
    public EpgCategoryAdapter categoryAdapter;
    public LiveStreamAdapter streamAdapter;
    public EpgProgramAdapter epgAdapter;

    public SharedPreferences prefs;
    public String username, password, serverUrl;
    /**
     * Read from the account state in onCreate and again in onResume. When true, categories and
     * programmes come from server requests rather than from data already in AppState.allData.
     */
    public boolean useSimpleTable = false;
    /**
     * Changing searchLayout0 or searchLayout1 visibility alone does not reset this text.
     */
    public String searchText = "";

    public Button reloadEpgButton;
    public HorizontalScrollView catchupDayScroll;
    public LinearLayout catchupDayChips;

    /**
     * Created lazily the first time favourites or recently watched is picked, and reused after
     * that.
     */
    public ChannelHistoryDb localDb = null;

    
    /**
     * Set in onResume from the device default zone; month is moved from Calendar's 0-based value
     * to 1..12.
     */
    public int dayOfMonth = 0;
    public int month = 0;

    
    
    public boolean pendingReload = false;
    public boolean pendingSearch = false;

    public SharedPreferences.Editor prefsEditor = null;
    /**
     * Consulted in dispatchKeyEvent only after ExternalPlayerLauncher.handleKey has declined the
     * event.
     */
    public final KeyHandler keyHandler = new KeyHandler(this);

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView adds content, otherwise Android
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // When ColorUtils.shouldClose is true the whole body is skipped, no views are bound and
        // every view field stays null.
        if (!ColorUtils.shouldClose(this)) {
        setContentView(R.layout.activity_epg_categories_new_flow);
        LayoutHelper.setupWindow(this);
            streamSearchView = findViewById(R.id.search_view_streams);
            categorySearchView = findViewById(R.id.search_view_cats);

        // Both search boxes share focus behaviour mode 0 of SearchFocusListener.
        if (categorySearchView != null) {
            categorySearchView.setOnFocusChangeListener(new SearchFocusListener(0));
        }
        if (streamSearchView != null) {
            streamSearchView.setOnFocusChangeListener(new SearchFocusListener(0));
        }

            logoView = findViewById(R.id.logo);
            backgroundImage = findViewById(R.id.rootBgImage);
        // An empty background or logo URL means none is set: the background keeps its layout
        // image, and the logo falls back to the bundled drawable.
        AccountState account = AccountState.provider.get(getApplicationContext());
        if (!account.getBackgroundUrl().isEmpty()) {
            ImageLoader.instance.with(this).load(account.getBackgroundUrl()).into(backgroundImage);
        }
        if (!account.getLogoUrl().isEmpty()) {
            ImageRequest logoRequest = ImageLoader.instance.with(this).load(account.getLogoUrl());
            // The bundled logo serves both as the placeholder while loading and as the image on a
            // failed load.
            logoRequest.placeholderResId = R.drawable.logo;
            logoRequest.errorResId = R.drawable.logo;
            logoRequest.into(logoView);
        } else {
            logoView.setImageResource(R.drawable.logo);
        }
        // Must be set before setupLists below, since that method branches on this flag to decide
        // how categories and streams are built.
        useSimpleTable = account.isSimpleTableEnabled();
            Window window = getWindow();
            // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be on, and translucency off, for
            // setStatusBarColor to take effect; onResume applies the same three calls again.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(ColorUtils.getColor(this, R.color.colorPrimaryDark));

            mainLayout = findViewById(R.id.main_layout);
            LayoutHelper.apply(mainLayout);
            HashMap stateMap = AppState.cache;
            // Credentials default to "" when missing. They and the server URL are used to build
            // every player_api.php URL in this class.
            prefs = PrefsHolder.get(this).prefs; username = prefs.getString("username", ""); password = prefs.getString("password", ""); serverUrl = AccountState.provider.get(this).getServerUrl();
            // Immersive (sticky on TV) full-screen flags
            findViewById(R.id.main_layout).setSystemUiVisibility((AppState.isTv ? 4096 : 2048) | 0x307);

            noStreamText = findViewById(R.id.tv_noStream);
            noRecordText = findViewById(R.id.tv_no_record_found);

            loader = findViewById(R.id.pb_loader);
            loader2 = findViewById(R.id.pb_loader2);

            epgRecycler = findViewById(R.id.streamsDetailsRecycler);
            catchupDayScroll = findViewById(R.id.catchupDayScroll);
            catchupDayChips = findViewById(R.id.catchupDayChips);

            // Tab bar that jumps to the other screens; tabIds and tabTargets are matched by index,
            // so both arrays must keep the same order.
            int[] tabIds = {R.id.tabJumpLive, R.id.tabJumpEpg, R.id.tabJumpCatchup};
            Class[] tabTargets = {ChannelLiveActivity.class, EpgCategoryActivity.class, CatchUpActivity.class};
            for (int i = 0; i < tabIds.length; i++) {
                View tab = findViewById(tabIds[i]);
                // A layout without a given tab is tolerated. The EPG tab gets no click listener
                // because it is this screen.
                if (tab == null) continue;
                if (tabIds[i] == R.id.tabJumpEpg) continue;
                final Class targetActivity = tabTargets[i];
                tab.setOnClickListener(new ViewClickListener(7, this, targetActivity));
            }
            // Kept for dispatchKeyEvent, which passes it to ExternalPlayerLauncher.handleKey
            // together with the category list and search box.
            epgTabView = findViewById(R.id.tabJumpEpg);

        streamsRecycler = findViewById(R.id.streams_rcv);
            categoriesRecycler = findViewById(R.id.cats_rcv);
            LayoutHelper.setupSearch(categorySearchView, streamSearchView, categoriesRecycler, streamsRecycler, false);

            RelativeLayout appLayout = findViewById(R.id.layout_app);
            searchLayout1 = findViewById(R.id.searchLayout1);
            searchLayout0 = findViewById(R.id.searchLayout0);

        searchCard = findViewById(R.id.itemSearch);
        homeCard = findViewById(R.id.itemHome);
        refreshAllCard = findViewById(R.id.itemRefreshAll);
        refreshTvGuideCard = findViewById(R.id.itemRefreshTvGuide);
        sortCard = findViewById(R.id.itemSort);
        settingsCard = findViewById(R.id.itemSettings);
        logoutCard = findViewById(R.id.itemLogout);

        reloadEpgButton = findViewById(R.id.btn_reload_epg);
        // playChannel hides this button at the start of every channel selection.
        reloadEpgButton.setOnClickListener(new ClickRouter(9, this));

        // Runs after every view it touches (recyclers, loader2, noStreamText, epgRecycler) has
        // been bound above.
        setupLists();

        // Each side-menu card is routed to EpgMenuClickListener with its own code, 5 through 11;
        // the logo uses code 0.
        searchCard.setOnClickListener(new EpgMenuClickListener(this, 5));
        homeCard.setOnClickListener(new EpgMenuClickListener(this, 6));
        refreshAllCard.setOnClickListener(new EpgMenuClickListener(this, 7));
        refreshTvGuideCard.setOnClickListener(new EpgMenuClickListener(this, 8));
        sortCard.setOnClickListener(new EpgMenuClickListener(this, 9));
        settingsCard.setOnClickListener(new EpgMenuClickListener(this, 10));
        logoutCard.setOnClickListener(new EpgMenuClickListener(this, 11));
        logoView.setOnClickListener(new EpgMenuClickListener(this, 0));

            streamSearchView.addTextChangedListener(new EpgSearchWatcher(this, 0));

            categorySearchView.addTextChangedListener(new EpgSearchWatcher(this, 1));

        }
    }


    /**
     * Finds the first source whose name matches. Missing or empty lastUpdated, or text that does
     * not parse as "dd/MM/yyyy HH:mm" in the device zone, counts as stale. Otherwise the source is
     * stale once 24 or more whole hours have passed: 23h59m gives diffHours 23 and false, while
     * 24h gives true. A timestamp in the future gives a negative diff and so false. An unknown
     * name returns false.
     */
    public final boolean isEpgSourceStale(String sourceName) {
        EpgRepository repository = EpgRepository.getInstance(this);
        List<EpgSource> sources = repository.getSources();

        for (EpgSource source : sources) {
            if (source.getName().equals(sourceName)) {
                String lastUpdated = source.getLastUpdated();
                if (lastUpdated == null || lastUpdated.isEmpty()) {
                    return true; 
                }

                try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault());
                    Date updateDate = sdf.parse(lastUpdated);
                    if (updateDate != null) {
                        long diff = System.currentTimeMillis() - updateDate.getTime();
                        long diffHours = diff / (60 * 60 * 1000);
                        return diffHours >= 24; 
                    }
                    return false;
                } catch (ParseException e) {
                    Log.e("EpgCategoryActivity", "Error parsing lastUpdated: " + e.getMessage());
                }

                return true; 
            }
        }

        return false; 
    }

    /**
     * hasEpgSources is refreshed in onResume. The three fields after it hold the assignment of the
     * channel last shown; they are cleared when that channel has none.
     */
    public boolean hasEpgSources = false;
    public String epgSourceName = null;    public int epgStreamId = -1;
    public String epgChannelId = null;
    /**
     * Fills the programme column for the chosen channel. When any EPG source exists, only the
     * channel's saved assignment is used. Otherwise the column is filled either from the server's
     * simple data table or from the in-memory EPG, depending on useSimpleTable.
     */
    @Override
    public final void playChannel(LiveStreamGetterSetter stream, int index, int streamId, String streamIcon, boolean isOnline) {
        reloadEpgButton.setVisibility(View.GONE);

        // Once any source exists, a channel with no assignment shows an empty list and returns. It
        // does not fall back to the simple table or to the in-memory EPG.
        if (hasEpgSources) {
            SharedPreferences epgPrefs = getSharedPreferences("EPG_ASSIGNMENTS", MODE_PRIVATE);
            // Assignments are keyed by stream id: stream 42 reads "epg_42_source" and
            // "epg_42_channel". Both keys must be non-empty for the assignment to be used.
            String selectedSourceName = epgPrefs.getString("epg_" + streamId + "_source", null);
            String selectedChannelId = epgPrefs.getString("epg_" + streamId + "_channel", null);

            if (selectedSourceName != null && !selectedSourceName.isEmpty() &&
                selectedChannelId != null && !selectedChannelId.isEmpty()) {

                epgSourceName = selectedSourceName;
                epgStreamId = streamId;
                epgChannelId = selectedChannelId;

                String epgSource = selectedSourceName;
                String epgChannel = selectedChannelId;

                // Returns at once; the rows are produced on a background thread by
                // loadEpgForChannel.
                loadEpgForChannel(epgSource, epgChannel);

            } else {
                epgSourceName = null;
                epgStreamId = -1;
                epgChannelId = null;

        loader.setVisibility(View.GONE);
                RecyclerViewHelper.showEmpty(epgRecycler, noRecordText);
                // Passing an empty list makes showDateChips hide the day row and clear the
                // adapter.
                epgDetails = new ArrayList<>();
        showDateChips(epgDetails);
        
        // On TV, focus is put back on the last focused channel row, so D-pad navigation stays in
        // the channel column.
        if (AppState.isTv && LiveStreamAdapter.focusedView != null) {
            LiveStreamAdapter.focusedView.setFocusableInTouchMode(true);
            LiveStreamAdapter.focusedView.requestFocus();
        }
            }
            return;
        }

        // Reached only when no sources exist; clears any assignment recorded for an earlier
        // channel.
        epgSourceName = null;
        epgStreamId = -1;
        epgChannelId = null;
        
        if (useSimpleTable) {
            String server = serverUrl;
            String user = username;
            String pass = password;
                // Skeleton rows stay until SimpleTableResponseListener or SimpleTableErrorListener
                // handles the reply.
                RecyclerViewHelper.showSkeleton(epgRecycler, R.layout.item_epg_row_skeleton, false);
                loader.setVisibility(View.GONE);
                noRecordText.setVisibility(View.GONE);
                
                // Uri.encode keeps characters such as & or spaces in the credentials from breaking
                // the query string; stream_id is an int and is appended as is.
                String url = server + "/player_api.php?username=" + Uri.encode(user) + "&password=" + Uri.encode(pass) + "&action=get_simple_data_table&stream_id=" + streamId + AppState.getUrlSuffix(this);
            SimpleTableResponseListener responseListener = new SimpleTableResponseListener(this);
            SimpleTableErrorListener errorListener = new SimpleTableErrorListener(this);
            ApiRequest request = new ApiRequest(0, url, responseListener, errorListener);
            int timeoutMs = 80000;
            // In Volley's DefaultRetryPolicy the first try waits 80000 ms. With one retry and a
            // multiplier of 1.0, the timeout doubles, so the retry waits 160000 ms.
            request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, 1, 1.0f));
            RequestQueueHolder.getInstance(getApplicationContext()).add(request);
        } else {
            // The current time is taken once, so every row is compared against the same instant.
            Date epgCurrentDate = Calendar.getInstance().getTime();
            RecyclerViewHelper.showSkeleton(epgRecycler, R.layout.item_epg_row_skeleton, false);
                loader.setVisibility(View.GONE);
                noRecordText.setVisibility(View.GONE);
                epgDetails = new ArrayList<>();
                // An id that is null, empty, or the literal text "null" or "NULL" counts as no EPG
                // data for this channel.
                if (stream.getEpg_channel_id() == null || stream.getEpg_channel_id().isEmpty() || stream.getEpg_channel_id().equals("null") || stream.getEpg_channel_id().equals("NULL")) {
                RecyclerViewHelper.showEmpty(epgRecycler, noRecordText);
            } else {
                List<LiveEpg> epgList = AppState.allData.getLiveEpgGetterSetters(stream.getEpg_channel_id());
                if (!epgList.isEmpty()) {
                    for (int k = 0; k < epgList.size(); k++) {
                        String epgDate = "";
                        String epgStart = "";
                        String epgDuration = "";
                        String epgRawStart = "";
                        int epgIsNow = 0;
                        // Fields computed before a failure keep their values; the rest stay empty
                        try {
                            TimeZone epgTz = AccountPrefs.getTimeZone(this);
                            // Start and stop are 14 digits, a space and a numeric offset such as
                            // +0100. The parsed instant is absolute, and the labels below render
                            // it in the account's time zone.
                            DateFormat epgInputFormat = new SimpleDateFormat("yyyyMMddHHmmss Z");
                            Date startDate = epgInputFormat.parse(epgList.get(k).getStart());
                            Date stopDate = epgInputFormat.parse(epgList.get(k).getStop());
                            DateFormat timeFormat = new SimpleDateFormat(AppState.getTimeFormat(this));
                            timeFormat.setTimeZone(epgTz);
                            // This "MMM dd" label is the key that showDateChips groups rows by and
                            // that filterByDate compares against. It must therefore be formatted
                            // the same way in every path that builds rows.
                            SimpleDateFormat epgDateFormat = new SimpleDateFormat("MMM dd");
                            epgDateFormat.setTimeZone(epgTz);
                            epgDate = epgDateFormat.format(startDate);
                            epgStart = timeFormat.format(startDate) + " - " + timeFormat.format(stopDate);
                            epgDuration = durationMinutes(startDate, stopDate);
                            epgRawStart = epgTimeFormat.format(startDate);
                            // Both comparisons are strict, so a programme counts as now playing
                            // only after its start; at exactly its start or stop the flag is 0.
                            epgIsNow = (epgCurrentDate.after(startDate) && epgCurrentDate.before(stopDate)) ?  1 :  0;
                        } catch (Exception exception) {
                            ErrorLogger.log(exception, new StringBuilder("Exception: "), "call");
                        }
                        String epgTitle = epgList.get(k).getTitle();
                        String epgDescription = epgList.get(k).getDesc();
                        String epgNowPlaying = String.valueOf(epgIsNow);
                        // Arguments in order: 0, title, description, day label, "start - stop"
                        // text, now flag as "1" or "0", duration in minutes, and raw start.
                        epgDetails.add(new StreamDetailsGetterSetter(
                                0,
                                epgTitle,
                                epgDescription,
                                epgDate,
                                epgStart,
                                epgNowPlaying,
                                epgDuration,
                                epgRawStart));
                    }
                    noRecordText.setVisibility(View.GONE);
                } else {
                    RecyclerViewHelper.showEmpty(epgRecycler, noRecordText);
                }
                }
                // Runs whether or not rows were found; with an empty list it hides the day row.
                showDateChips(epgDetails);
                loader.setVisibility(View.GONE);
                
                if (AppState.isTv && LiveStreamAdapter.focusedView != null) {
                    LiveStreamAdapter.focusedView.setFocusableInTouchMode(true);
                    LiveStreamAdapter.focusedView.requestFocus();
                }
        }
    }


    /**
     * Keeps the full list in epgItems and collects the distinct non-blank day labels in the order
     * they first appear. Rows labelled day A, A, B give two chips, and day A is selected first
     * even when B is today. With fewer than two labels the day row is hidden and all rows are
     * shown, including rows with blank labels.
     */
    public final void showDateChips(ArrayList items) {
        this.epgItems = items != null ? items : new ArrayList<>();
        // Without the chip views in the layout, every row is shown unfiltered and no chips are
        // built.
        RecyclerViewHelper.attachAdapter(epgRecycler, epgAdapter); if (catchupDayChips == null || catchupDayScroll == null) { epgAdapter.setItems(epgItems); return; }
        catchupDayChips.removeAllViews();
        java.util.ArrayList dates = new java.util.ArrayList();
        for (StreamDetailsGetterSetter d : epgItems) {
            String ds = d.getDate();
            if (ds != null && !ds.trim().isEmpty() && !dates.contains(ds)) dates.add(ds);
        }
        if (dates.size() < 2) {
            catchupDayScroll.setVisibility(android.view.View.GONE); epgAdapter.singleDay = true; epgAdapter.setItems(epgItems); return;
        }
        // "Today" is found by formatting the current time in the account zone, the same zone used
        // for the row labels.
        java.text.SimpleDateFormat fmt = new java.text.SimpleDateFormat("MMM dd", java.util.Locale.getDefault());
        fmt.setTimeZone(AccountPrefs.getTimeZone(this));
        String today = fmt.format(new java.util.Date());
        // Converts the 14dp and 6dp paddings to pixels; at density 2.0 they become 28px and 12px.
        // The 6dp value also serves as the gap before each chip after the first.
        float density = getResources().getDisplayMetrics().density;
        int padH = (int)(14 * density); int padV = (int)(6 * density);
        for (int i = 0; i < dates.size(); i++) {
            final String date = (String) dates.get(i);
            TextView chip = new TextView(this);
            chip.setText(date.equals(today) ? getString(R.string.epg_today) : date);
            // The tag keeps the raw day label, which filterByDate matches, since the visible text
            // may have been replaced by the "today" string.
            chip.setTag(date);
            chip.setTextSize(android.util.TypedValue.COMPLEX_UNIT_SP, 12f);
            chip.setBackgroundResource(R.drawable.bg_catchup_day_chip);
            chip.setPadding(padH, padV, padH, padV); chip.setMaxLines(1);
            chip.setFocusable(true); chip.setClickable(true);
            chip.setTextColor(ColorUtils.getColor(this, R.color.palette_gray_250));
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0) lp.setMarginStart(padV); chip.setLayoutParams(lp);
            // The chip's click goes to ViewClickListener mode 6, which is given the chip's day
            // label.
            chip.setOnClickListener(new ViewClickListener(6, this, date)); catchupDayChips.addView(chip);
        }
        epgAdapter.singleDay = false; catchupDayScroll.setVisibility(android.view.View.VISIBLE); filterByDate((String) dates.get(0));
    }




    /**
     * The unfiltered rows of the current channel. filterByDate always filters from this list, so
     * switching days never loses rows.
     */
    public ArrayList<StreamDetailsGetterSetter> epgItems = new ArrayList<>();
    /**
     * Marks the chip whose tag equals date as selected, with white text, and turns the others
     * gray. It then shows only the rows with that day label and notes the first now-playing row
     * among them. Rows with a blank label are left out.
     */
    public final void filterByDate(final String date) {
        for (int i = 0; i < catchupDayChips.getChildCount(); i++) { View c = catchupDayChips.getChildAt(i); boolean s = date.equals(c.getTag()); c.setSelected(s); if (c instanceof TextView) ((TextView)c).setTextColor(ColorUtils.getColor(this, s ? R.color.palette_white : R.color.palette_gray_250)); }
        java.util.ArrayList f = new java.util.ArrayList(); int now = -1;
        for (StreamDetailsGetterSetter d : epgItems) { if (date.equals(d.getDate())) { if (now < 0 && "1".equals(d.getNowPlaying())) now = f.size(); f.add(d); } }
        epgAdapter.setItems(f);
        // Scrolls only when the now-playing row is past the top: with rows 0..5 and now at 3 it
        // posts ScrollToNowRunnable(3, 1, this). Posting waits until the new items have been laid
        // out.
        if (now > 0 && epgRecycler != null) { epgRecycler.post(new ScrollToNowRunnable(now, 1, this)); }
    }
    /**
     * Handlers run in order: ExternalPlayerLauncher, then keyHandler, then the TV confirm keys;
     * the first to return true consumes the event.
     */
    @Override public final boolean dispatchKeyEvent(KeyEvent event) {
        if (ExternalPlayerLauncher.handleKey(event, getCurrentFocus(), categoriesRecycler, epgTabView, categorySearchView)) return true;
        if (keyHandler.handle(event)) return true;
        if (AppState.isTv && event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                View focused = getCurrentFocus();
                // On TV, Enter, numpad Enter or D-pad centre clicks the focused view on key-down.
                // An EditText is skipped so text entry and the on-screen keyboard keep working.
                if (focused != null && !(focused instanceof EditText)) { focused.performClick(); return true; }
            }
        }
        return super.dispatchKeyEvent(event);
    }
    /**
     * Categories -2 and -3 read favourites and recently watched for this username from the local
     * database. -1 takes every live stream, including those without an EPG channel id. Any other
     * id filters the in-memory streams.
     */
    @Override
    public final void onCategorySelected(int index, int categoryId) {
        RecyclerViewHelper.clearSkeleton(streamsRecycler);
        loader2.setVisibility(View.GONE);
        LayoutHelper.onCategoryFocus(categoriesRecycler, streamsRecycler, index);
        if (categoryId == -2) {
            if (localDb == null) localDb = new ChannelHistoryDb(this);
            streams = localDb.getFavourites(username); sortAndRefreshStreams();
        } else if (categoryId == -3) {
            if (localDb == null) localDb = new ChannelHistoryDb(this);
            streams = localDb.getRecentlyWatched(username); sortAndRefreshStreams();
        } else {
            // The list is emptied first. While a server fetch is pending, streams stays empty
            // until LiveStreamsResponseListener handles the reply.
            streams = new ArrayList();
            ArrayList all = ExternalPlayerLauncher.toArrayList(AppState.allData.getLiveStreamGetterSetters());
            // In simple-table mode a category with no streams in memory is fetched from the
            // server; in-memory results are used otherwise.
            if (categoryId != -1 && useSimpleTable && ExternalPlayerLauncher.filterByCategory(categoryId, AppState.allData.getLiveStreamGetterSetters()).isEmpty()) {
                loadStreamsByCategory(categoryId);
            } else {
                if (categoryId == -1) streams = all;
                else streams = ExternalPlayerLauncher.filterByCategory(categoryId, all);
                sortAndRefreshStreams();
            }
        }
    }
    /**
     * Asks the server for one category's live streams, with the retry values 120000 ms, 1 and 1.0
     * passed to ErrorLogger.setRetryPolicy. The results arrive through
     * LiveStreamsResponseListener.
     */
    public final void loadStreamsByCategory(int categoryId) {
            String url = serverUrl + "/player_api.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password) + "&action=get_live_streams&category_id=" + categoryId + AppState.getUrlSuffix(this);
            ApiRequest sr = new ApiRequest(0, url, new LiveStreamsResponseListener(this), new LiveStreamsErrorListener(this));
            ErrorLogger.setRetryPolicy(120000, 1, 1.0f, sr);
            try { RequestQueueHolder.getInstance(getApplicationContext()).add(sr); } catch (Exception e) {}
    }
    /**
     * Required by StreamDetailsListener; this screen does nothing with single stream details.
     */
    @Override public final void onStreamDetails(StreamDetailsGetterSetter details) {}
    
    @Override
    public final void onDestroy() {
        // Drops any pending DelayedTapRunnable posted by setupLists, so it cannot run once the
        // activity is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        super.onDestroy();
    }
    
    @Override
    public final void onResume() {
        super.onResume();
        // When no shared Fetch instance exists yet, it re-detects TV mode, builds Fetch with
        // logging and at most 3 concurrent downloads, and applies the night or day theme. Theme
        // mode 1 means night. The matching background key is read from LPTV_PREF, defaulting to
        // "default".
        if (AppState.fetch == null) {
            AppState.isTv = AppState.isTvDevice(this);
            FetchConfiguration.Builder builder = new FetchConfiguration.Builder(this).enableLogging(true).setDownloadConcurrentLimit(3);
            AppState.fetch = Fetch.Impl.getInstance(ErrorLogger.buildConfiguration(builder, 1000L));
            if (AccountState.provider.get(this).getThemeMode() == 1) {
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
        // Immersive (sticky on TV) full-screen flags
        findViewById(R.id.main_layout).setSystemUiVisibility((AppState.isTv ? 4096 : 2048) | 0x307);
        // Reads today's month and day in the device zone.
        Calendar cal = Calendar.getInstance(TimeZone.getDefault());
        this.month = cal.get(Calendar.MONTH) + 1;
        this.dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
        AccountPrefs.get(this).prefs.getString("setTimeShiftEPG", "+0");
        
        
        // Re-read so later channel and category selections follow a setting changed on another
        // screen.
        useSimpleTable = AccountState.provider.get(this).isSimpleTableEnabled();
        
        
        EpgRepository epgRepository = EpgRepository.getInstance(this);
        // Recomputed on every resume, so sources added on another screen take effect in
        // playChannel.
        this.hasEpgSources = !epgRepository.getSources().isEmpty();
    }

    /**
     * Builds the category and channel columns only when the simple table is in use or content has
     * loaded. Otherwise it shows a please-wait message and posts DelayedTapRunnable(23) on the
     * main looper after 500 ms.
     */
    public final void setupLists() {
        if (useSimpleTable || AppState.contentLoaded) {
            List<LiveStreamGetterSetter> list = AppState.allData.getLiveStreamGetterSetters();
            StorageUtils.checkNotNull(list, "streams");
            ArrayList withEpgChannel = new ArrayList();
            for (LiveStreamGetterSetter item : list) {
                String chId = item.getEpg_channel_id();
                // Streams whose EPG channel id is null, empty or "null" are left out, because they
                // could never show programmes.
                if (chId == null || chId.length() == 0 || StorageUtils.areEqual(item.getEpg_channel_id(), "null")) continue;
                withEpgChannel.add(item);
            }
            Iterable<LiveStreamGetterSetter> epgStreamsList = withEpgChannel;
            // Three fixed entries take indexes 0 to 2, with ids -1, -2 and -3, so the first real
            // category is always at index 3.
            categories = new ArrayList<>();
            categories.add(new LiveCategoryGetterSetter(-1, "ALL", 0, 0, ""));
            categories.add(new LiveCategoryGetterSetter(-2, "FAVOURITES", 0, 0, ""));
            categories.add(new LiveCategoryGetterSetter(-3, "RECENTLY WATCHED", 0, 0, ""));
            if (useSimpleTable) {
                // In simple-table mode every category is listed, since its streams may still have
                // to be fetched from the server.
                categories.addAll(AppState.allData.getLiveCategoryGetterSetters(this));
            } else {
                Iterable<LiveCategoryGetterSetter> allCategories = AppState.allData.getLiveCategoryGetterSetters(this);
                StorageUtils.checkNotNull(allCategories, "list");
                ArrayList streamCategoryIds = new ArrayList(CollectionSizes.collectionSizeOrDefault(epgStreamsList));
                for (LiveStreamGetterSetter it : epgStreamsList) {
                    streamCategoryIds.add(Integer.valueOf(it.getCategory_id()));
                }
                // A set makes the per-category membership test below a single lookup.
                Set<Integer> categoryIds = CollectionSets.toSet(streamCategoryIds);
                ArrayList withStreams = new ArrayList();
                // Only categories that contain at least one stream with an EPG channel
                for (LiveCategoryGetterSetter item : allCategories) {
                    Integer catId = Integer.valueOf(item.getCategory_id());
                    if (!categoryIds.contains(catId)) continue;
                    withStreams.add(item);
                }
                categories.addAll(withStreams);
            }
            RecyclerViewHelper.clearSkeleton(categoriesRecycler);
            categoryAdapter = new EpgCategoryAdapter(this, categories, this);
            categoriesRecycler.setLayoutManager(new CLinearLayoutManager(1));
            categoriesRecycler.setAdapter(categoryAdapter);
            DividerItemDecoration.install(categoriesRecycler);
            categoriesRecycler.setNestedScrollingEnabled(false);
            // Off TV, the category list itself takes no focus, so touch input goes to its rows.
            if (!AppState.isTv) categoriesRecycler.setFocusable(false);
            categoriesRecycler.addOnScrollListener(new EpgRecyclerListener(this, 0));
            RecyclerViewHelper.clearSkeleton(streamsRecycler);
            streamAdapter = new LiveStreamAdapter(this, streams, this);
            streamsRecycler.setAdapter(streamAdapter);
            DividerItemDecoration.install(streamsRecycler);
            streamsRecycler.addOnScrollListener(new EpgRecyclerListener(this, 1));
            // A size above 3 means at least one real category exists; its channels are preloaded
            // so the channel column is not empty on first show.
            if (categories != null && !categories.isEmpty() && categories.size() > 3) {
                streams = new ArrayList();
                int firstCategoryId = ((LiveCategoryGetterSetter) categories.get(3)).getCategory_id();
                if (useSimpleTable) {
                    List<LiveStreamGetterSetter> allLive = AppState.allData.getLiveStreamGetterSetters();
                    StorageUtils.checkNotNull(allLive, "liveStreams");
                    ArrayList filterTo = new ArrayList();
                    for (LiveStreamGetterSetter item : allLive) {
                        if (item.getCategory_id() == firstCategoryId) {
                            filterTo.add(item);
                        }
                    }
                    // Simple-table mode fetches the category from the server when no stream in
                    // memory has it. Otherwise it keeps only the streams of that category that
                    // carry an EPG channel id.
                    if (filterTo.isEmpty()) {
                        loadStreamsByCategory(firstCategoryId);
                    } else {
                        ArrayList catFiltered = new ArrayList();
                        for (LiveStreamGetterSetter item : epgStreamsList) {
                            if (item.getCategory_id() == firstCategoryId) {
                                catFiltered.add(item);
                            }
                        }
                        streams = catFiltered;
                        sortAndRefreshStreams();
                    }
                } else {
                    ArrayList catFiltered = new ArrayList();
                    for (LiveStreamGetterSetter item : epgStreamsList) {
                        if (item.getCategory_id() == firstCategoryId) {
                            catFiltered.add(item);
                        }
                    }
                    streams = catFiltered;
                    sortAndRefreshStreams();
                }
            }
            // Created here, after the preload, because the programme column only fills once a
            // channel is picked.
            epgAdapter = new EpgProgramAdapter(this, epgDetails, this);
            epgAdapter.layoutMode = 1;
            epgRecycler.setAdapter(epgAdapter);
            if (categories.size() <= 3) sortAndRefreshStreams(); // else the preload above refreshed, or is still fetching
        } else {
                    RecyclerViewHelper.clearSkeleton(streamsRecycler);
                    loader2.setVisibility(View.GONE);
                    noStreamText.setVisibility(View.VISIBLE);
                    noStreamText.setText(getString(R.string.msg_content_loading_please_wait));
                    streamsRecycler.setVisibility(View.GONE);
                    // Kept in a field so onDestroy can cancel the delayed runnable.
                    handler = new Handler(Looper.getMainLooper());
            handler.postDelayed(new DelayedTapRunnable(23, this), 500);
        }
    }

    /**
     * Clears the rows and shows skeleton rows. For a usable channel id it starts EpgLoaderTask on
     * a new thread, passing this activity, the repository, the source name and the channel id with
     * mode 2. Ids that are null, empty, "null" or "NULL" go straight to the empty state.
     */
    public final void loadEpgForChannel(String sourceName, String channelId) {
        RecyclerViewHelper.showSkeleton(epgRecycler, R.layout.item_epg_row_skeleton, false);
        loader.setVisibility(View.GONE);
        noRecordText.setVisibility(View.GONE);
        epgDetails = new ArrayList<>();
        if (channelId != null && !channelId.isEmpty() && !channelId.equals("null") && !channelId.equals("NULL")) {
            EpgRepository repository = EpgRepository.getInstance(this);
            new Thread(new EpgLoaderTask(this, repository, sourceName, channelId, 2)).start();
            return;
        }
        loader.setVisibility(View.GONE);
        RecyclerViewHelper.showEmpty(epgRecycler, noRecordText);
        showDateChips(epgDetails);
    }

    /**
     * Sorts the current streams and publishes them to the channel adapter. An empty list shows the
     * no-EPG-channel message instead.
     */
    public final void sortAndRefreshStreams() {
                    RecyclerViewHelper.clearSkeleton(streamsRecycler);
                loader2.setVisibility(View.GONE);

                        // Each stream's API order is set to its index in the list as it arrived,
                        // before any sort: the third favourite gets 2. Mode 15 is handed these
                        // fresh positions.
                        if (streams != null) {
                    for (int i = 0; i < streams.size(); i++) {
                        ((LiveStreamGetterSetter) streams.get(i)).setApiOrder(i);
                    }
                }

                        if (streams != null && !streams.isEmpty()) {
                    // "A-Z" selects comparator 13 and "Z-A" comparator 14; any other value,
                    // including the "" default, selects 15.
                    String sortOrder = AccountPrefs.get(this).prefs.getString("epgSort", "");

                    if ("A-Z".equals(sortOrder)) {
                        Collections.sort(streams, new DecoderInfoComparator(13));
                    } else if ("Z-A".equals(sortOrder)) {
                        Collections.sort(streams, new DecoderInfoComparator(14));
                    } else {
                        Collections.sort(streams, new DecoderInfoComparator(15));
                    }
                }

                        RecyclerViewHelper.attachAdapter(streamsRecycler, streamAdapter);
                LiveStreamAdapter adapter = streamAdapter;
                ArrayList newStreamList = streams;

                // The list is set on both the static and the instance field of LiveStreamAdapter.
                // Clearing selection, filter and focusedView stops playChannel from refocusing a
                // row of the previous list.
                LiveStreamAdapter.streams = newStreamList;
        adapter.streams = newStreamList;
        adapter.selectedPosition = -1;
        adapter.filtered = false;
        LiveStreamAdapter.focusedView = null;
        adapter.notifyDataSetChanged();

                loader2.setVisibility(View.GONE);
                if (!streams.isEmpty()) {
                    noStreamText.setVisibility(View.GONE);
                } else {
            noStreamText.setText(R.string.no_epg_channel_in_category);
            RecyclerViewHelper.showEmpty(streamsRecycler, noStreamText);
        }
                         }
}

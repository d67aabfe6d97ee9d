/*
 * Shows the detail screen for one movie and starts playback or downloads for it. onCreate finds
 * the movie by its stream id through a chain of local sources, fills the title, rating, genre
 * chips, date and poster from it, and then asks the server's player_api for VOD info and TMDB for
 * cast. The static helpers take the activity as an explicit parameter and read its shared fields
 * selectedMovies and position, which loadSelectedMovie replaces. onResume re-reads the intent
 * extras, recreates the shared Fetch instance in AppState when it is null, and reloads the movie
 * and its favourite state.
 */
package com.valvanor.player.Activities;

import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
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

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.valvanor.player.CustomPlayerUI.PlayerActivity;
import com.valvanor.player.GetterSetter.MovieStreamsGetterSetter;
import com.valvanor.player.fetch.fetch2.Fetch;
import com.valvanor.player.fetch.fetch2.FetchConfiguration;
import com.valvanor.player.fetch.fetch2.HttpUrlConnectionDownloader;
import com.valvanor.player.utility.BaseActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;

import unnamed.ApiRequest;
import unnamed.AccountPrefs;
import unnamed.AccountState;
import unnamed.AppState;
import unnamed.AttrResolver;
import unnamed.MovieDetailButtonListener;
import unnamed.ChannelHistoryDb;
import unnamed.DelayedRunnable;
import unnamed.DialogButtonListener;
import unnamed.DownloadLimitClickListener;
import unnamed.DownloadsCallback;
import unnamed.ErrorLogger;
import unnamed.ExternalPlayerLauncher;
import unnamed.GlobalLayoutListener;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.ImageCacheMode;
import unnamed.LayoutHelper;
import unnamed.LookupTask;
import unnamed.MixedAdapter;
import unnamed.MovieDatabase;
import unnamed.MovieDetailErrorListener;
import unnamed.MovieDetailLayoutRunnable;
import unnamed.PendingAction;
import unnamed.PrefsHolder;
import unnamed.ProviderDelegate;
import unnamed.QueryTask;
import unnamed.RequestQueueHolder;
import unnamed.ThemeColors;
import unnamed.ThemeManager;
import unnamed.TmdbManager;
import unnamed.TmdbResultCallback;
import unnamed.VodInfoSuccessListener;
import unnamed.WatchProgressStore;

/**
 * Most view fields are public and filled by findViewById in onCreate; many may be null when the
 * layout lacks the view, so the methods below null-check them before use.
 */
public class MovieDetailActivity extends BaseActivity {

    public static final int NONE = 0;

    // ── Fields ────────────────────────────────────────────────────────────────
    public TextView genreInfo;
    public TextView castInfo;
    public TextView movieInfo;
    public TextView category;
    public TextView ratingChip;
    public ImageView favouriteIcon;
    public ImageView movieImage;
    public ImageView rootBgImage;
    public ImageView coverImage;

    /**
     * The favourite row is optional: when it is missing, updateFavouriteState returns early and no
     * favourite click listener is set.
     */
    public View favoriteButton;       // tappable row
    public ImageView favoriteHeart;   // heart icon
    public TextView favoriteLabel;
    public View backButton;
    public RatingBar ratingBar;
    /**
     * The play card always gets a click listener and initial focus in onCreate, so the layout must
     * contain it.
     */
    public CardView playCard;
    public CardView downloadCard;
    public View watchNowProgress;
    public View watchNowProgressBg;

    // ── Cast Row Fields ───────────────────────────────────────────────────────
    public RecyclerView castList;
    public TextView castHeader;
    public MixedAdapter castAdapter;

    public ProgressBar progressBar;
    public RelativeLayout mainLayout;
    public Dialog downloadDialog;
    public PendingAction pendingAction;
    /**
     * Index into selectedMovies. loadSelectedMovie resets it to 0 because the list it builds holds
     * at most one movie, so 0 is the only valid index afterwards.
     */
    public int position;
    /**
     * Taken from the "streamID" intent extra with a default of 0. Every lookup in
     * loadSelectedMovie matches on it, and the intent fallback there requires it to be positive.
     */
    public int streamId;
    public SharedPreferences prefs;
    public String username;
    public String password;
    public String serverUrl;
    public TextView movieName;
    public TextView directorInfo;
    public TextView releaseDateInfo;
    public TextView durationInfo;
    /**
     * Passed with the stream id to ExternalPlayerLauncher.launch when an external player is
     * chosen.
     */
    public long resumePosition = 0L;
    /**
     * Read from the LPTV_PREF key "UUU" in onCreate and inserted between the stream id and the "."
     * of the extension in the movie URL.
     */
    public String urlSuffix = "";
    public boolean isFavourite = false;
    /**
     * loadSelectedMovie replaces this with a fresh list of zero or one movie; an empty list makes
     * playMovie abort and hides the favourite row.
     */
    public ArrayList<MovieStreamsGetterSetter> selectedMovies = new ArrayList<>();

    public MovieDetailActivity() {
        new ArrayList<>();
    }

    /**
     * Sets the width of the view and stretches its first LinearLayout child to match its parent.
     */
    public static void applyWidth(int width, View view) {
        // The width is written only when it differs, so repeated calls with the same width skip
        // setLayoutParams and the relayout it requests.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        if (layoutParams != null && layoutParams.width != width) {
            layoutParams.width = width;
            view.setLayoutParams(layoutParams);
        }
        if (view instanceof ViewGroup) {
            ViewGroup viewGroup = (ViewGroup) view;
            // Only the first LinearLayout child is stretched to MATCH_PARENT (-1). The return ends
            // the scan there even when that child already had width -1, so later LinearLayout
            // children are never touched.
            for (int i = 0; i < viewGroup.getChildCount(); i++) {
                View childAt = viewGroup.getChildAt(i);
                if (childAt instanceof LinearLayout) {
                    ViewGroup.LayoutParams childParams = childAt.getLayoutParams();
                    if (childParams != null && childParams.width != -1) {
                        childParams.width = -1;
                        childAt.setLayoutParams(childParams);
                    }
                    return;
                }
            }
        }
    }

    /**
     * Shows the TMDB cast in the cast row; hides the row if updating it fails.
     */
    public static void showCast(MovieDetailActivity activity, ArrayList list) {
        // Skips updates once the activity is finishing or destroyed. An empty list returns before
        // any change, so an already visible row keeps its old cast.
        if (activity.isFinishing() || activity.isDestroyed() || list.isEmpty()) {
            return;
        }
        MixedAdapter adapter = activity.castAdapter;
        if (adapter != null) {
            try {
                // The adapter's backing list is cleared and refilled in place. If items is not an
                // ArrayList, the cast throws and the catch below hides the row.
                ArrayList items = (ArrayList) adapter.items;
                items.clear();
                items.addAll(list);
                adapter.notifyDataSetChanged();
                View header = activity.castHeader;
                if (header != null) {
                    header.setVisibility(View.VISIBLE);
                }
                RecyclerView recyclerView = activity.castList;
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.VISIBLE);
                }
            } catch (Throwable th) {
                Log.e("CastRow", "showCast failed, hiding row: " + th.getMessage());
                View header = activity.castHeader;
                if (header != null) {
                    header.setVisibility(View.GONE);
                }
                RecyclerView recyclerView = activity.castList;
                if (recyclerView != null) {
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }
    }

    public static void loadDownloads(MovieDetailActivity movieDetailActivity, boolean startDownload) {
        // Reuses the process-wide Fetch in AppState when present. The last DownloadsCallback
        // argument is 1 on this path and 0 when a new instance is created below.
        Fetch fetch = AppState.fetch;
        if (fetch != null) {
            fetch.getDownloads(new DownloadsCallback(movieDetailActivity, startDownload, 1));
            return;
        }

        // AppState.fragmentManager and isTv are set before the Fetch instance is created, so they
        // are in place before the callback runs.
        AppState.fragmentManager = movieDetailActivity.getSupportFragmentManager();
        AppState.isTv = AppState.isTvDevice(movieDetailActivity);

        // Allows three concurrent downloads; the builder and 1000L go through
        // ErrorLogger.buildConfiguration, which returns the configuration used for the new
        // instance.
        FetchConfiguration build = ErrorLogger.buildConfiguration((new FetchConfiguration.Builder(movieDetailActivity)).enableLogging(true).setDownloadConcurrentLimit(3), 1000L);

        AppState.fetch = Fetch.Impl_2.getInstance(build);
        AppState.fetch.getDownloads(new DownloadsCallback(movieDetailActivity, startDownload, 0));
    }

    public static void loadCastById(MovieDetailActivity movieDetailActivity, int videoId) {
        // Does nothing without a cast row or with a non-positive id. Unlike loadCastCrew, the TMDB
        // request here is a LookupTask keyed by the numeric id instead of a title search.
        if (movieDetailActivity.castList == null || movieDetailActivity.castAdapter == null || videoId <= 0) return;
        TmdbManager manager = TmdbManager.get();
        TmdbResultCallback callback = new TmdbResultCallback(movieDetailActivity, 0);
        if (manager.enabled && videoId > 0) {
            AccountState accountState = AccountState.provider.get(manager.context);
            SharedPreferences tmdbPrefs = accountState.prefs;
            // TMDB stays on until the user has explicitly chosen otherwise
            if (tmdbPrefs.getBoolean("tmdb_user_has_set", false) ? tmdbPrefs.getBoolean("tmdb_user_enabled", false) : true) {
                String tmdbKey = accountState.getTmdbKey();
                manager.executor.submit(new LookupTask(manager, videoId, tmdbKey, callback, 7));
            }
        }
    }

    public static String optTrimmed(MovieDetailActivity movieDetailActivity, JSONObject jSONObject, String str) {
        // A null object or a missing key both give "", since optString falls back to its default;
        // a present value is trimmed.
        return jSONObject != null ? jSONObject.optString(str, "").trim() : "";
    }

    public static void playMovie(MovieDetailActivity movieDetailActivity) {
        // selectedMovies is empty when loadSelectedMovie found no source for streamId; position 0
        // is then out of range, so this guard must come before any get(position).
        if (movieDetailActivity.selectedMovies == null || movieDetailActivity.selectedMovies.isEmpty()) {
            Log.e("MOVIEDBG", "playMovie() ABORT: movie not found for streamID=" + movieDetailActivity.streamId + " (loadSelectedMovie returned empty) — THIS is why nothing plays");
            return;
        }

        // The player choice is the account's "movieValue" preference; the value "Build-In Player"
        // (any case) selects PlayerActivity, and any other value goes to the external launcher.
        if (AccountPrefs.get(movieDetailActivity).prefs.getString("movieValue", "") != null || !AccountPrefs.get(movieDetailActivity).prefs.getString("movieValue", "").equals("")) {
            String container_extension = movieDetailActivity.selectedMovies.get(movieDetailActivity.position).getContainer_extension();
            // A null or blank container extension falls back to "mp4", so the URL always ends in a
            // dot and an extension.
            String extension = (container_extension == null || container_extension.trim().isEmpty()) ?
                    "mp4" : container_extension;
            // With server S, username u, password p, stream id 42, an empty urlSuffix and
            // extension "mkv", this builds S/movie/u/p/42.mkv followed by whatever
            // AppState.getUrlSuffix returns.
            String movieUrl = movieDetailActivity.serverUrl + "/movie/"
                    + movieDetailActivity.username + "/"
                    + movieDetailActivity.password + "/"
                    + movieDetailActivity.selectedMovies.get(movieDetailActivity.position).getStream_id()
                    + movieDetailActivity.urlSuffix + "." + extension + AppState.getUrlSuffix(movieDetailActivity);
            // The built-in branch does not use movieUrl; PlayerActivity gets the id, name,
            // extension, icon and position as extras with isLive false and type "movie".
            if (AccountPrefs.get(movieDetailActivity).prefs.getString("movieValue", "").equalsIgnoreCase("Build-In Player")) {
                // The "closeNoInternetActivity" broadcast and the fragment manager update both
                // happen before PlayerActivity starts.
                movieDetailActivity.sendBroadcast(new Intent("closeNoInternetActivity"));
                AppState.fragmentManager = movieDetailActivity.getSupportFragmentManager();
                Intent intent_PlayVideo = new Intent(movieDetailActivity, PlayerActivity.class);
                intent_PlayVideo.putExtra("id", movieDetailActivity.selectedMovies.get(movieDetailActivity.position).getStream_id());
                intent_PlayVideo.putExtra("name", movieDetailActivity.selectedMovies.get(movieDetailActivity.position).getName());
                intent_PlayVideo.putExtra("container_extension", movieDetailActivity.selectedMovies.get(movieDetailActivity.position).getContainer_extension());
                intent_PlayVideo.putExtra("stream_icon", movieDetailActivity.selectedMovies.get(movieDetailActivity.position).getStream_icon());
                intent_PlayVideo.putExtra("position", movieDetailActivity.position);
                intent_PlayVideo.putExtra("isLive", false);
                intent_PlayVideo.putExtra("LiveCheck", "Nothing");
                intent_PlayVideo.putExtra("type", "movie");
                movieDetailActivity.startActivity(intent_PlayVideo);
            } else {
                // External player; falls back to the built-in player when it cannot be launched
                boolean launched = ExternalPlayerLauncher.launch(movieDetailActivity, movieUrl, AccountPrefs.get(movieDetailActivity).prefs.getString("movieValue", ""), "movie", movieDetailActivity.selectedMovies.get(movieDetailActivity.position).getStream_id(), movieDetailActivity.resumePosition);
                // When the external player cannot be launched, a toast is shown and the same
                // extras as the built-in branch are sent, so a change to either extras block must
                // be copied to the other.
                if (!launched) {
                    Toast.makeText(movieDetailActivity, movieDetailActivity.getString(com.jazzi.tv.R.string.player_external_unavailable_fallback), Toast.LENGTH_SHORT).show();
                    movieDetailActivity.sendBroadcast(new Intent("closeNoInternetActivity"));
                    AppState.fragmentManager = movieDetailActivity.getSupportFragmentManager();
                    Intent intent_PlayVideo = new Intent(movieDetailActivity, PlayerActivity.class);
                    intent_PlayVideo.putExtra("id", movieDetailActivity.selectedMovies.get(movieDetailActivity.position).getStream_id());
                    intent_PlayVideo.putExtra("name", movieDetailActivity.selectedMovies.get(movieDetailActivity.position).getName());
                    intent_PlayVideo.putExtra("container_extension", movieDetailActivity.selectedMovies.get(movieDetailActivity.position).getContainer_extension());
                    intent_PlayVideo.putExtra("stream_icon", movieDetailActivity.selectedMovies.get(movieDetailActivity.position).getStream_icon());
                    intent_PlayVideo.putExtra("position", movieDetailActivity.position);
                    intent_PlayVideo.putExtra("isLive", false);
                    intent_PlayVideo.putExtra("LiveCheck", "Nothing");
                    intent_PlayVideo.putExtra("type", "movie");
                    movieDetailActivity.startActivity(intent_PlayVideo);
                }
            }
        }
    }

    public static void showDownloadLimitDialog(MovieDetailActivity movieDetailActivity) {
        // The storage choice is read from LPTV_PREF "path", defaulting to "phone", and handed to
        // the yes-button listener.
        String storagePath = movieDetailActivity.getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("path", "phone");
        // The dialog is stored on the activity's downloadDialog field, replacing any earlier
        // reference, unlike the provider dialog below, which stays local.
        movieDetailActivity.downloadDialog = new Dialog(movieDetailActivity, com.jazzi.tv.R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        movieDetailActivity.downloadDialog.setContentView(com.jazzi.tv.R.layout.alert_download_limit);
        // The dialog takes 95% of each screen dimension; on a 1920×1080 display that is 1824×1026
        // pixels.
        int width = (int) (movieDetailActivity.getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (movieDetailActivity.getResources().getDisplayMetrics().heightPixels * 0.95);
        movieDetailActivity.downloadDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        movieDetailActivity.downloadDialog.getWindow().setLayout(width, height);
        // On phones the dialog cannot be dismissed with Back or an outside tap; on TV it can,
        // since AppState.isTv makes it cancelable again.
        movieDetailActivity.downloadDialog.setCancelable(false);
        if (AppState.isTv) {
            movieDetailActivity.downloadDialog.setCancelable(true);
        }
        Button yesButton = movieDetailActivity.downloadDialog.findViewById(com.jazzi.tv.R.id.btn_yes);
        Button noButton = movieDetailActivity.downloadDialog.findViewById(com.jazzi.tv.R.id.btn_no);
        movieDetailActivity.downloadDialog.show();
        yesButton.setOnClickListener(new DownloadLimitClickListener(6, movieDetailActivity, storagePath));
        noButton.setOnClickListener(new MovieDetailButtonListener(movieDetailActivity, 1));
    }

    public static void showProviderNotOfficialDialog(MovieDetailActivity movieDetailActivity) {
        // Reuses the download-limit layout and replaces its message and both button labels with
        // the provider text, OK and cancel strings.
        Dialog dialog = new Dialog(movieDetailActivity, com.jazzi.tv.R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        dialog.setContentView(com.jazzi.tv.R.layout.alert_download_limit);
        int width = (int) (movieDetailActivity.getResources().getDisplayMetrics().widthPixels * 0.95);
        int height = (int) (movieDetailActivity.getResources().getDisplayMetrics().heightPixels * 0.95);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().setLayout(width, height);
        dialog.setCancelable(false);
        if (AppState.isTv) {
            dialog.setCancelable(true);
        }
        TextView textView = dialog.findViewById(com.jazzi.tv.R.id.txtMessage);
        Button okButton = dialog.findViewById(com.jazzi.tv.R.id.btn_yes);
        Button cancelButton = dialog.findViewById(com.jazzi.tv.R.id.btn_no);
        textView.setText(movieDetailActivity.getString(com.jazzi.tv.R.string.msg_provider_not_official));
        okButton.setText(movieDetailActivity.getString(com.jazzi.tv.R.string.action_ok));
        cancelButton.setText(movieDetailActivity.getString(com.jazzi.tv.R.string.cancel_small));
        dialog.show();
        // Both buttons get a DialogButtonListener holding this dialog, with different numeric
        // arguments for OK and cancel.
        okButton.setOnClickListener(new DialogButtonListener(dialog, 13));
        cancelButton.setOnClickListener(new DialogButtonListener(dialog, 14));
    }

    /**
     * Returns the first argument that isBlank rejects as blank, trimmed; for example ("  ", "N/A",
     * " 7.5 ") gives "7.5". When every argument is blank it returns "".
     */
    public static String firstNonBlank(String... strArr) {
        for (String str : strArr) {
            if (!isBlank(str)) {
                return str.trim();
            }
        }
        return "";
    }

    /**
     * Formats a Unix timestamp in seconds or a yyyy-MM-dd date as dd-MM-yyyy.
     */
    public static String formatDate(String str) {
        // Blank values such as null, "N/A" or "0000-00-00" produce "" so the caller can hide the
        // field.
        if (isBlank(str)) {
            return "";
        }
        String trim = str.trim();
        // Any run of six or more digits is taken as Unix seconds and multiplied by 1000. A compact
        // eight-digit value with no dashes is therefore read as seconds, not as a calendar date.
        // The output is in the default time zone of SimpleDateFormat.
        if (trim.matches("\\d{6,}")) {
            try {
                // A digit string too long for a long makes parseLong throw, and the catch returns
                // "".
                return new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(new Date(Long.parseLong(trim) * 1000L));
            } catch (Exception unused) {
                return "";
            }
        } else if (trim.trim().isEmpty()) {
            return trim;
        } else {
            try {
                // Only the first ten characters are parsed, so a "yyyy-MM-dd HH:mm:ss" value loses
                // its time and is reordered to dd-MM-yyyy. Text that does not parse, such as
                // "Spring", is returned trimmed and unchanged.
                Date parse = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse(trim.length() >= 10 ? trim.substring(0, 10) : trim);
                return parse != null ? new SimpleDateFormat("dd-MM-yyyy", Locale.US).format(parse) : trim;
            } catch (Exception unused2) {
                return trim;
            }
        }
    }

    /**
     * Treats null, whitespace, "n/a", "na" and "null" in any case, and the exact string
     * "0000-00-00", as blank; for example " NULL " counts as blank.
     */
    public static boolean isBlank(String str) {
        if (str == null) {
            return true;
        }
        String trim = str.trim();
        return trim.isEmpty() || trim.equalsIgnoreCase("n/a") || trim.equalsIgnoreCase("na") || trim.equalsIgnoreCase("null") || trim.equals("0000-00-00");
    }

    /**
     * Returns element 0 rather than position; the two agree because loadSelectedMovie builds at
     * most one entry and resets position to 0.
     */
    public final MovieStreamsGetterSetter currentMovie() {
        if (this.selectedMovies == null || this.selectedMovies.isEmpty()) {
            return null;
        }
        return this.selectedMovies.get(0);
    }

    /**
     * Fetch crew from TMDB. Uses movie title for search.
     */
    public final void loadCastCrew() {
        // The position bounds check also stops the lookup when selectedMovies is empty.
        if (this.castList == null || this.castAdapter == null || this.selectedMovies == null || this.position < 0 || this.position >= this.selectedMovies.size()) {
            return;
        }
        String name = this.selectedMovies.get(this.position).getName();
        if (name == null || name.isEmpty()) {
            return;
        }
        TmdbManager manager = TmdbManager.get();
        TmdbResultCallback callback = new TmdbResultCallback(this, 0);
        if (manager.enabled) {
            AccountState accountState = AccountState.provider.get(manager.context);
            SharedPreferences tmdbPrefs = accountState.prefs;
            // TMDB stays on until the user has explicitly chosen otherwise
            if (tmdbPrefs.getBoolean("tmdb_user_has_set", false) ? tmdbPrefs.getBoolean("tmdb_user_enabled", false) : true) {
                String tmdbKey = accountState.getTmdbKey();
                // The title is normalised by TmdbManager before the search; if nothing is left, no
                // query is submitted.
                String title = TmdbManager.normalizeTitle(name);
                if (!title.isEmpty()) {
                    // The result reaches the same kind of TmdbResultCallback that loadCastById
                    // uses, so the id lookup and the title search report back through the same
                    // callback type.
                    manager.executor.submit(new QueryTask(manager, tmdbKey, title, callback, 11));
                }
            }
        }
    }

    /**
     * Load the currently-selected movie: movie database first, then favourites,
     * history and the loaded movie list, and finally the Intent extras.
     */
    public final void loadSelectedMovie() {
        // Reset because the list built below has at most one element, whatever position the intent
        // carried.
        this.position = 0;

        // Get username for favourites lookup
        String effectiveUsername = (this.username != null && !this.username.isEmpty())
                ? this.username
                : PrefsHolder.get(this).prefs.getString("username", "");

        // Priority 1: MovieDatabase cache
        ArrayList<MovieStreamsGetterSetter> list = new ArrayList<>();
        // The first source that yields a movie wins; later sources are tried only while found is
        // still null.
        MovieStreamsGetterSetter found = MovieDatabase.getInstance(this).getMovie(streamId);

        // Priority 2: favourites
        if (found == null) {
            // Favourites and recent movies are scanned linearly for a matching stream id; the
            // first match is taken.
            for (Object item : new ChannelHistoryDb(this).getFavoriteMovies(effectiveUsername)) {
                MovieStreamsGetterSetter m = (MovieStreamsGetterSetter) item;
                if (m.getStream_id() == streamId) {
                    found = m;
                    break;
                }
            }
        }
        // Priority 3: history
        if (found == null) {
            for (Object item : new ChannelHistoryDb(this).getRecentMovies(effectiveUsername)) {
                MovieStreamsGetterSetter m = (MovieStreamsGetterSetter) item;
                if (m.getStream_id() == streamId) {
                    found = m;
                    break;
                }
            }
        }
        // Priority 4: static list (may be empty after restart)
        if (found == null) {
            // The static list in MovieStreamActivity is checked last among the stored sources,
            // since it may be empty after a restart.
            for (Object item : MovieStreamActivity.allMovies) {
                MovieStreamsGetterSetter m = (MovieStreamsGetterSetter) item;
                if (m.getStream_id() == streamId) {
                    found = m;
                    break;
                }
            }
        }
        // Priority 5: build from Intent extras
        if (found == null) {
            Intent intent = getIntent();
            String iName = intent.getStringExtra("name");
            String iExt = intent.getStringExtra("container_extension");
            String iIcon = intent.getStringExtra("stream_icon");
            // A placeholder movie is built from the intent only when streamId is positive and the
            // name is not blank. Its other text fields are empty and its numbers zero, and the
            // extension defaults to "mp4" as in playMovie.
            if (streamId > 0 && iName != null && !iName.trim().isEmpty()) {
                found = new MovieStreamsGetterSetter(0,
                        iName,
                        "",
                        "",
                        "movie",
                        streamId,
                        iIcon != null ? iIcon : "",
                        "",
                        "",
                        "",
                        0,
                        (iExt != null && !iExt.trim().isEmpty()) ? iExt
                                : "mp4", 0,
                        ""
                );
            }
        }
        // When no source matched, selectedMovies becomes an empty list, never null, which the
        // guards in playMovie and updateFavouriteState rely on.
        if (found != null) list.add(found);
        this.selectedMovies = list;
    }

    /**
     * Split the genre string on common delimiters and render each token as a chip.
     */
    public final void showGenreChips(String list) {
        LinearLayout container = findViewById(com.jazzi.tv.R.id.genre_chips);
        if (container == null) return;
        // Old chips are removed before the null check, so a null genre string still clears chips
        // from an earlier movie.
        container.removeAllViews();
        if (list == null) return;

        // Splits on comma, slash and pipe; "Action, Drama / Thriller" gives Action, Drama and
        // Thriller, and empty or "n/a" tokens are skipped.
        String[] tokens = list.split("[,/|]");
        // Density converts dp to pixels; at density 2.0 the spacing is 16 px, the horizontal
        // padding 26 px and the vertical padding 10 px, with casts truncating fractions.
        float density = getResources().getDisplayMetrics().density;
        int spacing = (int) (8 * density);
        int hPad = (int) (13 * density);
        int vPad = (int) (5 * density);

        boolean first = true;
        for (String item : tokens) {
            String tag = item.trim();
            if (tag.isEmpty() || tag.equalsIgnoreCase("n/a")) {
                continue;
            }
            TextView chip = new TextView(this);
            chip.setText(tag);
            chip.setTextColor(ThemeColors.getColor(this, com.jazzi.tv.R.color.clr_light_white));
            // getDimension returns pixels, so the size is set with COMPLEX_UNIT_PX to avoid
            // scaling it a second time.
            chip.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(com.jazzi.tv.R.dimen.detail_chip_size));
            chip.setBackgroundResource(com.jazzi.tv.R.drawable.bg_chip);
            chip.setPadding(hPad, vPad, hPad, vPad);
            chip.setMaxLines(1);

            LinearLayout.LayoutParams lp =
                    new LinearLayout.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);
            // The start margin is added only between chips, so the first chip lines up with the
            // container edge.
            if (!first) lp.setMarginStart(spacing);
            chip.setLayoutParams(lp);

            container.addView(chip);
            first = false;
        }
    }

    public final void updateFavouriteState() {
        // Missing favourite views end the method silently. With no selected movie, the row is
        // hidden instead of showing a state for nothing.
        if (this.favoriteButton == null || this.favoriteHeart == null || this.favoriteLabel == null) return;
        if (this.selectedMovies == null || this.position < 0 || this.position >= this.selectedMovies.size()) {
            this.favoriteButton.setVisibility(View.GONE);
            return;
        }
        this.favoriteButton.setVisibility(View.VISIBLE);
        this.isFavourite = false;
        int stream_id = this.selectedMovies.get(this.position).getStream_id();
        // Looks up favourites by this.username, which in onCreate is already set when this runs.
        // isFavourite is cleared first so a stale true cannot survive the scan.
        ArrayList favourites = new ChannelHistoryDb(this).getFavoriteMovies(this.username);
        int i = 0;
        while (true) {
            if (i >= favourites.size()) {
                break;
            } else if (((MovieStreamsGetterSetter) favourites.get(i)).getStream_id() == stream_id) {
                this.isFavourite = true;
                break;
            } else {
                i++;
            }
        }
        // A favourite gets a yellow heart, the "remove" label and a visible overlay icon;
        // otherwise the heart is white, the label reads "add", and the overlay is hidden.
        if (this.isFavourite) {
            this.favoriteHeart.setColorFilter(ThemeColors.getColor(this, com.jazzi.tv.R.color.yellow));
            this.favoriteLabel.setText(com.jazzi.tv.R.string.remove_from_favourite);
            ImageView imageView = this.favouriteIcon;
            if (imageView != null) {
                imageView.setVisibility(View.VISIBLE);
                return;
            }
            return;
        }
        this.favoriteHeart.setColorFilter(ThemeColors.getColor(this, com.jazzi.tv.R.color.white));
        this.favoriteLabel.setText(com.jazzi.tv.R.string.add_to_favourite);
        ImageView imageView2 = this.favouriteIcon;
        if (imageView2 != null) {
            imageView2.setVisibility(View.GONE);
        }
    }

    public final void showRating(String rating, String rating5Based) {
        if (this.ratingBar != null) {
            // Prefers rating and falls back to rating_5based only when rating is blank; both blank
            // gives a zero rating and a hidden chip.
            String value = firstNonBlank(rating, rating5Based);
            if (value.isEmpty()) {
                this.ratingBar.setRating(0.0f);
                View view = this.ratingChip;
                if (view != null) {
                    view.setVisibility(View.GONE);
                    return;
                }
                return;
            }
            try {
                // The parsed value goes to the RatingBar unscaled. The chip shows it rounded to
                // one decimal: 7.46 becomes round(74.6) = 75, then 7.5, shown as "★ 7.5". Values
                // of zero or below hide the chip.
                float parseFloat = Float.parseFloat(value);
                this.ratingBar.setRating(parseFloat);
                TextView chip = this.ratingChip;
                if (chip == null || parseFloat <= 0.0f) {
                    if (chip != null) {
                        chip.setVisibility(View.GONE);
                        return;
                    }
                    return;
                }
                chip.setText("★ " + (((float) Math.round(parseFloat * 10.0f)) / 10.0f));
                this.ratingChip.setVisibility(View.VISIBLE);
            } catch (Exception unused) {
                this.ratingBar.setRating(0.0f);
                View view4 = this.ratingChip;
                if (view4 != null) {
                    view4.setVisibility(View.GONE);
                }
            }
        }
    }

    /**
     * Shows the saved watch progress on the play button, or hides it when there is none.
     */
    public final void updateWatchProgress() {
        // All three views are required; if any is missing, the progress views are left as they
        // are.
        if (this.watchNowProgressBg != null && this.watchNowProgress != null && this.playCard != null) {
            float progress = WatchProgressStore.get().getProgress(this.streamId, "movie");
            // Saved progress at or below 0.01 counts as none and hides both progress views.
            if (progress <= 0.01f) {
                this.watchNowProgressBg.setVisibility(View.GONE);
                this.watchNowProgress.setVisibility(View.GONE);
                return;
            }
            // The drawing is posted to the play card's queue, so it runs after the current
            // onCreate or onResume work has finished.
            this.playCard.post(new MovieDetailLayoutRunnable(this, progress));
        }
    }

    private void loadVodMovie(String username, String vodPassword, int vodStreamId) {
        // The progress bar is shown before the request is queued; the success and error listeners
        // receive this activity.
        progressBar.setVisibility(View.VISIBLE);
        StringBuilder url = new StringBuilder();
        // The URL has the form
        // serverUrl/player_api.php?username=…&password=…&action=get_vod_info&vod_id=<id>, plus the
        // AppState suffix. Uri.encode escapes reserved characters in the credentials so they
        // cannot break the query string.
        ErrorLogger.append(url, serverUrl, "/player_api.php?username=", Uri.encode(username), "&password=");
        url.append(Uri.encode(vodPassword)).append("&action=get_vod_info&vod_id=").append(vodStreamId).append(AppState.getUrlSuffix(this));
        VodInfoSuccessListener vodInfoSuccessListener = new VodInfoSuccessListener(this);
        MovieDetailErrorListener movieDetailErrorListener = new MovieDetailErrorListener(this);
        ApiRequest apiRequest = new ApiRequest(Request.Method.GET, url.toString(), vodInfoSuccessListener, movieDetailErrorListener);
        // Volley retry policy: a 120000 ms timeout, one retry and a backoff multiplier of 1.0, so
        // the timeout does not grow on the retry.
        apiRequest.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1.0f));
        // Queued on the shared queue obtained with the application context, not the activity.
        RequestQueueHolder.getInstance(getApplicationContext()).add(apiRequest);
    }

    @Override
    public final boolean dispatchKeyEvent(KeyEvent keyEvent) {
        // Only key-down events on TV are handled here; key-up events and every phone event go
        // straight to the default dispatch.
        if (AppState.isTv && keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = keyEvent.getKeyCode();
            // Enter, numpad enter and D-pad center click the focused view on TV
            if (keyCode == KeyEvent.KEYCODE_ENTER || keyCode == KeyEvent.KEYCODE_NUMPAD_ENTER || keyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                View currentFocus = getCurrentFocus();
                // A focused EditText, or no focus at all, keeps the default handling so text input
                // still receives Enter.
                if (currentFocus == null || (currentFocus instanceof EditText)) {
                    return super.dispatchKeyEvent(keyEvent);
                }
                currentFocus.performClick();
                // Returning true consumes the key-down event, so the click is not also delivered
                // by the default handling.
                return true;
            }
        }
        return super.dispatchKeyEvent(keyEvent);
    }

    @Override
    public final void onBackPressed() {
        finish();
        super.onBackPressed();
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView; calling it after content has been
        // added throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(com.jazzi.tv.R.layout.activity_movie_details);

        Window window = getWindow();
        // Clears FLAG_TRANSLUCENT_STATUS and sets FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS.
        // setStatusBarColor only takes effect with the
        // second flag set and the first cleared.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(
                ThemeColors.getColor(this, com.jazzi.tv.R.color.colorPrimaryDark));
        new ChannelHistoryDb(this);

        this.mainLayout = findViewById(com.jazzi.tv.R.id.main_layout);
        // LayoutHelper is applied to the root layout here and again in onResume when Fetch is
        // recreated.
        LayoutHelper.apply(this.mainLayout);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            ThemeColors.applyPlatformStyle(this);
        }
        this.backButton = findViewById(com.jazzi.tv.R.id.backButton);
        this.backButton.setOnClickListener(new MovieDetailButtonListener(this, 0));
        // Both extras are read before loadSelectedMovie, which needs streamId and then resets
        // position to 0.
        this.position = getIntent().getIntExtra("position", 0);
        this.streamId = getIntent().getIntExtra("streamID", 0);

        //---Load Selected Movie & Set Server URLs--//
        loadSelectedMovie();
        // Preferences and credentials are read only after loadSelectedMovie, which is why that
        // method has its own username fallback.
        SharedPreferences preferences = PrefsHolder.get(this).prefs;
        this.prefs = preferences;
        this.username = preferences.getString("username", "");
        this.password = this.prefs.getString("password", "");

        AccountState accountState = AccountState.provider.get(this);
        this.serverUrl = accountState.getServerUrl();

        //---Movie Detail Views--//
        this.movieName = findViewById(com.jazzi.tv.R.id.tv_movie_name);
        this.category = findViewById(com.jazzi.tv.R.id.tv_category);
        // The category label shows the trimmed "categoryName" extra and is hidden when it is
        // missing or blank.
        String catName = getIntent().getStringExtra("categoryName");
        if (this.category != null) {
            if (catName != null && !catName.trim().isEmpty()) {
                this.category.setText(catName.trim());
                this.category.setVisibility(View.VISIBLE);
            } else {
                this.category.setVisibility(View.GONE);
            }
        }
        this.progressBar = findViewById(com.jazzi.tv.R.id.tv_detail_ProgressBar);

        //---Watch Now Row Views--//
        this.playCard = findViewById(com.jazzi.tv.R.id.tv_play);
        this.downloadCard = findViewById(com.jazzi.tv.R.id.tv_download);
        this.watchNowProgressBg = findViewById(com.jazzi.tv.R.id.watchNowProgressBg);
        this.watchNowProgress = findViewById(com.jazzi.tv.R.id.watchNowProgress);

        //---Cast Row - RecyclerView + Adapter--//
        this.castList = findViewById(com.jazzi.tv.R.id.rv_cast);
        this.castHeader = findViewById(com.jazzi.tv.R.id.tv_cast_header);
        if (this.castList != null) {
            this.castList.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
            this.castAdapter = new MixedAdapter(this);
            this.castList.setAdapter(this.castAdapter);
        }

        this.favoriteButton = findViewById(com.jazzi.tv.R.id.btnFavorite);
        this.favoriteHeart = findViewById(com.jazzi.tv.R.id.ivFavoriteHeart);
        this.favoriteLabel = findViewById(com.jazzi.tv.R.id.tvFavoriteLabel);

        // The download card is hidden when the account disables downloads, but setOnClickListeners
        // still attaches its listener.
        if (!accountState.isDownloadsEnabled()) {
            this.downloadCard.setVisibility(View.GONE);
        }
        // The layout listener is attached to the first non-null of the play, download and
        // favourite views. All three go to ProviderDelegate, nulls included, since Arrays.asList
        // keeps nulls.
        View[] rowViews = {this.playCard, this.downloadCard, this.favoriteButton};
        View findFirstNonNull = null;
        for (View rowView : rowViews) {
            if (rowView != null) {
                findFirstNonNull = rowView;
                break;
            }
        }
        if (findFirstNonNull != null) {
            List<View> rowList = Arrays.asList(rowViews);
            ProviderDelegate providerDelegate = new ProviderDelegate(10, rowList);
            findFirstNonNull.getViewTreeObserver().addOnGlobalLayoutListener(new GlobalLayoutListener(0, providerDelegate, new int[]{0}));
        }
        this.directorInfo = findViewById(com.jazzi.tv.R.id.tv_director_info);
        this.releaseDateInfo = findViewById(com.jazzi.tv.R.id.tv_release_date_info);
        this.movieInfo = findViewById(com.jazzi.tv.R.id.tv_movie_info);
        this.durationInfo = findViewById(com.jazzi.tv.R.id.tv_movie_duration_info);
        this.genreInfo = findViewById(com.jazzi.tv.R.id.tv_genre_info);
        this.castInfo = findViewById(com.jazzi.tv.R.id.tv_cast_info);
        this.favouriteIcon = findViewById(com.jazzi.tv.R.id.iv_favourite);
        this.movieImage = findViewById(com.jazzi.tv.R.id.iv_movie_image);

        //---Cover Images--//
        this.coverImage = findViewById(com.jazzi.tv.R.id.coverImage);
        // Read here so playMovie can insert it into the stream URL.
        this.urlSuffix = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("UUU", "");
        this.ratingBar = findViewById(com.jazzi.tv.R.id.rating);
        this.ratingChip = findViewById(com.jazzi.tv.R.id.tv_rating_chip);

        //---Populate Movie Detail UI--//
        MovieStreamsGetterSetter movie = currentMovie();
        // Without a resolved movie, only the intent's "name" extra is shown and the other detail
        // fields keep their layout defaults.
        if (movie == null) {
            String intentName = getIntent().getStringExtra("name");
            if (this.movieName != null && intentName != null && !intentName.trim().isEmpty()) {
                this.movieName.setText(intentName);
            }
        } else {
            // One exception stops the remaining fields; those already set stay, and the rest keep
            // their defaults.
            try {
                if (this.movieName != null && !isBlank(movie.getName())) {
                    this.movieName.setText(movie.getName());
                }

                showRating(movie.getRating(), movie.getRating_5based());

                // Genre + chip tags
                String genres = firstNonBlank(movie.getGenre());
                if (this.genreInfo != null && !genres.isEmpty()) {
                    this.genreInfo.setText(genres);
                    showGenreChips(genres);
                }

                String actors = firstNonBlank(movie.getActors());
                if (this.castInfo != null && !actors.isEmpty()) {
                    this.castInfo.setText(actors);
                }

                // The movie's added value goes through formatDate, so epoch seconds and yyyy-MM-dd
                // values both appear as dd-MM-yyyy.
                String date = formatDate(movie.getAdded());
                if (this.releaseDateInfo != null && !date.isEmpty()) {
                    this.releaseDateInfo.setText(date);
                }

                if (this.movieImage != null) {
                    String posterstream_icon = movie.getStream_icon();
                    if (!isBlank(posterstream_icon)) {
                        // The poster is requested at 200×300 with themed loading and error
                        // placeholders, result-level caching and a 0.3 thumbnail pass; a blank
                        // icon URL leaves the image untouched.
                        ImageRequest poster = ImageLoader.instance.with(this).load(posterstream_icon);
                        poster.placeholder = AttrResolver.resolveAttr(this, com.jazzi.tv.R.attr.loading_poster_thumbnail);
                        poster.errorPlaceholder = AttrResolver.resolveAttr(this, com.jazzi.tv.R.attr.no_poster_thumbnail);
                        poster.override(200, 300);
                        poster.cacheStrategy = ImageCacheMode.RESULT;
                        poster.thumbnail(0.3f);
                        poster.into(this.movieImage);
                    }
                }
            } catch (Exception e) {
                // details that fail to load keep their default values
            }
        }

        // Restore heart icon state for current movie
        updateFavouriteState();
        updateWatchProgress();
        loadCastCrew();
        View playView = this.playCard;
        // The delayed runnable is posted only when the play, download and favourite views all
        // exist.
        if (playView != null && this.downloadCard != null && this.favoriteButton != null) {
            playView.post(new DelayedRunnable(22, this));
        }

        this.rootBgImage = findViewById(com.jazzi.tv.R.id.rootBgImage);
        // The account background is loaded only when its URL is non-empty.
        if (!accountState.getBackgroundUrl().isEmpty()) {
            ImageLoader.instance.with(this).load(accountState.getBackgroundUrl()).into(this.rootBgImage);
        }

        // The VOD info request is always sent, even when no movie was resolved; it then uses
        // whatever streamId the intent gave, 0 by default.
        loadVodMovie(this.username, this.password, this.streamId);
        setOnClickListeners();

        // On TV the play card is made focusable in touch mode so the requestFocus below can take
        // hold.
        if (AppState.isTv) {
            this.playCard.setFocusableInTouchMode(true);
        }
        this.playCard.requestFocus();
    }

    private void setOnClickListeners() {
        // ── Download + play + favourite listeners ─────────────────────────────
        downloadCard.setOnClickListener(new MovieDetailButtonListener(this, 2));
        playCard.setOnClickListener(new MovieDetailButtonListener(this, 3));
        if (favoriteButton != null) {
            favoriteButton.setOnClickListener(new MovieDetailButtonListener(this, 4));
        }
    }

    @Override
    public final void onRequestPermissionsResult(int requestCode, String[] strArr, int[] iArr) {
        super.onRequestPermissionsResult(requestCode, strArr, iArr);
        // Only request code 7301 is handled. The pending action is cleared before it runs, so it
        // cannot run twice and may store a new action; it runs whatever the grant results are.
        if (requestCode == 7301) {
            PendingAction action = this.pendingAction;
            if (action != null) {
                this.pendingAction = null;
                action.run();
            }
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        // TV and non-TV devices get different system UI visibility flag values on the root layout.
        findViewById(com.jazzi.tv.R.id.main_layout)
                .setSystemUiVisibility(AppState.isTv ? 4871 : 2823);

        // Extras are re-read so streamId matches the current intent before the watch progress is
        // read.
        this.position = getIntent().getIntExtra("position", 0);
        this.streamId = getIntent().getIntExtra("streamID", 0);

        //---Recalculate Watch Now Width on Resume--//
        updateWatchProgress();

        //---Recreate Fetch if it was released--//
        if (AppState.fetch == null) {
            AppState.fragmentManager = getSupportFragmentManager();
            AppState.isTv = AppState.isTvDevice(this);
            FetchConfiguration build = (new FetchConfiguration.Builder(this)).enableLogging(true).setDownloadConcurrentLimit(3).setHttpDownloader(new HttpUrlConnectionDownloader()).build();
            AppState.fetch = Fetch.Impl_2.getInstance(build);
            // Theme mode 1 sets night mode 2 and the "darkImage" background; any other mode sets
            // night mode 1 and "lightImage", each defaulting to "default".
            if (AccountState.provider.get(this).getThemeMode() == 1) {
                ThemeManager.setNightMode(2);
                AppState.backgroundImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            } else {
                ThemeManager.setNightMode(1);
                AppState.backgroundImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            }
            LayoutHelper.apply(this.mainLayout);
        }

        // Reloading before updateFavouriteState lets the heart pick up favourite changes made
        // while this screen was paused.
        loadSelectedMovie();
        updateFavouriteState();
    }

}

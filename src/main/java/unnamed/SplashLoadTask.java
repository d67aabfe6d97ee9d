/*
 * Saves the cached live, movie and series categories for each flag that is set, then clears the
 * shared cache. It then builds a list of requests, each pairing a URL with a cache key. If no flag
 * asked for anything, it marks loading as done. Otherwise it passes the list to the activity's
 * fetchAll, starting at index 0, with a SplashCallback.
 */
package unnamed;

import com.valvanor.player.Activities.SplashActivity;
import com.jazzi.tv.R;

import java.util.ArrayList;

public final class SplashLoadTask implements Runnable {
    public final SplashActivity activity;
    public final boolean loadLive;
    public final boolean loadMovies;
    public final boolean loadSeries;
    public final String baseUrl;
    public final String authQuery;
    public final boolean loadEpg;

    public SplashLoadTask(SplashActivity splashActivity, boolean loadLive, boolean loadMovies, boolean loadSeries, String baseUrl, String authQuery, boolean loadEpg) {
        this.activity = splashActivity;
        this.loadLive = loadLive;
        this.loadMovies = loadMovies;
        this.loadSeries = loadSeries;
        this.baseUrl = baseUrl;
        this.authQuery = authQuery;
        this.loadEpg = loadEpg;
    }

    @Override
    public final void run() {
        SplashActivity splashActivity = this.activity;
        if (loadLive) {
            CategoryLoader.saveLiveCategories(splashActivity, AppState.cache.get("liveCategories"));
        }
        if (loadMovies) {
            CategoryLoader.saveMovieCategories(splashActivity, AppState.cache.get("movieCategories"));
        }
        if (loadSeries) {
            CategoryLoader.saveSeriesCategories(splashActivity, AppState.cache.get("seriesCategories"));
        }
        // The cache is cleared only after every requested category set has been read and saved, so
        // the stream downloads start from an empty cache.
        AppState.cache.clear();
        ArrayList arrayList = new ArrayList();
        // Each entry is a two-element array of URL and key. The URL comes from ErrorLogger.concat,
        // which is given baseUrl, the action parameter and authQuery.
        if (loadLive) {
            arrayList.add(new String[]{ErrorLogger.concat(baseUrl, "&action=get_live_streams", authQuery), "liveStreams"});
        }
        if (loadMovies) {
            arrayList.add(new String[]{ErrorLogger.concat(baseUrl, "&action=get_vod_streams", authQuery), "movieStreams"});
        }
        if (loadSeries) {
            arrayList.add(new String[]{ErrorLogger.concat(baseUrl, "&action=get_series", authQuery), "seriesStreams"});
        }
        if (this.loadEpg) {
            // The EPG URL is built from the activity's server URL, username and password rather
            // than from baseUrl.
            StringBuilder sb = new StringBuilder();
            sb.append(splashActivity.serverUrl);
            sb.append("/xmltv.php?username=");
            sb.append(splashActivity.username);
            sb.append("&password=");
            arrayList.add(new String[]{ErrorLogger.appendAll(sb, splashActivity.password, authQuery), "liveEpg"});
        }
        // When all four flags are false, no request is made and onLoadingComplete is called
        // directly.
        if (arrayList.isEmpty()) {
            splashActivity.statusText.setText(splashActivity.getString(R.string.splash_done));
            splashActivity.onLoadingComplete();
            return;
        }
        splashActivity.fetchAll(arrayList, 0, new SplashCallback(splashActivity, 2));
    }
}

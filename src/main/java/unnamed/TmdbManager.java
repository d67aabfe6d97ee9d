/*
 * Fetches movie ids and cast lists over HTTP from the configured TMDB base URL, with get holding
 * one shared instance. Callers clean a title with normalizeTitle, pass it to search for an id,
 * then pass that id to credits. Both calls block on the network and throw on any failure, so they
 * run off the main thread, such as on executor.
 */
package unnamed;

import android.content.Context;
import android.net.Uri;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Cast look-ups on TMDB, run on executor (see QueryTask and LookupTask). The service's base URL
 * is the account setting AccountState.getTmdbBaseUrl() (remote config tmdb_base_url); it answers
 * /search/movie?api_key=&query= and /movie/{id}/credits?api_key=. Off (enabled false) until the
 * app context is known.
 */
public final class TmdbManager {
    public static TmdbManager instance;
    public final Context context;
    public final boolean enabled;
    public final ExecutorService executor = Executors.newSingleThreadExecutor();

    public TmdbManager(Context context) {
        this.context = context;
        this.enabled = context != null;
    }

    /**
     * Synchronized so only one instance is made at a time. An instance made before
     * AppState.appContext was set is disabled and gets replaced on the next call.
     */
    public static synchronized TmdbManager get() {
        if (instance == null || !instance.enabled) {
            instance = new TmdbManager(AppState.appContext);
        }
        return instance;
    }

    /**
     * The title as TMDB knows it: without a leading language tag ("EN - ", "|FR| "), bracketed
     * parts ("[4K]", "(2021)") and extra spaces.
     */
    public static String normalizeTitle(String name) {
        // "EN - Movie [4K] (2021)" loses "EN - ", turns both bracketed parts into spaces and
        // collapses to "Movie". The tag pattern is anchored at the start, so only a leading tag is
        // removed.
        String title = name.replaceAll("^\\s*(\\|[A-Za-z]{2,3}\\||[A-Z]{2,3}\\s*[-:|])\\s*", "");
        title = title.replaceAll("\\[[^\\]]*\\]|\\([^)]*\\)", " ");
        return title.replaceAll("\\s+", " ").trim();
    }

    /** TMDB id of the first search result for the title, or 0. */
    public int search(String key, String title) throws Exception {
        String url = baseUrl() + "/search/movie?api_key=" + Uri.encode(key) + "&query=" + Uri.encode(title);
        JSONArray results = new JSONObject(read(url)).optJSONArray("results");
        // An empty or missing results array gives 0, and optInt also gives 0 when the first result
        // has no id.
        return results == null || results.length() == 0 ? 0 : results.getJSONObject(0).optInt("id");
    }

    public ArrayList<CastMember> credits(int id, String key) throws Exception {
        JSONArray cast = new JSONObject(read(baseUrl() + "/movie/" + id + "/credits?api_key=" + Uri.encode(key))).optJSONArray("cast");
        ArrayList<CastMember> list = new ArrayList<>();
        for (int i = 0; cast != null && i < cast.length(); i++) {
            JSONObject c = cast.getJSONObject(i);
            // optString gives "" for a missing profile_path. Only values starting with "http" are
            // kept as photo URLs, and every other value becomes null.
            String photo = c.optString("profile_path");
            list.add(new CastMember(c.optString("name"), c.optString("character"), photo.startsWith("http") ? photo : null));
        }
        return list;
    }

    private String baseUrl() {
        return AccountState.provider.get(context).getTmdbBaseUrl();
    }

    private static String read(String url) throws Exception {
        // Connecting and reading each time out after 10 s, and an HTTP error status makes
        // getInputStream throw. disconnect runs on every path, and the body is decoded as UTF-8.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = in.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }
}

// Stand-in for the IPTV provider's panel server, for tests and local runs:
// computes the replies of /player_api.php (login and the actions) from the panel data file.
package panelserver;

import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.Base64;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Dispatches each /player_api.php query by its action. getactivecodepass lists the activation
 * codes without checking any credential. An empty action logs in through PanelData.account. Every
 * other action first needs PanelData.usableAccount to accept the username and password at time
 * now, and otherwise gets the auth 0 reply. The listing and info actions copy entries from
 * PanelData's lists into reply objects: they filter by category_id when one is given, turn stored
 * paths that start with "/" into absolute URLs on base, and fill absent fields with empty strings,
 * zeros or defaults such as mp4. EPG replies come from PanelData.programmes, with titles and
 * descriptions Base64-encoded.
 */
final class PlayerApi {
    static final DateTimeFormatter TIME = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss").withZone(ZoneOffset.UTC);

    private final PanelData data;
    private final String base;
    private final int port;

    PlayerApi(PanelData data, String base, int port) {
        this.data = data;
        this.base = base;
        this.port = port;
    }

    /** Paths stored as "/images/..." are served by this server: make them absolute. */
    String url(String s) {
        return s != null && s.startsWith("/") ? base + s : s;
    }

    JSONArray urls(JSONArray paths) {
        JSONArray out = new JSONArray();
        if (paths != null) for (int i = 0; i < paths.length(); i++) out.put(url(paths.optString(i)));
        return out;
    }

    /** The JSON reply (object or array) for one request to /player_api.php. */
    Object reply(Map<String, String> q, long now) throws JSONException {
        String action = q.getOrDefault("action", "");
        if (action.equals("getactivecodepass")) return codes();
        String user = q.get("username"), pass = q.get("password");
        if (action.isEmpty()) {
            JSONObject account = data.account(user, pass);
            return account == null ? denied() : login(account, now);
        }
        if (data.usableAccount(user, pass, now) == null) return denied();
        String category = q.get("category_id");
        switch (action) {
            case "get_live_categories": return data.array("live_categories");
            case "get_vod_categories": return data.array("vod_categories");
            case "get_series_categories": return data.array("series_categories");
            case "get_live_streams": return liveStreams(category);
            case "get_vod_streams": return vodStreams(category);
            case "get_series": return series(category, null);
            case "get_vod_info": return vodInfo(q.get("vod_id"));
            case "get_series_info": return seriesInfo(q.get("series_id"));
            case "get_short_epg": return epg(q.get("stream_id"), now, false, limit(q.get("limit")));
            case "get_simple_data_table": return epg(q.get("stream_id"), now, true, Integer.MAX_VALUE);
            case "search":
                return "series".equals(q.get("type")) ? series(null, q.getOrDefault("context", "")) : new JSONArray();
            default: return new JSONArray();
        }
    }

    static JSONObject denied() throws JSONException {
        return new JSONObject().put("user_info", new JSONObject().put("auth", 0));
    }

    private JSONObject login(JSONObject a, long now) throws JSONException {
        Long exp = PanelData.expiry(a);
        JSONObject user = new JSONObject()
                .put("auth", 1)
                .put("username", a.optString("username"))
                .put("password", a.optString("password"))
                .put("message", a.optString("message"))
                .put("status", a.optString("status"))
                .put("exp_date", exp == null ? "null" : String.valueOf(exp))
                .put("is_trial", a.optInt("is_trial") != 0 ? "1" : "0")
                .put("active_cons", a.optString("active_cons", "0"))
                .put("created_at", a.optString("created_at"))
                .put("max_connections", a.optString("max_connections", "1"))
                .put("allowed_output_formats", new JSONArray().put("m3u8").put("ts"));
        JSONObject server = new JSONObject()
                .put("url", "127.0.0.1")
                .put("port", String.valueOf(port))
                .put("https_port", "443")
                .put("server_protocol", "http")
                .put("rtmp_port", "0")
                .put("timezone", "UTC")
                .put("timestamp_now", now)
                .put("time_now", TIME.format(Instant.ofEpochSecond(now)));
        return new JSONObject().put("user_info", user).put("server_info", server);
    }

    private JSONArray codes() throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : data.list("activation_codes"))
            out.put(new JSONObject().put("code", c.optString("code"))
                    .put("username", c.optString("username")).put("password", c.optString("password")));
        return out;
    }

    private static boolean inCategory(JSONObject o, String category) {
        return category == null || category.isEmpty() || category.equals(o.optString("category_id"));
    }

    private JSONArray liveStreams(String category) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject c : data.list("live_streams")) {
            if (!inCategory(c, category)) continue;
            out.put(new JSONObject()
                    .put("num", c.optInt("num")).put("name", c.optString("name")).put("stream_type", "live")
                    .put("stream_id", c.optInt("stream_id")).put("stream_icon", url(c.optString("stream_icon")))
                    .put("epg_channel_id", c.optString("epg_channel_id")).put("added", c.optString("added"))
                    .put("category_id", c.optString("category_id")).put("tv_archive", c.optInt("tv_archive"))
                    .put("tv_archive_duration", c.optInt("tv_archive_duration"))
                    .put("custom_sid", c.optString("custom_sid")).put("direct_source", c.optString("direct_source")));
        }
        return out;
    }

    private JSONArray vodStreams(String category) throws JSONException {
        JSONArray out = new JSONArray();
        for (JSONObject m : data.list("movies")) {
            if (!inCategory(m, category)) continue;
            out.put(new JSONObject()
                    .put("num", m.optInt("num")).put("name", m.optString("name")).put("stream_type", "movie")
                    .put("stream_id", m.optInt("stream_id")).put("stream_icon", url(m.optString("stream_icon")))
                    .put("rating", m.optString("rating")).put("rating_5based", m.optDouble("rating_5based", 0))
                    .put("added", m.optString("added")).put("category_id", m.optString("category_id"))
                    .put("container_extension", m.optString("container_extension", "mp4"))
                    .put("custom_sid", m.optString("custom_sid")).put("direct_source", m.optString("direct_source"))
                    .put("genre", m.optString("genre")).put("actors", info(m).optString("cast")));
        }
        return out;
    }

    private static JSONObject info(JSONObject o) {
        JSONObject i = o.optJSONObject("info");
        return i == null ? new JSONObject() : i;
    }

    /** Series of a category, or whose name contains {@code nameQuery} (case-insensitive) when given. */
    private JSONArray series(String category, String nameQuery) throws JSONException {
        JSONArray out = new JSONArray();
        List<JSONObject> all = data.list("series");
        for (int i = 0; i < all.size(); i++) {
            JSONObject s = all.get(i);
            if (!inCategory(s, category)) continue;
            if (nameQuery != null && !s.optString("name").toLowerCase(Locale.ROOT).contains(nameQuery.toLowerCase(Locale.ROOT))) continue;
            out.put(new JSONObject()
                    .put("num", i + 1).put("name", s.optString("name")).put("series_id", s.optInt("series_id"))
                    .put("cover", url(s.optString("cover"))).put("plot", s.optString("plot"))
                    .put("cast", s.optString("cast")).put("director", s.optString("director"))
                    .put("genre", s.optString("genre")).put("releaseDate", s.optString("releaseDate"))
                    .put("last_modified", s.optString("last_modified")).put("rating", s.optString("rating"))
                    .put("rating_5based", s.optDouble("rating_5based", 0))
                    .put("backdrop_path", urls(s.optJSONArray("backdrop_path")))
                    .put("youtube_trailer", s.optString("youtube_trailer"))
                    .put("episode_run_time", s.optString("episode_run_time"))
                    .put("category_id", s.optString("category_id")));
        }
        return out;
    }

    private JSONObject vodInfo(String id) throws JSONException {
        JSONObject m = data.find("movies", "stream_id", id);
        if (m == null) return new JSONObject().put("info", new JSONArray()).put("movie_data", new JSONArray());
        JSONObject i = info(m);
        String icon = url(m.optString("stream_icon")), date = i.optString("releasedate");
        JSONObject out = new JSONObject()
                .put("name", m.optString("name")).put("movie_image", icon).put("cover_big", icon)
                .put("backdrop_path", urls(i.optJSONArray("backdrop_path")))
                .put("plot", i.optString("plot")).put("description", i.optString("plot"))
                .put("director", i.optString("director")).put("cast", i.optString("cast"))
                .put("actors", i.optString("cast")).put("genre", m.optString("genre"))
                .put("duration", i.optString("duration")).put("duration_secs", PanelData.seconds(i.optString("duration")))
                .put("releasedate", date).put("release_date", date)
                .put("rating", m.optString("rating")).put("rating_5based", m.optDouble("rating_5based", 0))
                .put("tmdb_id", i.optString("tmdb_id")).put("youtube_trailer", i.optString("youtube_trailer"));
        JSONObject movie = new JSONObject()
                .put("stream_id", m.optInt("stream_id")).put("name", m.optString("name"))
                .put("added", m.optString("added")).put("category_id", m.optString("category_id"))
                .put("container_extension", m.optString("container_extension", "mp4"));
        return new JSONObject().put("info", out).put("movie_data", movie);
    }

    private JSONObject seriesInfo(String id) throws JSONException {
        JSONObject s = data.find("series", "series_id", id);
        if (s == null) return new JSONObject().put("seasons", new JSONArray()).put("info", new JSONArray()).put("episodes", new JSONArray());
        JSONArray seasons = new JSONArray();
        JSONObject episodes = new JSONObject();
        for (JSONObject season : PanelData.objects(s.optJSONArray("seasons"))) {
            int n = season.optInt("season_number");
            List<JSONObject> eps = PanelData.objects(season.optJSONArray("episodes"));
            seasons.put(new JSONObject().put("season_number", n).put("name", season.optString("name", "Season " + n))
                    .put("episode_count", eps.size()).put("cover", url(season.optString("cover", s.optString("cover")))));
            JSONArray list = new JSONArray();
            for (JSONObject e : eps) {
                JSONObject i = info(e);
                String image = url(i.optString("movie_image"));
                list.put(new JSONObject()
                        .put("id", e.optString("id")).put("episode_num", e.optInt("episode_num"))
                        .put("title", e.optString("title")).put("container_extension", e.optString("container_extension", "mp4"))
                        .put("season", n)
                        .put("info", new JSONObject().put("movie_image", image).put("cover_big", url(i.optString("cover_big", image)))
                                .put("description", i.optString("description")).put("duration", i.optString("duration"))
                                .put("duration_secs", PanelData.seconds(i.optString("duration")))
                                .put("tmdb_id", i.optString("tmdb_id"))));
            }
            episodes.put(String.valueOf(n), list);
        }
        JSONObject info = new JSONObject()
                .put("name", s.optString("name")).put("cover", url(s.optString("cover"))).put("plot", s.optString("plot"))
                .put("cast", s.optString("cast")).put("director", s.optString("director")).put("genre", s.optString("genre"))
                .put("releaseDate", s.optString("releaseDate")).put("release_date", s.optString("releaseDate"))
                .put("rating", s.optString("rating")).put("rating_5based", s.optDouble("rating_5based", 0))
                .put("backdrop_path", urls(s.optJSONArray("backdrop_path")))
                .put("episode_run_time", s.optString("episode_run_time")).put("category_id", s.optString("category_id"));
        return new JSONObject().put("seasons", seasons).put("info", info).put("episodes", episodes);
    }

    private static int limit(String text) {
        try {
            return text == null || text.isEmpty() ? 4 : Math.max(0, Integer.parseInt(text));
        } catch (NumberFormatException e) {
            return 4;
        }
    }

    /** Short EPG (current and upcoming, at most {@code max}) or the full table (with now_playing/has_archive). */
    private JSONObject epg(String streamId, long now, boolean table, int max) throws JSONException {
        JSONArray out = new JSONArray();
        JSONObject channel = data.find("live_streams", "stream_id", streamId);
        if (channel != null) {
            String epgId = channel.optString("epg_channel_id");
            for (PanelData.Programme p : data.programmes(epgId, now)) {
                if (out.length() >= max) break;
                if (!table && p.stop() <= now) continue;
                JSONObject item = new JSONObject()
                        .put("id", String.valueOf(p.id())).put("epg_id", channel.optString("stream_id"))
                        .put("title", base64(p.source().optString("title"))).put("lang", "en")
                        .put("start", TIME.format(Instant.ofEpochSecond(p.start())))
                        .put("end", TIME.format(Instant.ofEpochSecond(p.stop())))
                        .put("description", base64(p.source().optString("description")))
                        .put("channel_id", epgId)
                        .put("start_timestamp", String.valueOf(p.start())).put("stop_timestamp", String.valueOf(p.stop()));
                if (table) {
                    item.put("now_playing", p.start() <= now && now < p.stop() ? 1 : 0);
                    item.put("has_archive", p.stop() <= now && channel.optInt("tv_archive") == 1 ? 1 : 0);
                }
                out.put(item);
            }
        }
        return new JSONObject().put("epg_listings", out);
    }

    static String base64(String s) {
        return Base64.getEncoder().encodeToString(s.getBytes(StandardCharsets.UTF_8));
    }
}

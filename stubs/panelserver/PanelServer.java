// Stand-in for the IPTV provider's panel server (the player_api.php interface and its companions),
// for tests and local runs. Listens on 127.0.0.1 only; every reply is computed from one data file.
//
// Served: /player_api.php, /xmltv.php (wrong credentials -> HTTP 401), stream URLs (live, movie, series,
// timeshift; wrong credentials -> 401, unknown id -> 404), /config, /tmdb/..., /wireguard/{name}.conf, /openvpn/{name}.ovpn,
// /images/{name}.png, /updates/{name}.apk (a small zip, the update of the remote config's app_link). Movie and
// episode files are sized from their runtime and sent slowly (see MEDIA_RATE), so that a download shows its
// progress. Data actions, streams and XMLTV need an Active, unexpired account; the login reply
// (no action) answers any account whose username and password match, with its status.
package panelserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.time.Instant;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

public final class PanelServer {
    private static final DateTimeFormatter XMLTV_TIME = DateTimeFormatter.ofPattern("yyyyMMddHHmmss '+0000'").withZone(ZoneOffset.UTC);
    private static final DateTimeFormatter SHIFT_START = DateTimeFormatter.ofPattern("yyyy-MM-dd:HH-mm");

    /** paced: the body is sent at MEDIA_RATE bytes a second (movie and episode files). */
    private record Reply(int status, String type, byte[] body, boolean paced) {
        Reply(int status, String type, byte[] body) {
            this(status, type, body, false);
        }
    }

    /** A movie or episode file holds MEDIA_BYTES_PER_SECOND per second of its runtime after its WAV_HEADER, sent at MEDIA_RATE. */
    private static final int MEDIA_BYTES_PER_SECOND = 64, MEDIA_RATE = 128 * 1024, MEDIA_CHUNK = 8 * 1024,
            WAV_HEADER = 44;

    private final PanelData data;
    private final HttpServer http;
    private final ExecutorService pool = Executors.newCachedThreadPool();
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final PlayerApi api;

    private PanelServer(int port, File dataFile) throws IOException {
        data = new PanelData(dataFile);
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.setExecutor(pool);
        api = new PlayerApi(data, baseUrl(), port());
        http.start();
    }

    /** Starts on the given port (0 = any free port) with the default data file. */
    public static PanelServer start(int port) throws IOException {
        String path = System.getProperty("panel.data");
        return start(port, new File(path != null && !path.isEmpty() ? path : "stubs/panel-data.json"));
    }

    public static PanelServer start(int port, File dataFile) throws IOException {
        return new PanelServer(port, dataFile);
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
    }

    /** Request lines seen so far ("GET /path?query"), oldest first. */
    public List<String> requests() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    public static void main(String[] args) throws IOException {
        int port = 8080;
        String dataFile = null;
        for (int i = 0; i < args.length; i += 2) {
            if (i + 1 >= args.length) throw new IllegalArgumentException("usage: PanelServer [--port N] [--data FILE]");
            if (args[i].equals("--port")) port = Integer.parseInt(args[i + 1]);
            else if (args[i].equals("--data")) dataFile = args[i + 1];
            else throw new IllegalArgumentException("usage: PanelServer [--port N] [--data FILE]");
        }
        PanelServer server = dataFile == null ? start(port) : start(port, new File(dataFile));
        System.out.println("Panel server listening on " + server.baseUrl());
    }

    private void handle(HttpExchange ex) throws IOException {
        URI uri = ex.getRequestURI();
        String line = ex.getRequestMethod() + " " + uri.getRawPath() + (uri.getRawQuery() == null ? "" : "?" + uri.getRawQuery());
        log.add(line);
        System.out.println(line);
        Reply r;
        try {
            r = ex.getRequestMethod().equals("GET") ? route(uri.getPath(), query(uri.getRawQuery()), Instant.now().getEpochSecond())
                    : text(405, "method not allowed");
        } catch (Exception e) {
            r = text(500, "error: " + e);
        }
        ex.getResponseHeaders().set("Content-Type", r.type());
        ex.sendResponseHeaders(r.status(), r.body().length == 0 ? -1 : r.body().length);
        try (OutputStream out = ex.getResponseBody()) {
            if (!r.paced()) out.write(r.body());
            else for (int at = 0; at < r.body().length; at += MEDIA_CHUNK) {
                out.write(r.body(), at, Math.min(MEDIA_CHUNK, r.body().length - at));
                out.flush();
                Thread.sleep(1000L * MEDIA_CHUNK / MEDIA_RATE);
            }
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    /** Query parameters, decoded normally (encoded credentials decode back; plain unencoded ones decode to themselves). */
    private static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
            q.putIfAbsent(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static Reply text(int status, String body) {
        return new Reply(status, "text/plain; charset=utf-8", body.getBytes(StandardCharsets.UTF_8));
    }

    private static Reply json(int status, Object body) {
        return new Reply(status, "application/json; charset=utf-8", body.toString().getBytes(StandardCharsets.UTF_8));
    }

    /** A VPN configuration text of the data file's section kind, named by the file name. */
    private Reply vpnConfig(String kind, String path, String extension) {
        String name = path.substring(kind.length() + 2, path.length() - extension.length());
        String conf = data.object(kind).optString(name, null);
        return conf == null ? text(404, "no such config") : new Reply(200, "text/plain; charset=utf-8", conf.getBytes(StandardCharsets.UTF_8));
    }

    private Reply route(String path, Map<String, String> q, long now) throws Exception {
        if (path.equals("/player_api.php")) return json(200, api.reply(q, now));
        if (path.equals("/xmltv.php")) return xmltv(q, now);
        if (path.equals("/config")) {
            JSONObject config = new JSONObject(data.object("remote_config").toString());
            if (config.optString("server_url").isEmpty()) config.put("server_url", baseUrl());
            if (config.optString("tmdb_base_url").isEmpty()) config.put("tmdb_base_url", baseUrl() + "/tmdb");
            config.put("app_link", api.url(config.optString("app_link")));
            return json(200, config);
        }
        if (path.startsWith("/tmdb/")) return tmdb(path.substring("/tmdb/".length()), q);
        if (path.startsWith("/wireguard/") && path.endsWith(".conf")) return vpnConfig("wireguard", path, ".conf");
        if (path.startsWith("/openvpn/") && path.endsWith(".ovpn")) return vpnConfig("openvpn", path, ".ovpn");
        if (path.startsWith("/images/") && path.endsWith(".png")) return new Reply(200, "image/png", png(path));
        if (path.startsWith("/updates/") && path.endsWith(".apk")) return new Reply(200, "application/vnd.android.package-archive", apk(path));
        return stream(path, now);
    }

    private Reply xmltv(Map<String, String> q, long now) {
        if (data.usableAccount(q.get("username"), q.get("password"), now) == null) return text(401, "unauthorized");
        StringBuilder channels = new StringBuilder(), programmes = new StringBuilder();
        for (JSONObject c : data.list("live_streams")) {
            String id = c.optString("epg_channel_id");
            if (id.isEmpty()) continue;
            channels.append("  <channel id=\"").append(xml(id)).append("\"><display-name>")
                    .append(xml(c.optString("name"))).append("</display-name></channel>\n");
            for (PanelData.Programme p : data.programmes(id, now))
                programmes.append("  <programme start=\"").append(XMLTV_TIME.format(Instant.ofEpochSecond(p.start())))
                        .append("\" stop=\"").append(XMLTV_TIME.format(Instant.ofEpochSecond(p.stop())))
                        .append("\" channel=\"").append(xml(id)).append("\"><title>").append(xml(p.source().optString("title")))
                        .append("</title><desc>").append(xml(p.source().optString("description"))).append("</desc></programme>\n");
        }
        String doc = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<tv generator-info-name=\"panel stand-in\">\n" + channels + programmes + "</tv>\n";
        return new Reply(200, "application/xml; charset=utf-8", doc.getBytes(StandardCharsets.UTF_8));
    }

    private static String xml(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private Reply tmdb(String rest, Map<String, String> q) throws Exception {
        // Any non-empty api_key is accepted here; TMDB itself answers 401 for a key it has not
        // issued.
        if (q.getOrDefault("api_key", "").isEmpty())
            return json(401, new JSONObject().put("status_message", "Invalid API key"));
        if (rest.equals("search/movie")) {
            String query = q.getOrDefault("query", "").toLowerCase(Locale.ROOT);
            JSONArray results = new JSONArray();
            // Results come from the panel's own movies, matched by a case-insensitive substring of
            // the name, and carry only id, title and release_date; TMDB searches its own catalogue
            // and returns more fields per result.
            for (JSONObject m : data.list("movies")) {
                JSONObject info = m.optJSONObject("info");
                if (info != null && m.optString("name").toLowerCase(Locale.ROOT).contains(query))
                    results.put(new JSONObject().put("id", info.optInt("tmdb_id")).put("title", m.optString("name"))
                            .put("release_date", info.optString("releasedate")));
            }
            return json(200, new JSONObject().put("results", results));
        }
        String[] parts = rest.split("/");
        if (parts.length == 3 && parts[0].equals("movie") && parts[2].equals("credits")) {
            // Credits exist only for ids listed under tmdb_cast in the data file; any other movie
            // id gets the 404 below, whereas TMDB has credits for every movie it knows.
            JSONArray cast = data.object("tmdb_cast").optJSONArray(parts[1]);
            if (cast != null) {
                JSONArray out = new JSONArray();
                for (JSONObject c : PanelData.objects(cast))
                    out.put(new JSONObject().put("name", c.optString("name")).put("character", c.optString("character"))
                            .put("profile_path", api.url(c.optString("profile_path"))));
                return json(200, new JSONObject().put("id", Integer.parseInt(parts[1])).put("cast", out));
            }
        }
        return json(404, new JSONObject().put("status_message", "The resource you requested could not be found."));
    }

    /** A tiny 8x8 PNG, its colour derived from the image name. */
    private static byte[] png(String name) throws IOException {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        Color colour = Color.getHSBColor((name.hashCode() & 0xffff) / 65536f, 0.6f, 0.9f);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, colour.getRGB());
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** A small update package: a zip (as an APK is) with one entry naming the file. */
    private static byte[] apk(String name) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The package is a zip holding one text entry, with no manifest, code or signature, so
        // Android cannot install it as an update.
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("update.txt"));
            zip.write(("stand-in update " + name + "\n").getBytes(StandardCharsets.UTF_8));
        }
        return out.toByteArray();
    }

    /**
     * Stream URLs: /{u}/{p}/{id}, /live/{u}/{p}/{id}.ext, /movie/{u}/{p}/{id}.ext, /series/{u}/{p}/{episode}.ext,
     * /timeshift/{u}/{p}/{minutes}/{yyyy-MM-dd:HH-mm}/{id}.ext. Live, movie and episode files are
     * WAV audio (see mediaFile); timeshift and HLS replies are text, not media.
     */
    private Reply stream(String path, long now) {
        String[] s = path.substring(1).split("/", -1);
        String kind;
        int at;
        if (s.length == 3) { kind = "live"; at = 0; }
        else if (s.length == 4 && List.of("live", "movie", "series").contains(s[0])) { kind = s[0]; at = 1; }
        else if (s.length == 6 && s[0].equals("timeshift")) { kind = "timeshift"; at = 1; }
        else return text(404, "not found");
        if (data.usableAccount(s[at], s[at + 1], now) == null) return text(401, "unauthorized");
        String file = s[s.length - 1];
        int dot = file.lastIndexOf('.');
        String id = dot < 0 ? file : file.substring(0, dot), ext = dot < 0 ? "" : file.substring(dot + 1).toLowerCase(Locale.ROOT);
        String what, runtime = null;
        switch (kind) {
            case "movie": {
                JSONObject m = data.find("movies", "stream_id", id);
                if (m == null) return text(404, "no such movie");
                what = "movie " + id + " (" + m.optString("name") + ")";
                runtime = m.optJSONObject("info") == null ? "" : m.optJSONObject("info").optString("duration");
                break;
            }
            case "series": {
                PanelData.Episode e = data.episode(id);
                if (e == null) return text(404, "no such episode");
                what = "episode " + id + " (" + e.data().optString("title") + ")";
                runtime = e.data().optJSONObject("info") == null ? "" : e.data().optJSONObject("info").optString("duration");
                break;
            }
            default: {
                JSONObject c = data.find("live_streams", "stream_id", id);
                if (c == null) return text(404, "no such channel");
                what = "channel " + id + " (" + c.optString("name") + ")";
                if (kind.equals("timeshift")) {
                    if (c.optInt("tv_archive") != 1) return text(404, "no archive for channel " + id);
                    try {
                        long start = LocalDateTime.parse(s[4], SHIFT_START).toEpochSecond(ZoneOffset.UTC);
                        what += " from " + start + " for " + Integer.parseInt(s[3]) + " min";
                    } catch (DateTimeParseException | NumberFormatException e) {
                        return text(400, "bad timeshift duration or start");
                    }
                }
            }
        }
        if (ext.equals("m3u8")) {
            // One 10-second segment, this URL with .ts, is listed; its reply is audio or text, not
            // MPEG-TS video, and the sequence number now / 10 steps every ten seconds.
            String segment = baseUrl() + path.substring(0, path.length() - "m3u8".length()) + "ts";
            String playlist = "#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:10\n#EXT-X-MEDIA-SEQUENCE:" + now / 10
                    + "\n#EXTINF:10.0,\n" + segment + "\n" + (kind.equals("live") ? "" : "#EXT-X-ENDLIST\n");
            return new Reply(200, "application/vnd.apple.mpegurl", playlist.getBytes(StandardCharsets.UTF_8));
        }
        // The type follows the extension, but the body is WAV audio or plain text whatever type it
        // declares, unlike a real panel's streams.
        String type = switch (ext) {
            case "", "ts" -> "video/mp2t";
            case "mp4", "m4v" -> "video/mp4";
            case "mkv" -> "video/x-matroska";
            default -> "application/octet-stream";
        };
        if (runtime != null) return new Reply(200, type, mediaFile(kind, what, runtime), true);
        // A real live channel never ends; here it is one hour of audio, sent unpaced, so the reply
        // arrives at once.
        if (kind.equals("live")) return new Reply(200, type, mediaFile(kind, what, "01:00:00")); // an hour of the channel
        // Timeshift requests get this one line of text instead of archived media; only the archive
        // flag and the start and duration fields are checked.
        return new Reply(200, type, ("stand-in " + kind + " stream: " + what + " at " + now + "\n").getBytes(StandardCharsets.UTF_8));
    }

    /**
     * A movie, episode or live file: a WAV file (A-law, mono, MEDIA_BYTES_PER_SECOND samples a second) that
     * runs for the runtime ("HH:MM:SS"); its samples are its line repeated. A player finds one audio
     * track and the duration in it.
     */
    static byte[] mediaFile(String kind, String what, String runtime) {
        int seconds = 0;
        // Size follows runtime at 64 bytes a second, far below real video. A two-hour movie (7200
        // s) gives 460,800 samples plus the 44-byte header, 460,844 bytes, which the pacing sends
        // in 57 chunks, about 3.5 seconds.
        for (String part : runtime.split(":")) seconds = seconds * 60 + (part.matches("\\d+") ? Integer.parseInt(part) : 0);
        byte[] line = ("stand-in " + kind + " file: " + what + "\n").getBytes(StandardCharsets.UTF_8);
        int samples = Math.max(seconds * MEDIA_BYTES_PER_SECOND, line.length);
        ByteBuffer wav = ByteBuffer.allocate(WAV_HEADER + samples).order(ByteOrder.LITTLE_ENDIAN);
        wav.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(WAV_HEADER - 8 + samples).put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 6).putShort((short) 1).putInt(MEDIA_BYTES_PER_SECOND).putInt(MEDIA_BYTES_PER_SECOND)
                .putShort((short) 1).putShort((short) 8).put("data".getBytes(StandardCharsets.US_ASCII)).putInt(samples);
        for (int i = 0; i < samples; i++) wav.put(line[i % line.length]);
        return wav.array();
    }
}

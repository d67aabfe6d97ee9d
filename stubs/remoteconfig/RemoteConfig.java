/*
 * Unlike Firebase Remote Config, every fetch downloads the values again over plain HTTP, with no
 * cache, no in-app defaults, no minimum fetch interval and no separate activate step, so the
 * callback gets the fetched map directly.
 */
package remoteconfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Stand-in for Firebase Remote Config (not served): fetches the app's configuration, a flat JSON
 * object of string values, from {@link #endpoint} over HTTP on a background thread, and reports
 * the values (or the failure) to the callback on that thread. The stand-in panel server answers
 * it at /config.
 */
public final class RemoteConfig {
    /** The configuration URL; system property remote.config.url, else http://127.0.0.1:8080/config. */
    public static volatile String endpoint = System.getProperty("remote.config.url", "http://127.0.0.1:8080/config");

    public interface Callback {
        void onSuccess(Map<String, String> values);

        void onFailure(Exception e);
    }

    public static void fetch(Callback callback) {
        String url = endpoint;
        Thread thread = new Thread(() -> {
            Map<String, String> values;
            try {
                values = parse(download(url));
            } catch (IOException | JSONException e) {
                callback.onFailure(e);
                return;
            }
            callback.onSuccess(values);
        }, "RemoteConfig");
        thread.start();
    }

    private static String download(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(10000);
        connection.setReadTimeout(10000);
        try {
            int code = connection.getResponseCode();
            if (code != 200) throw new IOException("HTTP " + code + " from " + url);
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
                return new String(out.toByteArray(), StandardCharsets.UTF_8);
            }
        } finally {
            connection.disconnect();
        }
    }

    /** Every value as text, like Firebase's getString. */
    static Map<String, String> parse(String body) throws JSONException {
        JSONObject json = new JSONObject(body);
        Map<String, String> values = new HashMap<>();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            values.put(key, String.valueOf(json.get(key)));
        }
        return values;
    }
}

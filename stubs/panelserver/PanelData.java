// Stand-in for the IPTV provider's panel server, for tests and local runs:
// holds the single data file (panel-data.json) and answers look-ups and credential checks on it.
package panelserver;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class PanelData {
    /** A programme with its real times (epoch seconds), computed from the stored minute offsets. */
    record Programme(int id, JSONObject source, long start, long stop) {}

    /** An episode, the number of the season holding it and its series. */
    record Episode(JSONObject data, int season, JSONObject series) {}

    final JSONObject root;

    PanelData(File file) throws IOException {
        try {
            root = new JSONObject(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8));
        } catch (JSONException e) {
            throw new IOException("bad panel data file " + file + ": " + e.getMessage(), e);
        }
    }

    JSONObject object(String key) {
        JSONObject o = root.optJSONObject(key);
        return o == null ? new JSONObject() : o;
    }

    JSONArray array(String key) {
        JSONArray a = root.optJSONArray(key);
        return a == null ? new JSONArray() : a;
    }

    static List<JSONObject> objects(JSONArray a) {
        List<JSONObject> out = new ArrayList<>();
        if (a != null) for (int i = 0; i < a.length(); i++) if (a.optJSONObject(i) != null) out.add(a.optJSONObject(i));
        return out;
    }

    List<JSONObject> list(String key) {
        return objects(array(key));
    }

    /** The account with exactly this username and password, whatever its status; null if none. */
    JSONObject account(String user, String pass) {
        if (user == null || pass == null) return null;
        for (JSONObject a : list("accounts"))
            if (user.equals(a.optString("username")) && pass.equals(a.optString("password"))) return a;
        return null;
    }

    /** Null when the account never expires. */
    static Long expiry(JSONObject account) {
        return account.isNull("exp_date") ? null : account.optLong("exp_date");
    }

    /** The account if it matches and may use the service now: status Active and not expired; else null. */
    JSONObject usableAccount(String user, String pass, long now) {
        JSONObject a = account(user, pass);
        if (a == null || !"Active".equalsIgnoreCase(a.optString("status"))) return null;
        Long exp = expiry(a);
        return exp == null || exp > now ? a : null;
    }

    /** First object in the array {@code key} whose field {@code idField} equals {@code id} as text. */
    JSONObject find(String key, String idField, String id) {
        if (id == null) return null;
        for (JSONObject o : list(key)) if (id.equals(o.optString(idField))) return o;
        return null;
    }

    /** The episode with this id and the season number holding it, looked up across all series. */
    Episode episode(String id) {
        for (JSONObject s : list("series"))
            for (JSONObject season : objects(s.optJSONArray("seasons")))
                for (JSONObject e : objects(season.optJSONArray("episodes")))
                    if (e.optString("id").equals(id)) return new Episode(e, season.optInt("season_number"), s);
        return null;
    }

    /** Programmes of one EPG channel id, sorted by start; times relative to the start of the current UTC hour. */
    List<Programme> programmes(String channel, long now) {
        List<Programme> out = new ArrayList<>();
        if (channel == null || channel.isEmpty()) return out;
        // Unlike a real guide, whose programmes carry fixed times, each call shifts the stored
        // minute offsets onto the current hour. At now = 7300, hour is 7200 and a start offset of
        // 30 gives 9000, so the schedule moves along with the clock.
        long hour = now - Math.floorMod(now, 3600L);
        List<JSONObject> all = list("programmes");
        for (int i = 0; i < all.size(); i++) {
            JSONObject p = all.get(i);
            if (channel.equals(p.optString("channel")))
                out.add(new Programme(i + 1, p, hour + p.optLong("start") * 60, hour + p.optLong("stop") * 60));
        }
        out.sort(Comparator.comparingLong(Programme::start));
        return out;
    }

    /** "HH:MM:SS" (or "MM:SS", or plain seconds) to seconds; 0 if unreadable. */
    static int seconds(String duration) {
        int total = 0;
        try {
            for (String part : duration.split(":")) total = total * 60 + Integer.parseInt(part.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
        return total;
    }
}

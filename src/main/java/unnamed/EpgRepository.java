/*
 * Manages external XMLTV guide sources and their stored programmes. getSources parses the JSON
 * array fresh on each call and saveSources rewrites the whole array, so add, update and delete
 * each do a read-modify-write under the instance lock. reload downloads and parses a source on the
 * calling thread, then store swaps that source's rows inside one transaction; the lastUpdated
 * stamp is written only after both succeed. getChannels, getPrograms and loadGuideRows only read
 * those rows, and runInBackground queues work on one shared thread so queued tasks run one at a
 * time in submission order.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import com.valvanor.player.Activities.EpgCategoryActivity;
import com.valvanor.player.GetterSetter.EpgSource;
import com.valvanor.player.GetterSetter.LiveEpg;
import com.valvanor.player.GetterSetter.StreamDetailsGetterSetter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

/**
 * External XMLTV guide sources. The source list lives in the "EPG_SOURCES" preferences as JSON;
 * the programmes of each source live in epg.db (EpgDatabase), keyed by source name and XMLTV
 * channel id. Which source and channel a stream uses is in the "EPG_ASSIGNMENTS" preferences,
 * as "epg_<streamId>_source" / "epg_<streamId>_channel".
 */
public final class EpgRepository {
    /** One background thread for downloads and database work. */
    public static final ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Created on first use by getInstance under the class lock, then shared by every caller.
     */
    public static EpgRepository instance;

    public final Context context;
    public final SharedPreferences prefs;
    public final EpgDatabase database;

    public EpgRepository(Context context) {
        // The application context is kept, so the long-lived singleton holds no activity.
        this.context = context.getApplicationContext();
        this.prefs = this.context.getSharedPreferences("EPG_SOURCES", Context.MODE_PRIVATE);
        this.database = EpgDatabase.getInstance(this.context);
    }

    /**
     * The first caller's context builds the instance; later calls ignore their argument.
     */
    public static synchronized EpgRepository getInstance(Context context) {
        if (instance == null) instance = new EpgRepository(context);
        return instance;
    }

    public static void runInBackground(Runnable task) {
        executor.execute(task);
    }

    /** The stored sources in insertion order; a fresh list on every call. */
    public synchronized ArrayList<EpgSource> getSources() {
        ArrayList<EpgSource> list = new ArrayList<>();
        try {
            // A missing key yields an empty array; a malformed string throws, is logged, and the
            // entries read so far (possibly none) are returned.
            JSONArray array = new JSONArray(prefs.getString("sources", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                // optString gives an empty string for an absent field, so no entry carries a null
                // name or url.
                list.add(new EpgSource(o.optString("name"), o.optString("url"), o.optString("lastUpdated")));
            }
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("EPG sources: "), "EpgRepository");
        }
        return list;
    }

    public synchronized void saveSources(List<EpgSource> sources) {
        JSONArray array = new JSONArray();
        try {
            for (EpgSource s : sources) {
                // A JSON error stops the loop, so the array saved below holds only the entries
                // added before it; the write still happens.
                array.put(new JSONObject().put("name", s.getName()).put("url", s.getUrl()).put("lastUpdated", s.getLastUpdated()));
            }
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("EPG sources: "), "EpgRepository");
        }
        // apply writes to disk asynchronously, but the in-memory preferences change at once, so a
        // following getSources reads the new list.
        prefs.edit().putString("sources", array.toString()).apply();
    }

    public synchronized void addSource(EpgSource source) {
        // Names are not checked here: adding a name already present leaves two entries that share
        // the same programme rows.
        ArrayList<EpgSource> sources = getSources();
        sources.add(source);
        saveSources(sources);
    }

    /** Replaces the source named oldName; a renamed source keeps its programmes. */
    public synchronized void updateSource(String oldName, EpgSource source) {
        ArrayList<EpgSource> sources = getSources();
        for (int i = 0; i < sources.size(); i++) {
            // Every entry named oldName is replaced, not only the first.
            if (sources.get(i).getName().equals(oldName)) sources.set(i, source);
        }
        saveSources(sources);
        // Rows are re-keyed only when the name changes, since src is all that ties programmes to a
        // source.
        if (!oldName.equals(source.getName())) {
            ContentValues values = new ContentValues();
            values.put("src", source.getName());
            database.getWritableDatabase().update("programme", values, "src=?", new String[]{oldName});
        }
    }

    public synchronized void deleteSource(EpgSource source) {
        ArrayList<EpgSource> sources = getSources();
        // Walks backwards so that removing an entry does not skip the one after it; every entry
        // with the name is removed.
        for (int i = sources.size() - 1; i >= 0; i--) {
            if (sources.get(i).getName().equals(source.getName())) sources.remove(i);
        }
        saveSources(sources);
        // Programme rows are removed after the list is saved, both under the instance lock.
        database.getWritableDatabase().delete("programme", "src=?", new String[]{source.getName()});
    }

    /**
     * Downloads the source's XMLTV document (gzip when the URL ends in ".gz"), replaces the
     * source's programmes in one transaction and stamps lastUpdated. Blocking; false on failure,
     * leaving the old programmes in place.
     */
    public boolean reload(EpgSource source) {
        // The download and the store run outside the instance lock, so other source edits are not
        // held up; only the stamp below is locked.
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(source.getUrl()).openConnection();
            connection.setConnectTimeout(30000);
            connection.setReadTimeout(120000);
            InputStream in = connection.getInputStream();
            // Gzip is chosen only by the URL suffix, compared in lowercase, so ".GZ" also counts;
            // response headers are not consulted.
            if (source.getUrl().toLowerCase(Locale.US).endsWith(".gz")) in = new GZIPInputStream(in);
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[16384];
            // The whole document is read into memory before parsing.
            for (int n; (n = in.read(buffer)) > 0; ) body.write(buffer, 0, n);
            in.close();
            connection.disconnect();
            HashMap<String, List<LiveEpg>> byChannel = CategoryProcessTask.parseXmltv(body.toString("UTF-8"));
            // A parse or database error goes to the catch, so lastUpdated keeps its old value.
            store(source.getName(), byChannel);
        } catch (Exception e) {
            ErrorLogger.log(e, new StringBuilder("EPG reload failed: "), "EpgRepository");
            return false;
        }
        // The list is read again here, so source edits made during the download are kept.
        synchronized (this) {
            ArrayList<EpgSource> sources = getSources();
            // The stamp is day/month/year hours:minutes in the device's default locale and time
            // zone.
            String now = new SimpleDateFormat("dd/MM/yyyy HH:mm", Locale.getDefault()).format(new Date());
            for (EpgSource s : sources) {
                if (s.getName().equals(source.getName())) s.lastUpdated = now;
            }
            // The caller's object is stamped too, so a screen holding it can show the new value
            // without reading the list again.
            source.lastUpdated = now;
            saveSources(sources);
        }
        return true;
    }

    /** Replaces every programme row of the source with the parsed ones. */
    public void store(String sourceName, Map<String, List<LiveEpg>> byChannel) {
        // The delete and all inserts share one transaction: a throw rolls everything back and the
        // old rows stay.
        SQLiteDatabase db = database.getWritableDatabase();
        // XMLTV times are fourteen digits of local time, a space, then a numeric offset such as
        // +0100.
        SimpleDateFormat xmltvFormat = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        db.beginTransaction();
        try {
            db.delete("programme", "src=?", new String[]{sourceName});
            // The statement is compiled once and rebound for each row.
            SQLiteStatement insert = db.compileStatement("INSERT INTO programme (src, ch, start_ms, stop_ms, start_raw, stop_raw, title, descr) VALUES (?, ?, ?, ?, ?, ?, ?, ?)");
            for (Map.Entry<String, List<LiveEpg>> entry : byChannel.entrySet()) {
                for (LiveEpg p : entry.getValue()) {
                    Date start, stop;
                    try {
                        start = xmltvFormat.parse(p.getStart());
                        stop = xmltvFormat.parse(p.getStop());
                    } catch (Exception unreadable) {
                        // A programme whose start or stop cannot be parsed is skipped rather than
                        // stored.
                        continue;
                    }
                    insert.clearBindings();
                    insert.bindString(1, sourceName);
                    insert.bindString(2, entry.getKey());
                    // Epoch milliseconds allow range queries, and the raw strings keep the
                    // original offset for readers that reparse them.
                    insert.bindLong(3, start.getTime());
                    insert.bindLong(4, stop.getTime());
                    insert.bindString(5, p.getStart());
                    insert.bindString(6, p.getStop());
                    // A null title or description is stored as an empty string, because bindString
                    // rejects null.
                    insert.bindString(7, p.getTitle() == null ? "" : p.getTitle());
                    insert.bindString(8, p.getDesc() == null ? "" : p.getDesc());
                    insert.executeInsert();
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /** The distinct XMLTV channel ids stored for a source, sorted. */
    public ArrayList<String> getChannels(String sourceName) {
        ArrayList<String> channels = new ArrayList<>();
        // DISTINCT with ORDER BY returns each channel id once, in text order.
        Cursor cursor = database.getReadableDatabase().rawQuery("SELECT DISTINCT ch FROM programme WHERE src=? ORDER BY ch", new String[]{sourceName});
        try {
            while (cursor.moveToNext()) channels.add(cursor.getString(0));
        } finally {
            cursor.close();
        }
        return channels;
    }

    /** All stored programmes of one channel of a source, by start time. */
    public ArrayList getPrograms(String sourceName, String channelId) {
        return database.queryPrograms("src=? AND ch=?", new String[]{sourceName, channelId}, null);
    }

    /**
     * The guide rows of one channel, built as EpgCategoryActivity builds them from the XMLTV
     * cache: day label "MMM dd" and time label in the account's time zone, whole minutes, the
     * now flag and the timeshift start.
     */
    public ArrayList loadGuideRows(Context context, String sourceName, String channelId) {
        ArrayList rows = new ArrayList();
        // Read once, so every row's now flag uses the same instant.
        Date now = new Date();
        TimeZone tz = AccountPrefs.getTimeZone(context);
        DateFormat input = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        // The time-label pattern comes from the settings and uses the default locale, while the
        // parser is fixed to the US locale.
        DateFormat timeFormat = new SimpleDateFormat(AppState.getTimeFormat(context));
        timeFormat.setTimeZone(tz);
        SimpleDateFormat dayFormat = new SimpleDateFormat("MMM dd");
        dayFormat.setTimeZone(tz);
        // The timeshift start uses the device's default zone, not the account zone used for the
        // labels.
        SimpleDateFormat shiftFormat = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
        for (Object o : getPrograms(sourceName, channelId)) {
            // Times are reparsed from the raw strings rather than taken from the stored
            // milliseconds.
            EpgProgram p = (EpgProgram) o;
            try {
                Date start = input.parse(p.startRaw);
                Date stop = input.parse(p.stopRaw);
                // The comparisons are strict: a programme that starts exactly now is not flagged.
                String nowFlag = now.after(start) && now.before(stop) ? "1" : "0";
                rows.add(new StreamDetailsGetterSetter(0, p.title, p.description, dayFormat.format(start),
                        timeFormat.format(start) + " - " + timeFormat.format(stop), nowFlag,
                        EpgCategoryActivity.durationMinutes(start, stop), shiftFormat.format(start)));
            } catch (Exception unreadable) {
                // A row whose times cannot be read is left out.
            }
        }
        return rows;
    }

    /** Forgets the stream's source and channel assignment. */
    public void clearAssignment(int streamId) {
        // Only this stream's two keys are removed; other streams keep their assignments.
        context.getSharedPreferences("EPG_ASSIGNMENTS", Context.MODE_PRIVATE).edit()
                .remove("epg_" + streamId + "_source").remove("epg_" + streamId + "_channel").apply();
    }
}

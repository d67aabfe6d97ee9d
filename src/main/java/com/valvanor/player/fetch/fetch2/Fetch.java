/*
 * Keeps every download in an in-memory LinkedHashMap mirrored row by row in SQLite, and runs each
 * transfer as a task on a fixed thread pool. Public calls such as pause, cancel and retry only
 * change an entry's status under this object's lock and save it; a running worker notices at its
 * next read and stops. Each transfer attempt takes a fresh token in runs, so only the newest
 * attempt may record progress or finish the entry. Every event is posted to the main thread with a
 * copy of the entry taken under the lock.
 */
package com.valvanor.player.fetch.fetch2;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.DownloadError;
import unnamed.DownloadListener;
import unnamed.DownloadResult;
import unnamed.DownloadStatus;
import unnamed.DownloadBlock;
import unnamed.ResultCallback;

/**
 * The app's download manager: HTTP downloads to files, at most getDownloadConcurrentLimit at a
 * time, resumed with a Range request after a pause or a restart of the app. The list is kept in
 * the SQLite table "downloads" of fetch.db. Listener calls and callbacks run on the main thread.
 */
public class Fetch {
    /**
     * One instance per process, since all of them would share the one download list; later calls
     * return it and ignore their configuration.
     */
    public static final class Impl {
        private static Fetch instance;

        public static synchronized Fetch getInstance(FetchConfiguration configuration) {
            if (instance == null) instance = new Fetch(configuration);
            return instance;
        }
    }

    /**
     * Delegates to Impl, so both names return the same single instance.
     */
    public static final class Impl_2 {
        public static Fetch getInstance(FetchConfiguration configuration) {
            return Impl.getInstance(configuration);
        }
    }

    public final FetchConfiguration configuration;
    public final Downloader downloader;
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final ExecutorService workers;
    public final SQLiteDatabase db;
    /**
     * Guarded by this Fetch's monitor. Insertion order makes getDownloads list entries oldest
     * first, and enqueue's remove-then-put moves a replaced entry to the end.
     */
    public final LinkedHashMap<Integer, DownloadInfo> downloads = new LinkedHashMap<>();
    /**
     * A synchronized list so listeners can be added from any thread; listenerCopy iterates a
     * snapshot, so a listener that removes itself during a callback does not break the loop.
     */
    public final List<DownloadListener> listeners = Collections.synchronizedList(new ArrayList<DownloadListener>());
    /** Download id → token of the transfer that owns it; an older transfer (paused, then resumed) stops. */
    final HashMap<Integer, Object> runs = new HashMap<>();

    Fetch(FetchConfiguration configuration) {
        this.configuration = configuration;
        this.downloader = configuration.httpDownloader != null ? configuration.httpDownloader : new HttpUrlConnectionDownloader();
        // The pool size caps simultaneous transfers, and a limit of 0 or less still gets one
        // thread; tasks beyond the cap wait in the pool's queue while their entries stay QUEUED.
        this.workers = Executors.newFixedThreadPool(Math.max(1, configuration.concurrentLimit));
        // The table is created only when the database file is first made; the version stays 1 and
        // onUpgrade does nothing.
        this.db = new SQLiteOpenHelper(configuration.appContext, "fetch.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE downloads (id INTEGER PRIMARY KEY, url TEXT, file TEXT, status TEXT,"
                        + " downloaded INTEGER, total INTEGER, error TEXT, created INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        // Rows come back ordered by created, so the map, and with it getDownloads, starts with the
        // oldest entry.
        Cursor c = db.query("downloads", null, null, null, null, null, "created");
        try {
            while (c.moveToNext()) {
                DownloadInfo d = new DownloadInfo();
                d.id = c.getInt(c.getColumnIndexOrThrow("id"));
                d.url = c.getString(c.getColumnIndexOrThrow("url"));
                d.file = c.getString(c.getColumnIndexOrThrow("file"));
                // Status and error are stored as enum names, so renaming an enum constant makes
                // valueOf throw here for rows saved earlier.
                d.status = DownloadStatus.valueOf(c.getString(c.getColumnIndexOrThrow("status")));
                d.downloaded = c.getLong(c.getColumnIndexOrThrow("downloaded"));
                d.total = c.getLong(c.getColumnIndexOrThrow("total"));
                d.error = DownloadError.valueOf(c.getString(c.getColumnIndexOrThrow("error")));
                d.created = c.getLong(c.getColumnIndexOrThrow("created"));
                downloads.put(d.id, d);
            }
        } finally {
            c.close();
        }
        // Transfers cut off by the end of the last process continue where they stopped.
        for (DownloadInfo d : downloads.values()) {
            // PAUSED, COMPLETED, FAILED and CANCELLED entries keep their state; only unfinished
            // ones are queued again.
            if (d.status == DownloadStatus.DOWNLOADING || d.status == DownloadStatus.QUEUED) {
                d.status = DownloadStatus.QUEUED;
                save(d);
                submit(d.id);
            }
        }
    }

    public void addListener(DownloadListener listener) {
        listeners.add(listener);
    }

    public void removeListener(DownloadListener listener) {
        listeners.remove(listener);
    }

    /** Hands a copy of the whole list (List of Download) to callback. */
    public void getDownloads(final ResultCallback callback) {
        // The copies are made under the lock, so the callback gets a consistent list even while
        // workers update entries.
        final ArrayList<DownloadInfo> list = new ArrayList<>();
        synchronized (this) {
            for (DownloadInfo d : downloads.values()) list.add(d.copy());
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(list);
            }
        });
    }

    /**
     * Queues request. An entry for the same url and file is replaced and downloaded again.
     * onEnqueued gets the request, onError a DownloadError when the folder cannot be created.
     */
    public void enqueue(final DownloadResult request, final ResultCallback onEnqueued, final ResultCallback onError) {
        // The folder is made first; if that fails, DownloadError.FILE goes to onError and nothing
        // is stored or queued.
        File parent = new File(request.file).getParentFile();
        if (parent != null && !parent.isDirectory() && !parent.mkdirs()) {
            deliver(onError, DownloadError.FILE);
            return;
        }
        DownloadInfo d = new DownloadInfo();
        // Replacement is keyed by request.getId(), so the entry replaced is whichever one already
        // has this id.
        d.id = request.getId();
        d.url = request.url;
        d.file = request.file;
        d.created = System.currentTimeMillis();
        // Any earlier file is deleted, so the worker finds no bytes to resume from and starts at
        // byte 0.
        new File(d.file).delete();
        synchronized (this) {
            // Removing before putting moves the entry to the end of the insertion order instead of
            // keeping its old slot.
            downloads.remove(d.id);
            downloads.put(d.id, d);
            save(d);
        }
        log("queued " + d.url + " -> " + d.file);
        final DownloadInfo snapshot = d.copy();
        // Network state is checked once, here, and the download is submitted whether or not a
        // network is up.
        final boolean waiting = !networkAvailable();
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                // Every listener gets onAdded, onQueued and onWaitingNetwork in that order before
                // the next listener is called.
                for (DownloadListener l : listenerCopy()) {
                    l.onAdded(snapshot);
                    l.onQueued(snapshot);
                    l.onWaitingNetwork(snapshot, waiting);
                }
            }
        });
        submit(d.id);
        // onEnqueued is posted after the task is submitted, so the transfer may already be running
        // when it arrives.
        deliver(onEnqueued, request);
    }

    public void pause(int id) {
        // Only QUEUED or DOWNLOADING entries pause. A running worker sees PAUSED at its next read,
        // saves the bytes reached and returns, leaving the partial file for resume.
        DownloadInfo d = change(id, DownloadStatus.PAUSED, DownloadStatus.QUEUED, DownloadStatus.DOWNLOADING);
        if (d != null) notify(d, EVENT_PAUSED);
    }

    /** Continues a paused download. */
    public void resume(int id) {
        // Resuming only queues the entry again; the new worker continues from the file's current
        // length with a Range request.
        DownloadInfo d = change(id, DownloadStatus.QUEUED, DownloadStatus.PAUSED);
        if (d != null) {
            notify(d, EVENT_RESUMED);
            submit(id);
        }
    }

    public void cancel(int id) {
        // The partial file stays on disk, so a later retry continues from it.
        DownloadInfo d = change(id, DownloadStatus.CANCELLED, DownloadStatus.QUEUED, DownloadStatus.DOWNLOADING, DownloadStatus.PAUSED);
        if (d != null) notify(d, EVENT_CANCELLED);
    }

    /** Continues a failed or cancelled download from where it stopped. */
    public void retry(int id) {
        // The same resume path as resume, but for FAILED or CANCELLED entries, and listeners get
        // onQueued rather than onResumed.
        DownloadInfo d = change(id, DownloadStatus.QUEUED, DownloadStatus.FAILED, DownloadStatus.CANCELLED);
        if (d != null) {
            notify(d, EVENT_QUEUED);
            submit(id);
        }
    }

    /** Downloads the file again from its first byte. */
    public void restart(int id) {
        DownloadInfo d;
        synchronized (this) {
            d = downloads.get(id);
            // A DOWNLOADING entry is left alone because its worker still has the file open; any
            // other state, COMPLETED included, starts over.
            if (d == null || d.status == DownloadStatus.DOWNLOADING) return;
            d.status = DownloadStatus.QUEUED;
            d.downloaded = 0L;
            d.error = DownloadError.NONE;
            // Deleting the file under the lock makes the next worker compute a resume point of 0.
            new File(d.file).delete();
            save(d);
            d = d.copy();
        }
        notify(d, EVENT_QUEUED);
        submit(id);
    }

    /** Takes the entry off the list; the file stays. */
    public void remove(int id) {
        DownloadInfo d;
        synchronized (this) {
            // Once the entry leaves the map, a running worker stops at its next read without
            // saving, and progress and finish ignore it.
            d = downloads.remove(id);
            if (d == null) return;
            db.delete("downloads", "id = ?", new String[]{String.valueOf(id)});
        }
        log("removed " + d.file);
        notify(d.copy(), EVENT_REMOVED);
    }

    /** Takes the entry off the list and deletes its file. */
    public void delete(int id) {
        String file;
        synchronized (this) {
            DownloadInfo d = downloads.get(id);
            if (d == null) return;
            file = d.file;
        }
        // remove notifies the listeners before the file itself is deleted.
        remove(id);
        new File(file).delete();
    }

    // ---- worker ----

    void submit(final int id) {
        // Every call queues a separate task; extra tasks do nothing, since only the first to find
        // the entry QUEUED proceeds.
        workers.execute(new Runnable() {
            @Override
            public void run() {
                download(id);
            }
        });
    }

    void download(int id) {
        // A fresh token per attempt; comparing runs.get(id) with it tells whether a later attempt
        // has taken this download over.
        final Object run = new Object();
        DownloadInfo d;
        synchronized (this) {
            d = downloads.get(id);
            // A task whose entry was paused, cancelled or removed while it waited in the pool
            // returns without notifying anyone.
            if (d == null || d.status != DownloadStatus.QUEUED) return;
            d.status = DownloadStatus.DOWNLOADING;
            runs.put(id, run);
            d.error = DownloadError.NONE;
            save(d);
        }
        log("started " + d.url);
        File file = new File(d.file);
        // The resume point is the file's current length: a file holding 4096 bytes asks for bytes
        // from 4096 on.
        long from = file.exists() ? file.length() : 0L;
        final DownloadInfo started = snapshot(d);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                List<DownloadBlock> blocks = Collections.singletonList(new DownloadBlock(started.id, 0L, started.total, started.downloaded));
                for (DownloadListener l : listenerCopy()) {
                    l.onStarted(started);
                    l.onDownloadBlockUpdated(started, blocks, 1);
                }
            }
        });
        HttpURLConnection connection = null;
        InputStream in = null;
        FileOutputStream out = null;
        // error records what a thrown IOException means: NETWORK by default, HTTP for a bad
        // status, and FILE only while the output file is opened or written.
        DownloadError error = DownloadError.NETWORK;
        try {
            connection = downloader.connect(d.url, from);
            int code = connection.getResponseCode();
            // A 416 with no resume point is not treated as complete and fails as an ordinary HTTP
            // error below.
            if (code == 416 && from > 0) {
                // The file already holds every byte.
                synchronized (this) {
                    // If a newer attempt owns the download, this one leaves without touching the
                    // entry or telling the listeners.
                    if (runs.get(id) != run) return;
                    d.downloaded = from;
                    d.total = from;
                }
                finish(d, run, DownloadStatus.COMPLETED, DownloadError.NONE, null);
                return;
            }
            if (code < 200 || code >= 300) {
                error = DownloadError.HTTP;
                throw new IOException("HTTP " + code);
            }
            // Only 206 means the server honoured the Range. For any other 2xx the whole body comes
            // again, so from drops to 0 and the output opens without append, truncating the file.
            boolean append = code == 206;
            if (!append) from = 0L;
            long length = connection.getContentLengthLong();
            in = connection.getInputStream();
            synchronized (this) {
                // A newer transfer of this download (paused, then resumed) owns the file now.
                if (runs.get(id) != run) return;
                d.downloaded = from;
                // The total is the resume point plus the remaining length: 4096 bytes present and
                // a Content-Length of 6000 give 10096; an unknown length (-1) keeps the total at
                // -1.
                d.total = length < 0 ? -1L : from + length;
                error = DownloadError.FILE;
                out = new FileOutputStream(file, append);
                error = DownloadError.NETWORK;
            }
            byte[] buffer = new byte[16 * 1024];
            long interval = configuration.progressReportingIntervalMillis;
            long lastReport = System.currentTimeMillis();
            long lastBytes = from;
            int n;
            while ((n = in.read(buffer)) != -1) {
                synchronized (this) {
                    // Paused, cancelled, removed or taken over by a newer transfer meanwhile: stop
                    // without writing; that call told the listeners.
                    if (d.status != DownloadStatus.DOWNLOADING || downloads.get(id) != d || runs.get(id) != run) {
                        // A paused or cancelled entry that this attempt still owns saves the bytes
                        // reached so far; a removed or taken-over entry is not saved.
                        if (downloads.get(id) == d && runs.get(id) == run) save(d);
                        return;
                    }
                    error = DownloadError.FILE;
                    // Writing under the same lock as the status check means a pause, cancel or
                    // remove can never fall between the check and the write.
                    out.write(buffer, 0, n);
                    error = DownloadError.NETWORK;
                    d.downloaded += n;
                }
                long now = System.currentTimeMillis();
                // Progress is reported at most once per interval, counted from the previous
                // report.
                if (now - lastReport >= interval) {
                    // Speed is the bytes since the last report over the elapsed milliseconds:
                    // 512000 bytes in 1000 ms gives 512000 bytes per second. max(1, …) keeps the
                    // divisor nonzero.
                    long bytesPerSecond = (d.downloaded - lastBytes) * 1000L / Math.max(1L, now - lastReport);
                    // ETA is in milliseconds, the remaining bytes over the speed: 1024000 bytes
                    // left at 512000 per second gives 2000. It is -1 when the total or the speed
                    // is unknown.
                    long eta = d.total > 0 && bytesPerSecond > 0 ? (d.total - d.downloaded) * 1000L / bytesPerSecond : -1L;
                    lastReport = now;
                    lastBytes = d.downloaded;
                    progress(d, eta, bytesPerSecond);
                }
            }
            out.flush();
            synchronized (this) {
                // Without a Content-Length, the final byte count becomes the total, so getProgress
                // reports 100 rather than -1.
                if (d.total < 0) d.total = d.downloaded;
            }
            finish(d, run, DownloadStatus.COMPLETED, DownloadError.NONE, null);
        } catch (IOException e) {
            // The failure goes out with whichever error kind was set at the step that threw.
            finish(d, run, DownloadStatus.FAILED, error, e);
        } finally {
            try {
                if (out != null) out.close();
                if (in != null) in.close();
            } catch (IOException ignored) {
            }
            if (connection != null) connection.disconnect();
        }
    }

    void progress(DownloadInfo d, final long eta, final long bytesPerSecond) {
        final DownloadInfo s;
        synchronized (this) {
            // Only the entry still in the map is saved and reported, so a removed download gets no
            // further progress. Each listener sees one block spanning the whole file.
            if (downloads.get(d.id) != d) return;
            save(d);
            s = d.copy();
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                DownloadBlock block = new DownloadBlock(s.id, 0L, s.total, s.downloaded);
                for (DownloadListener l : listenerCopy()) {
                    l.onProgress(s, eta, bytesPerSecond);
                    l.onBlockChanged(s, block, 1);
                }
            }
        });
    }

    void finish(DownloadInfo d, Object run, DownloadStatus status, final DownloadError error, final Exception e) {
        final DownloadInfo s;
        synchronized (this) {
            // These three checks make finish do nothing unless this attempt still owns a running
            // entry, so a pause or cancel that raced the last read keeps its status and no
            // completion or error is reported.
            if (downloads.get(d.id) != d || d.status != DownloadStatus.DOWNLOADING || runs.get(d.id) != run) return;
            d.status = status;
            d.error = error;
            save(d);
            s = d.copy();
        }
        log(status + " " + d.file + (e == null ? "" : " (" + e + ")"));
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : listenerCopy()) {
                    // The choice reads the copy s, not d, because d may change once the lock is
                    // released.
                    if (s.status == DownloadStatus.COMPLETED) {
                        l.onCompleted(s);
                    } else {
                        l.onError(s, error, e);
                    }
                }
            }
        });
    }

    // ---- helpers ----

    static final int EVENT_PAUSED = 0, EVENT_RESUMED = 1, EVENT_CANCELLED = 2, EVENT_QUEUED = 3, EVENT_REMOVED = 4;

    /** Moves the entry to status when it is in one of from; returns a copy, or null. */
    synchronized DownloadInfo change(int id, DownloadStatus status, DownloadStatus... from) {
        DownloadInfo d = downloads.get(id);
        if (d == null) return null;
        // The first matching from state wins, and every transition clears the error: retrying a
        // FAILED download drops its HTTP error.
        for (DownloadStatus f : from) {
            if (d.status == f) {
                d.status = status;
                d.error = DownloadError.NONE;
                save(d);
                log(status + " " + d.file);
                return d.copy();
            }
        }
        return null;
    }

    /**
     * Passes one event kind to every listener on the main thread; callers hand in copies, so
     * listeners never see the live entry.
     */
    void notify(final DownloadInfo d, final int event) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (DownloadListener l : listenerCopy()) {
                    switch (event) {
                        case EVENT_PAUSED:
                            l.onPaused(d);
                            break;
                        case EVENT_RESUMED:
                            l.onResumed(d);
                            break;
                        case EVENT_CANCELLED:
                            l.onCancelled(d);
                            break;
                        case EVENT_QUEUED:
                            l.onQueued(d);
                            break;
                        // The default branch covers EVENT_REMOVED and any other value.
                        default:
                            l.onRemoved(d);
                    }
                }
            }
        });
    }

    /**
     * Taking the copy under the lock keeps it consistent with a concurrent change.
     */
    synchronized DownloadInfo snapshot(DownloadInfo d) {
        return d.copy();
    }

    void save(DownloadInfo d) {
        ContentValues v = new ContentValues();
        v.put("id", d.id);
        v.put("url", d.url);
        v.put("file", d.file);
        v.put("status", d.status.name());
        v.put("downloaded", d.downloaded);
        v.put("total", d.total);
        v.put("error", d.error.name());
        v.put("created", d.created);
        // CONFLICT_REPLACE on the primary key makes this an upsert: the first save creates the row
        // and later saves overwrite it. Every caller holds the lock, except the constructor, which
        // runs before the instance is shared.
        db.insertWithOnConflict("downloads", null, v, SQLiteDatabase.CONFLICT_REPLACE);
    }

    void deliver(final ResultCallback callback, final Object result) {
        // A null callback is allowed and simply skipped.
        if (callback == null) return;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                callback.onResult(result);
            }
        });
    }

    List<DownloadListener> listenerCopy() {
        // Copying under the list's own lock is needed, since iterating a synchronized list is not
        // atomic.
        synchronized (listeners) {
            return new ArrayList<>(listeners);
        }
    }

    boolean networkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) configuration.appContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        // A missing connectivity service and a missing or unconnected active network all count as
        // offline.
        return info != null && info.isConnected();
    }

    void log(String message) {
        if (configuration.loggingEnabled) Log.d("Fetch", message);
    }
}

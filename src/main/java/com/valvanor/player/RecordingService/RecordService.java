/*
 * Runs one background thread per service instance that appends the HTTP response body of url to
 * file. onStartCommand starts that thread only once, the volatile stopped flag set in onDestroy
 * ends the copy loop at the next read, and the thread calls stopSelf when record returns for any
 * reason.
 */
package com.valvanor.player.RecordingService;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Records a live stream to a file: started with the extras "url" and "file", it copies the
 * stream until it is stopped or the stream ends. The live screen only checks whether it runs.
 */
public class RecordService extends Service {
    volatile boolean stopped;
    Thread worker;

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        final String url = intent == null ? null : intent.getStringExtra("url");
        final String file = intent == null ? null : intent.getStringExtra("file");
        // A start missing either extra, or one arriving while a recording runs, is ignored;
        // START_NOT_STICKY means the system does not restart a recording whose process was killed.
        if (url == null || file == null || worker != null) {
            return START_NOT_STICKY;
        }
        worker = new Thread(new Runnable() {
            @Override
            public void run() {
                record(url, file);
                stopSelf();
            }
        });
        worker.start();
        return START_NOT_STICKY;
    }

    void record(String url, String file) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(8000);
            connection.setReadTimeout(60000);
            // The file opens in append mode, so recording again to an existing name adds to its
            // end instead of replacing it.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file, true)) {
                byte[] buffer = new byte[65536];
                // The loop ends on a stop request, at end of stream (-1), or on a read of 0 bytes;
                // a read that blocks longer than 60000 ms throws instead.
                for (int n; !stopped && (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                connection.disconnect();
            }
        } catch (Exception e) {
            Log.w("RecordService", "recording stopped: " + e);
        }
    }

    @Override
    public void onDestroy() {
        stopped = true;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}

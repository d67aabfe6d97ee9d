/*
 * Builds a summary screen of downloads that refreshes each time the activity resumes. onResume
 * asks FileOpener's download manager for the list, with this activity as the ResultCallback.
 * onResult moves the counting to a background thread because it reads file sizes, and summarize
 * hands all totals to DownloadsSummaryUpdater on the UI thread. The four clickable areas share
 * DownloadsClickListener and are told apart by codes 0 to 3.
 */
package com.valvanor.player.Activities;

import android.os.Bundle;
import android.widget.TextView;

import com.jazzi.tv.R;
import com.valvanor.player.utility.BaseActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import unnamed.Download;
import unnamed.DownloadStatus;
import unnamed.DownloadsClickListener;
import unnamed.DownloadsSummaryUpdater;
import unnamed.FileOpener;
import unnamed.ResultCallback;

/**
 * The downloads hub: downloaded movies and series with their sizes, running downloads, and where
 * the files are kept. The cards open DownloadedMoviesActivity / DownloadedSeriesActivity.
 */
public class DownloadsActivity extends BaseActivity implements ResultCallback {
    public static final int DEFAULT_POSITION = 0;

    public TextView videosSummaryText;
    public TextView seriesSummaryText;
    public TextView activeDownloadsText;
    public TextView activeTransfersText;
    public TextView storageNoticeText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_downloads);
        videosSummaryText = findViewById(R.id.downloads_videos_summary);
        seriesSummaryText = findViewById(R.id.downloads_series_summary);
        activeDownloadsText = findViewById(R.id.downloads_active_movies);
        activeTransfersText = findViewById(R.id.downloads_active_series);
        storageNoticeText = findViewById(R.id.downloads_storage_notice);
        findViewById(R.id.btn_downloads_back).setOnClickListener(new DownloadsClickListener(this, 0));
        findViewById(R.id.downloads_storage_row).setOnClickListener(new DownloadsClickListener(this, 1));
        findViewById(R.id.card_downloaded_movies).setOnClickListener(new DownloadsClickListener(this, 2));
        findViewById(R.id.card_downloaded_series).setOnClickListener(new DownloadsClickListener(this, 3));
    }

    @Override
    protected void onResume() {
        super.onResume();
        ((TextView) findViewById(R.id.downloads_storage_path)).setText(FileOpener.getStorageDirectory(this).getAbsolutePath());
        // Runs on every resume, so counts and sizes reflect downloads that finished or were
        // deleted while the screen was hidden.
        FileOpener.fetch(this).getDownloads(this);
    }

    /** The download list arrived: totals are worked out off the main thread (file sizes). */
    @Override
    public void onResult(final Object result) {
        // A new named thread is started per result, so the file-system calls stay off the main
        // thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                summarize((List) result);
            }
        }, "downloads-summary").start();
    }

    void summarize(List list) {
        ArrayList videos = new ArrayList();
        LinkedHashSet<String> series = new LinkedHashSet<>();
        long videosBytes = 0L;
        long episodesBytes = 0L;
        int episodes = 0;
        int activeMovies = 0;
        int activeEpisodes = 0;
        for (Object o : list) {
            Download d = (Download) o;
            boolean episode = FileOpener.isEpisode(d.getFile());
            DownloadStatus status = d.getStatus();
            if (status == DownloadStatus.COMPLETED) {
                File file = new File(d.getFile());
                // A completed entry whose file is gone from disk is left out of both the counts
                // and the sizes.
                if (!file.isFile()) continue;
                if (episode) {
                    // The set keeps one entry per series name, in first-seen order, while episodes
                    // counts every file. Three episodes of one show give a series size of 1 and an
                    // episodes count of 3.
                    series.add(FileOpener.seriesName(d.getFile()));
                    episodes++;
                    episodesBytes += file.length();
                } else {
                    videos.add(d);
                    videosBytes += file.length();
                }
            } else if (status == DownloadStatus.QUEUED || status == DownloadStatus.DOWNLOADING || status == DownloadStatus.PAUSED) {
                if (episode) activeEpisodes++;
                else activeMovies++;
            }
        }
        File legacy = FileOpener.getLegacyDownloadDir(this);
        String[] legacyFiles = legacy.list();
        // Legacy storage is flagged only when the old folder differs from the current one and
        // holds at least one entry. list() returns null when the folder is missing or unreadable,
        // and that counts as empty.
        boolean legacyStorage = !legacy.equals(FileOpener.getStorageDirectory(this)) && legacyFiles != null && legacyFiles.length > 0;
        // The series set is copied into a list, and every total reaches the UI thread in a single
        // runnable.
        runOnUiThread(new DownloadsSummaryUpdater(this, videos, videosBytes, new ArrayList<>(series), episodes, episodesBytes,
                activeMovies, activeEpisodes, legacyStorage));
    }
}

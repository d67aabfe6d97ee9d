/*
 * Collects the download client's settings in a Builder and freezes them into final fields when
 * build() is called. The constructor copies each builder field once, so later changes to the
 * builder do not reach a configuration already built. Defaults are one concurrent download, a 2000
 * ms progress interval, logging off and no downloader.
 */
package com.valvanor.player.fetch.fetch2;

import android.content.Context;

/** The settings of the Fetch download client; made with Builder. */
public final class FetchConfiguration {
    public final Context appContext;
    public final boolean loggingEnabled;
    public final int concurrentLimit;
    public final long progressReportingIntervalMillis;
    /** Opens the download connections; null means HttpUrlConnectionDownloader. */
    public final Downloader httpDownloader;

    FetchConfiguration(Builder builder) {
        appContext = builder.appContext;
        loggingEnabled = builder.loggingEnabled;
        concurrentLimit = builder.concurrentLimit;
        progressReportingIntervalMillis = builder.progressReportingIntervalMillis;
        httpDownloader = builder.httpDownloader;
    }

    public static final class Builder {
        final Context appContext;
        boolean loggingEnabled;
        /**
         * Stored as given, because build() does not check it, so zero or a negative value passes
         * through unchanged.
         */
        int concurrentLimit = 1;
        long progressReportingIntervalMillis = 2000;
        Downloader httpDownloader;

        public Builder(Context context) {
            // Keeps the application context rather than the given one, so the configuration does
            // not hold on to an activity.
            appContext = context.getApplicationContext();
        }

        public Builder enableLogging(boolean enabled) {
            loggingEnabled = enabled;
            return this;
        }

        /** How many downloads run at the same time. */
        public Builder setDownloadConcurrentLimit(int limit) {
            concurrentLimit = limit;
            return this;
        }

        /** How often a running download reports its progress. */
        public Builder setProgressReportingInterval(long intervalMillis) {
            progressReportingIntervalMillis = intervalMillis;
            return this;
        }

        public Builder setHttpDownloader(Downloader downloader) {
            httpDownloader = downloader;
            return this;
        }

        public FetchConfiguration build() {
            return new FetchConfiguration(this);
        }
    }
}

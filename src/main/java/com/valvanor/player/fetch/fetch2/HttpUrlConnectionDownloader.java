/*
 * Opens an unconnected HttpURLConnection for a URL with 20 s connect and 30 s read timeouts, and
 * asks to resume from a byte offset when one is given.
 */
package com.valvanor.player.fetch.fetch2;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/** The default Downloader: a plain HttpURLConnection that follows redirects. */
public class HttpUrlConnectionDownloader implements Downloader {
    @Override
    public HttpURLConnection connect(String url, long fromByte) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(20000);
        connection.setReadTimeout(30000);
        connection.setInstanceFollowRedirects(true);
        // Zero or less means start at the beginning, while 1500 sends Range: bytes=1500- for the
        // rest of the file.
        if (fromByte > 0) {
            connection.setRequestProperty("Range", "bytes=" + fromByte + "-");
        }
        return connection;
    }
}

package com.valvanor.player.fetch.fetch2;

import java.io.IOException;
import java.net.HttpURLConnection;

/** Opens the HTTP connection of a download (FetchConfiguration.Builder.setHttpDownloader). */
public interface Downloader {
    /** A connection for url that asks for the bytes from fromByte on (a Range header when > 0). */
    HttpURLConnection connect(String url, long fromByte) throws IOException;
}

/*
 * Holds what one update download shares across threads: the app context, a main-looper handler for
 * posting UI steps, and a volatile cancel flag that the dialog's Cancel sets and the download loop
 * polls. The static helpers open an HTTP connection with redirects and timeouts set, check that a
 * downloaded file begins with the zip local-header signature, and close streams while swallowing
 * close errors.
 */
package unnamed;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/** State and helpers of one update download (see UpdateDownloader). */
public final class UpdateHelper {
    public final Context context;
    /** Main-thread handler for the UI steps. */
    public final Handler handler = new Handler(Looper.getMainLooper());
    /** Set by the progress dialog's Cancel; the download loop stops at the next block. */
    public volatile boolean cancelled;

    public UpdateHelper(Context context) {
        // Keeps the application context rather than the one passed in, so a helper that outlives
        // an Activity does not hold on to it.
        this.context = context.getApplicationContext();
    }

    public static HttpURLConnection openConnection(String url) throws IOException {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        conn.setInstanceFollowRedirects(true);
        // Allows 15 s to connect and 30 s per read. A stalled read throws SocketTimeoutException,
        // which is an IOException the caller must handle.
        conn.setConnectTimeout(15000);
        conn.setReadTimeout(30000);
        return conn;
    }

    /** An APK is a zip file: it starts with "PK\3\4". */
    public static boolean isApk(File file) {
        byte[] head = new byte[4];
        try (InputStream in = new FileInputStream(file)) {
            // A file shorter than 4 bytes counts as not an APK, and so does a read that returns
            // fewer than 4 bytes. A missing or unreadable file also gives false through the catch.
            return in.read(head) == 4 && head[0] == 'P' && head[1] == 'K' && head[2] == 3 && head[3] == 4;
        } catch (IOException e) {
            return false;
        }
    }

    public static void closeQuietly(Closeable c) {
        if (c == null) return;
        try {
            c.close();
        } catch (IOException ignored) {
        }
    }
}

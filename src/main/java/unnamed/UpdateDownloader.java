/*
 * Runs on a worker thread: it streams the update APK from a URL into a fixed file under the app's
 * external files directory and reports progress to the UI through helper.handler. When the
 * download finishes, it checks that the file is an APK and posts an InstallTask; an invalid file
 * or any failure deletes the file and posts a matching result task. The helper's cancelled flag is
 * polled during the copy loop, so cancelling ends the download after the current chunk. Every UI
 * change goes through posted tasks, never directly from this thread.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Build;
import android.util.Log;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;

/** Downloads the update APK and posts the install step to the main thread. */
public final class UpdateDownloader implements Runnable {
    public final UpdateHelper helper;
    public final String url;
    public final ProgressBar progressBar;
    public final TextView statusText;
    public final Activity activity;
    public final AlertDialog dialog;
    public final UpdateCallback callback;

    public UpdateDownloader(UpdateHelper helper, String url,
                     ProgressBar progressBar, TextView statusText,
                     Activity activity, AlertDialog dialog,
                     UpdateCallback callback) {
        this.helper = helper;
        this.url = url;
        this.progressBar = progressBar;
        this.statusText = statusText;
        this.activity = activity;
        this.dialog = dialog;
        this.callback = callback;
    }

    @Override
    public void run() {
        File destFile = null;
        HttpURLConnection conn = null;
        InputStream in = null;
        FileOutputStream out = null;

        try {
            File updatesDir = new File(helper.context.getExternalFilesDir(null), "updates");
            if (!updatesDir.exists()) updatesDir.mkdirs();

            destFile = new File(updatesDir, "update.apk");
            // Always writes to the same file name and removes any earlier copy first, so a stale
            // or partial APK is never checked or installed.
            if (destFile.exists()) destFile.delete();

            conn = UpdateHelper.openConnection(url);
            int responseCode = conn.getResponseCode();
            // Anything outside 2xx, including redirects that were not followed, counts as a
            // failure and goes to the generic handler.
            if (responseCode < 200 || responseCode >= 300) {
                throw new Exception("HTTP " + responseCode);
            }

            long contentLength = 0;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                try {
                    contentLength = conn.getContentLengthLong();
                } catch (Throwable ignored) {
                    // Fall back to the int length below
                }
            }
            // If no positive length is known, the int length is used; -1 from it sends the loop
            // into time-based progress.
            if (contentLength <= 0) contentLength = conn.getContentLength();

            in = conn.getInputStream();
            out = new FileOutputStream(destFile);

            byte[] buffer = new byte[64 * 1024];
            int read;
            long totalRead = 0;
            int lastPercent = -1;
            long lastUiUpdateMs = 0;

            while ((read = in.read(buffer)) != -1) {
                // Cancellation is checked after each read and surfaces as an exception, so it
                // cleans up like any other failure.
                if (helper.cancelled) throw new InterruptedException("cancelled");
                out.write(buffer, 0, read);
                totalRead += read;

                if (contentLength > 0) {
                    // Example: 2,560,000 of 5,000,000 bytes gives 51. A post is made only when the
                    // percent changes, so there are at most 101 progress posts.
                    int percent = (int) (totalRead * 100 / contentLength);
                    if (percent != lastPercent) {
                        lastPercent = percent;
                        helper.handler.post(new DownloadTask(progressBar, percent, statusText, activity, 4));
                    }
                } else {
                    long now = System.currentTimeMillis();
                    // Without a length, the byte count is reported no more than once every 250ms.
                    if (now - lastUiUpdateMs >= 250) { // ~4 updates/sec
                        lastUiUpdateMs = now;
                        String downloaded = LayoutHelper.formatSize(totalRead);
                        helper.handler.post(new EpgLoaderTask(progressBar, statusText, activity, downloaded));
                    }
                }
            }
            out.flush();
            out.close();
            // Clearing out makes the finally block close only a stream that is still open after an
            // error.
            out = null;

            // Checks the bytes actually saved, since a server can answer 2xx with a non-APK body.
            boolean validApk = UpdateHelper.isApk(destFile);
            if (!validApk) {
                Log.w("SelfUpdater", "URL did not serve an APK (got " + destFile.length()
                        + " bytes of something else): " + url);
                // Handled below: the file is deleted and the user is notified.
                throw new InvalidApkException();
            }

            // Install from the main thread
            helper.handler.post(new InstallTask(helper, dialog, callback, activity, destFile));

        } catch (InvalidApkException invalidApk) {
            // Caught ahead of the generic handler so an invalid file is reported through its own
            // task instead of as a download failure.
            if (destFile != null) {
                try { if (destFile.exists()) destFile.delete(); } catch (Exception ignored) {}
            }
            // Notify UI on main thread
            helper.handler.post(new EpgLoaderTask(helper, dialog, activity, callback, 9));
        } catch (Exception e) {
            Log.e("SelfUpdater", "Update download failed: " + e.getMessage());
            // Read before posting so the result task can tell a user cancel apart from an error.
            boolean wasCancelled = helper.cancelled;
            if (destFile != null) {
                // Clean up partial download
                try { if (destFile.exists()) destFile.delete(); } catch (Exception ignored) {}
            }
            helper.handler.post(new UpdateResultTask(helper, dialog, wasCancelled, activity, callback, 0));
        } finally {
            // Runs on every path; the connection is closed after both streams.
            UpdateHelper.closeQuietly(out);
            UpdateHelper.closeQuietly(in);
            if (conn != null) conn.disconnect();
        }
    }


}

/*
 * Works out where downloads are saved and starts playback of finished ones. getStorageDirectory
 * picks a base folder (app storage or the public Download folder, as usesAppStorage decides) and
 * appends an app_name folder. movieFile and episodeFile build the Movies and Series paths under it
 * and clean names with safeName; isEpisode, seriesName and title read those paths back. Every
 * folder goes through ensure, which uses the shared knownRoots set so that each path is created at
 * most once per process. fetch lazily builds the single download client kept in AppState.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import com.valvanor.player.CustomPlayerUI.PlayerActivity;
import com.valvanor.player.fetch.fetch2.Fetch;
import com.valvanor.player.fetch.fetch2.FetchConfiguration;
import com.jazzi.tv.R;

import java.io.File;
import java.util.HashSet;

/**
 * Where downloads are stored and how a finished one is opened. Layout under the storage folder
 * (whose path contains app_name, which the "wait for downloads" checks rely on):
 * Movies/&lt;title&gt;.&lt;ext&gt; and Series/&lt;series&gt;/&lt;episode&gt;.&lt;ext&gt;.
 */
public final class FileOpener {
    /** Folders already created in this process. */
    public static final HashSet knownRoots = new HashSet();

    /** The app's download client (AppState.fetch), set up with the screens' settings if none exists yet. */
    public static Fetch fetch(Context context) {
        // Only the first call configures the client, with logging on, a download concurrency limit
        // of 3 and 1000L passed to ErrorLogger.buildConfiguration. Later calls return the same
        // instance, whatever context they pass.
        if (AppState.fetch == null) {
            AppState.fetch = Fetch.Impl.getInstance(ErrorLogger.buildConfiguration(new FetchConfiguration.Builder(context)
                    .enableLogging(true).setDownloadConcurrentLimit(3), 1000L));
        }
        return AppState.fetch;
    }

    /** Plays a downloaded file in the built-in player. */
    public static void open(Context context, String path) {
        File file = new File(path);
        Intent intent = new Intent(context, PlayerActivity.class);
        intent.putExtra("type", "download");
        intent.putExtra("url", Uri.fromFile(file).toString());
        intent.putExtra("name", file.getName());
        intent.putExtra("isLive", false);
        // Starting an activity from a context that is not an Activity requires
        // FLAG_ACTIVITY_NEW_TASK; without it, startActivity throws.
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /**
     * The app's own folder from Android 10 on (scoped storage) or without the storage permission;
     * otherwise the public Download folder.
     */
    public static boolean usesAppStorage(Context context) {
        // Any one condition is enough: API level 29 or higher, a non-zero result from
        // checkWriteStoragePermission, or external storage not in the MEDIA_MOUNTED state. The
        // public Download folder is used only when all three are false.
        return Build.VERSION.SDK_INT >= 29
                || StoragePermissions.checkWriteStoragePermission(context) != 0
                || !Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
    }

    public static File getStorageDirectory(Context context) {
        File base;
        if (usesAppStorage(context)) {
            // getExternalFilesDir returns null when shared storage is unavailable, so the internal
            // files folder is the fallback.
            base = context.getExternalFilesDir(null);
            if (base == null) base = context.getFilesDir();
        } else {
            base = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        }
        // Example: with app storage the result is <external files dir>/<app_name>, otherwise
        // Download/<app_name>. ensure creates the folder on first use.
        return ensure(new File(base, context.getString(R.string.app_name)));
    }

    /** The folder earlier versions wrote to, at the top of the shared storage. */
    public static File getLegacyDownloadDir(Context context) {
        // Unlike the other directory methods, this one does not go through ensure, so the returned
        // folder may not exist.
        return new File(Environment.getExternalStorageDirectory(), context.getString(R.string.app_name));
    }

    /** Storage root for the "path" choice of the download dialog: "phone" or a folder path. */
    public static File getStorageDirectory(Context context, String path) {
        // A null or empty choice counts as "phone". Any other value is treated as a parent folder
        // and gets its own app_name subfolder, so "/storage/sd" becomes /storage/sd/<app_name>.
        if (path == null || path.isEmpty() || "phone".equals(path)) {
            return getStorageDirectory(context);
        }
        return ensure(new File(path, context.getString(R.string.app_name)));
    }

    /** Target path for a movie download in the default storage. */
    public static String movieFile(Context context, String title, String extension) {
        return movieFile(context, "phone", title, extension);
    }

    /** Target path for a movie download. */
    public static String movieFile(Context context, String path, String title, String extension) {
        File dir = ensure(new File(getStorageDirectory(context, path), "Movies"));
        // Example: title "Movie: Part 2" with extension "mp4" gives .../Movies/Movie_ Part 2.mp4.
        // The extension is appended as given, without cleaning.
        return new File(dir, safeName(title) + "." + extension).getAbsolutePath();
    }

    /** Target path for an episode download. */
    public static String episodeFile(Context context, String path, String seriesName, String title, String extension) {
        // Both the series folder and the file name go through safeName, so a series named "A/B"
        // lands in Series/A_B.
        File dir = ensure(new File(new File(getStorageDirectory(context, path), "Series"), safeName(seriesName)));
        return new File(dir, safeName(title) + "." + extension).getAbsolutePath();
    }

    /** True for a file laid out by episodeFile. */
    public static boolean isEpisode(String path) {
        File parent = new File(path).getParentFile();
        // Only the grandparent folder's name is checked. .../Series/Show/Ep 1.mkv counts as an
        // episode, .../Movies/Film.mp4 does not, and any other path whose grandparent folder is
        // named Series also counts.
        return parent != null && parent.getParentFile() != null && "Series".equals(parent.getParentFile().getName());
    }

    /** The series folder name of an episode file. */
    public static String seriesName(String path) {
        // Expects a path for which isEpisode is true. The result is the folder name after
        // safeName, which can differ from the original series text.
        return new File(path).getParentFile().getName();
    }

    /** File name without its extension, used as the title of a download. */
    public static String title(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        // dot > 0 keeps a name that merely starts with a dot whole: "a.b.mp4" gives "a.b", ".mp4"
        // stays ".mp4" and "film" stays "film".
        return dot > 0 ? name.substring(0, dot) : name;
    }

    static String safeName(String name) {
        // Replaces each of \ / : * ? " < > | with an underscore, then trims surrounding spaces, so
        // "Ep 1: Pilot " becomes "Ep 1_ Pilot".
        return name.replaceAll("[\\\\/:*?\"<>|]", "_").trim();
    }

    static File ensure(File dir) {
        // The set is locked so that concurrent callers can use it. mkdirs runs only when a path is
        // first added, so later calls skip the disk, and a folder removed afterwards is not
        // created again in this process.
        synchronized (knownRoots) {
            if (knownRoots.add(dir.getAbsolutePath())) dir.mkdirs();
        }
        return dir;
    }
}

/*
 * Holds the context that proceed uses. proceed checks nothing itself and always starts the target
 * intent.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

/**
 * Starts a screen once no download of the app holds the connection: ProviderDelegate.onResult
 * (a Fetch getDownloads callback around a LaunchRequest) calls proceed, or shows the wait toast.
 */
public final class DownloadAwareLauncher {
    public final Context context;

    public DownloadAwareLauncher(Context context) {
        this.context = context;
    }

    public static void proceed(DownloadAwareLauncher launcher, Intent target) {
        launcher.context.startActivity(target);
    }
}

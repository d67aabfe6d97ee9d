package unnamed;

import android.content.Intent;

/** The screen a DownloadAwareLauncher starts when no download is running. */
public final class LaunchRequest {
    public final DownloadAwareLauncher launcher;
    public final Intent target;

    public LaunchRequest(DownloadAwareLauncher launcher, Intent target) {
        this.launcher = launcher;
        this.target = target;
    }
}

package unnamed;

import java.io.File;

/** Outcome of an app update started from the version dialog. */
public interface UpdateCallback {
    /** The installer was opened for the downloaded APK. */
    void onInstallStarted(File apk);

    /** The update ended without an install: the download failed, was cancelled or was no APK. */
    void onUpdateFailed(String message);
}

/*
 * Runs an EPG source reload on the calling thread and hands its success flag back through the
 * callback's activity on the UI thread.
 */
package unnamed;

import com.valvanor.player.GetterSetter.EpgSource;

/** Background work on the EPG repository. Kind 10: reloads a source, then tells the callback on the main thread. */
public final class RepositoryTask implements Runnable {
    public final EpgRepository repository;
    public final EpgSource source;
    public final int kind;
    public final ProfileUtils callback;

    public RepositoryTask(EpgRepository repository, EpgSource source, int kind, ProfileUtils callback) {
        this.repository = repository;
        this.source = source;
        this.kind = kind;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Blocks until reload finishes; the boolean is captured for the UI-thread lambda.
        boolean ok = repository.reload(source);
        callback.activity.runOnUiThread(() -> callback.onReloaded(ok));
    }
}

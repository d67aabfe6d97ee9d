/*
 * Runs a confirmed reload or delete of an EPG source on the repository's executor, keeping the
 * database work off the UI thread.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.DialogInterface;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.EpgSourcesActivity;
import com.valvanor.player.GetterSetter.EpgSource;

/** Confirmed action on an EPG source: kind 1 reloads it, kind 0 deletes it with its programmes. */
public final class ConfirmActionListener implements DialogInterface.OnClickListener {
    public final EpgSourcesActivity activity;
    public final EpgSource source;
    public final int kind;

    public ConfirmActionListener(EpgSourcesActivity activity, EpgSource source, int kind) {
        this.activity = activity;
        this.source = source;
        this.kind = kind;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        EpgRepository repository = EpgRepository.getInstance(activity);
        if (kind == 1) {
            // Kind 1: a non-cancellable progress dialog stays up while RepositoryTask mode 10
            // runs, and ProfileUtils is handed that dialog and the repository.
            ProgressDialog progress = new ProgressDialog(activity);
            progress.setMessage(activity.getString(R.string.epg_reloading));
            progress.setCancelable(false);
            progress.show();
            EpgRepository.executor.execute(new RepositoryTask(repository, source, 10, new ProfileUtils(activity, repository, progress)));
        } else {
            // Any kind other than 1 deletes. The source is removed on the executor, and only after
            // that is EpgSourcesTask kind 2 posted back to the UI thread.
            EpgRepository.executor.execute(() -> {
                repository.deleteSource(source);
                activity.runOnUiThread(new EpgSourcesTask(activity, 2));
            });
        }
    }
}

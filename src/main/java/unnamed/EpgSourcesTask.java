/*
 * Runnable that does one of three jobs on an EpgSourcesActivity, picked by mode: 0 focuses the
 * list's first child, 1 closes the dialog and reapplies the system UI flags, and any other value
 * calls loadSources.
 */
package unnamed;

import com.valvanor.player.Activities.EpgSourcesActivity;

public final class EpgSourcesTask implements Runnable {
    public final EpgSourcesActivity activity;
    public final int mode;
    public EpgSourcesTask(EpgSourcesActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                // With no children, getChildAt(0) would be null, so an empty list leaves focus
                // where it is.
                if (activity.list.getChildCount() <= 0) {
                    break;
                }
                activity.list.getChildAt(0).requestFocus();
                break;
            case 1:
                activity.dialog.dismiss();
                int flags;
                // The flag value depends only on AppState.isTv, and it is set again after the
                // dialog closes.
                if (AppState.isTv) {
                    flags = 4871;
                } else {
                    flags = 2823;
                }
                activity.getWindow().getDecorView().setSystemUiVisibility(flags);
                break;
            default:
                activity.loadSources();
        }
    }
}

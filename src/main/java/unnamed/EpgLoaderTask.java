/*
 * Bundles several jobs under one Runnable type, chosen by mode. Guide loading is a two-step
 * hand-off: modes 0 and 2 do the repository work on a worker thread, then post a new task of mode
 * 1 or 3 through runOnUiThread. That new task carries the result in the source slot and keeps the
 * channel and extra values. Modes 9 and 12 and the four-argument form touch views or activities
 * directly, so they must run on the main thread.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.EpgCategoryActivity;
import com.valvanor.player.GetterSetter.LiveEpg;
import com.valvanor.player.vpnFiles.WireGuardActivity;

import java.util.ArrayList;

/**
 * A task by mode. On a worker thread: 0 loads the programmes of an assigned guide channel for
 * ChannelLiveActivity, 2 the guide rows for EpgCategoryActivity; each then shows them on the main
 * thread (modes 1 and 3). On the main thread: 9 reports an update download that was no APK, 12
 * adds a downloaded WireGuard config, and the four-argument form shows the size downloaded so far
 * of an update whose length is unknown.
 */
public final class EpgLoaderTask implements Runnable {
    public final int mode;
    public final Object target;
    public final Object source;
    public final Object channel;
    /**
     * Its meaning shifts by mode. For modes 0 and 1 it carries the channel id, which mode 1
     * compares against the activity's current one.
     */
    public final Object extra;

    /** Modes 0/2 (activity, EpgRepository, source name, channel id), 9 (UpdateHelper, dialog, activity, UpdateCallback), 12 (WireGuardActivity, name, config, endpoint). */
    public EpgLoaderTask(Object target, Object source, Object channel, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.source = source;
        this.channel = channel;
        this.extra = extra;
    }

    /** Update download of unknown length: progress bar, status text, activity, size so far. */
    public EpgLoaderTask(ProgressBar progressBar, TextView statusText, Activity activity, String downloaded) {
        // Mode -1 matches no case, so run takes the default branch.
        this(progressBar, statusText, activity, downloaded, -1);
    }

    @Override
    public void run() {
        switch (mode) {
            case 0: {
                // source: the repository; channel: the source name; extra: the channel id.
                ChannelLiveActivity activity = (ChannelLiveActivity) target;
                ArrayList<LiveEpg> list = new ArrayList<>();
                for (Object o : ((EpgRepository) source).getPrograms((String) channel, (String) extra)) {
                    EpgProgram p = (EpgProgram) o;
                    // Each programme is wrapped with the channel id, and its raw start and stop
                    // text is passed through unchanged.
                    list.add(new LiveEpg((String) extra, p.title, p.description, p.startRaw, p.stopRaw));
                }
                // The list goes back in the source slot, while channel (the source name) and extra
                // (the channel id) are kept for mode 1.
                activity.runOnUiThread(new EpgLoaderTask(activity, list, channel, extra, 1));
                return;
            }
            case 1: {
                ChannelLiveActivity activity = (ChannelLiveActivity) target;
                // A result for a channel that is no longer shown is dropped.
                if (activity.isFinishing() || !extra.equals(activity.epgChannelId)) return;
                ArrayList<LiveEpg> list = (ArrayList<LiveEpg>) source;
                if (list.isEmpty()) {
                    // An empty result is reported with the source name instead of being shown as
                    // an empty list.
                    activity.updateEpgUnavailable((String) channel);
                } else {
                    activity.showEpgList(list);
                }
                return;
            }
            case 2: {
                EpgCategoryActivity activity = (EpgCategoryActivity) target;
                ArrayList rows = ((EpgRepository) source).loadGuideRows(activity, (String) channel, (String) extra);
                activity.runOnUiThread(new EpgLoaderTask(activity, rows, channel, extra, 3));
                return;
            }
            case 3: {
                EpgCategoryActivity activity = (EpgCategoryActivity) target;
                // A finishing activity gets no updates, so late results are ignored.
                if (activity.isFinishing()) return;
                ArrayList rows = (ArrayList) source;
                activity.loader.setVisibility(View.GONE);
                if (rows.isEmpty()) {
                    RecyclerViewHelper.showEmpty(activity.epgRecycler, activity.noRecordText);
                    // The reload button appears only when the result is empty and the source is
                    // reported stale.
                    if (activity.isEpgSourceStale((String) channel)) activity.reloadEpgButton.setVisibility(View.VISIBLE);
                } else {
                    activity.noRecordText.setVisibility(View.GONE);
                }
                // Date chips are built even when rows is empty.
                activity.showDateChips(rows);
                return;
            }
            case 9: {
                Activity activity = (Activity) channel;
                ((AlertDialog) source).dismiss();
                ((UpdateCallback) extra).onUpdateFailed(activity.getString(R.string.update_not_apk));
                return;
            }
            case 12: {
                ((WireGuardActivity) target).addDownloadedProfile((String) source, (String) channel, (String) extra);
                return;
            }
            default: {
                ProgressBar progressBar = (ProgressBar) target;
                // With no total length known, the bar switches to indeterminate and the text shows
                // the size as given.
                progressBar.setIndeterminate(true);
                ((TextView) source).setText(((Activity) channel).getString(R.string.update_progress_size, (String) extra));
            }
        }
    }
}

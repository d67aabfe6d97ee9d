/*
 * Runs one of three jobs chosen by mode, so a single Runnable type can be posted to an executor or
 * to the UI thread. Modes 3 and 4 only forward stored values to an adapter or to progress widgets,
 * so they must run on the main thread. Every other mode deletes downloads on the calling thread
 * and then posts a refresh through the main looper, so that call may come from a worker.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jazzi.tv.R;
import com.valvanor.player.Fragments.DownloadedListFragment;
import com.valvanor.player.GetterSetter.MovieQuery;

import java.util.ArrayList;
import java.util.HashSet;

/**
 * A task by mode: 0/2 deletes the selected finished downloads (movies/episodes; download ids) off
 * the main thread, then reloads the list and scrolls back to position; 3 hands a page of movies
 * read by MovieLoadTask to the adapter; 4 shows the update download's percentage.
 */
public final class DownloadTask implements Runnable {
    /**
     * Selects the branch in run; any value other than 3 or 4 falls through to deletion.
     */
    public final int mode;
    public final Object target;
    public final Object data;
    public final Object extra;
    /**
     * Page number for mode 3, percentage for mode 4, and first visible list position for deletion.
     */
    public final int value;

    /** Modes 0 and 2: fragment, context, selection, first visible position. */
    public DownloadTask(DownloadedListFragment fragment, Context context, HashSet selection, int position, int mode) {
        this.mode = mode;
        this.target = fragment;
        this.data = context;
        this.extra = selection;
        this.value = position;
    }

    /** Mode 3: (adapter, page, query, rows); mode 4: (progress bar, percent, status text, activity). */
    public DownloadTask(Object target, int value, Object data, Object extra, int mode) {
        this.mode = mode;
        this.target = target;
        this.value = value;
        this.data = data;
        this.extra = extra;
    }

    @Override
    public void run() {
        switch (mode) {
            case 3:
                ((MovieStreamAdapter) target).onPageLoaded(value, (MovieQuery) data, (ArrayList) extra);
                return;
            case 4: {
                ProgressBar progressBar = (ProgressBar) target;
                progressBar.setIndeterminate(false);
                progressBar.setProgress(value);
                ((TextView) data).setText(((Activity) extra).getString(R.string.update_progress_percent, value));
                return;
            }
            default: {
                final DownloadedListFragment fragment = (DownloadedListFragment) target;
                Context context = (Context) data;
                // Each id is deleted one at a time; an empty selection deletes nothing but still
                // refreshes the list.
                for (Object id : (HashSet) extra) {
                    FileOpener.fetch(context).delete((Integer) id);
                }
                new Handler(context.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        // The fragment may have been detached while the deletes ran, and its views
                        // cannot be touched then, so the refresh is skipped.
                        if (!fragment.isAdded()) return;
                        fragment.refreshDownloads();
                        fragment.recyclerView.scrollToPosition(value);
                    }
                });
            }
        }
    }
}

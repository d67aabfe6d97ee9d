/*
 * Runs one of several small UI or background actions, picked by the integer kind given at
 * construction, against a single untyped target object that each case casts to the type it
 * expects. The actions include quitting a handler thread, scrolling a season screen to its list,
 * restoring focus, detaching a recycler adapter, calling library members by name, running a
 * shutdown task, fetching a line over HTTP and handing it to the UI thread, showing a config
 * error, and enqueueing an event task. A kind that doesn't match its target type fails with a
 * ClassCastException when run.
 */
package unnamed;

import android.os.HandlerThread;
import android.view.View;
import android.view.ViewParent;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.SeasonActivity;
import com.valvanor.player.vpnFiles.VpnActivity;
import com.valvanor.player.vpnFiles.VpnConnectionActivity;
import com.valvanor.player.vpnFiles.WireGuardActivity;
import com.google.android.exoplayer2.source.smoothstreaming.SsMediaSource;
import com.google.android.exoplayer2.ui.StyledPlayerControlView;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
import com.jazzi.tv.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Runnable that performs one of several small actions, chosen by its kind.
 */
public final class DispatchRunnable implements Runnable {
    /**
     * Selects the branch in run; any value above 11 falls into the default event-source branch.
     */
    public final int kind;
    public final Object target;
    /**
     * The caller must pair kind with a target of the type that branch casts to.
     */
    public DispatchRunnable(int kind, Object target) { this.kind = kind; this.target = target; }
    @Override
    public void run() {
        switch (kind) {
            case 0: ((HandlerThread) target).quit(); break;
            case 1: { SeasonActivity activity = (SeasonActivity) target;
                // Walk up the view tree and sum each ancestor's top until heroScroll
                // is reached. That gives the recycler's position within the
                // scrollable content.
                if (activity.heroScroll == null || activity.seasonRecycler == null) return;
                // Example: recycler top 120 inside a container whose top is 300 gives targetY 420
                // once heroScroll is reached.
                int targetY = 0; View v = activity.seasonRecycler;
                while (v != null && v.getId() != R.id.heroScroll) {
                    targetY += v.getTop();
                    ViewParent p = v.getParent();
                    // Stops at the root if heroScroll is never found, leaving the sum of every
                    // ancestor's top.
                    v = (p instanceof View) ? (View) p : null;
                }
                // Leave a 16dp margin above the target.
                int hero = (int) (16 * activity.getResources().getDisplayMetrics().density);
                // With density 2 the margin is 32px, so 420 becomes 388; clamping to 0 keeps a
                // list near the top from scrolling to a negative offset.
                targetY = Math.max(0, targetY - hero);
                // Both deltas are relative, so subtracting the current scroll turns them into
                // absolute targets: x returns to 0 and y lands on targetY.
                activity.heroScroll.smoothScrollBy(0 - activity.heroScroll.getScrollX(), targetY - activity.heroScroll.getScrollY());
                break; }
            case 2: ((SeriesCategoryViewHolder) target).itemView.requestFocus(); break;
            case 3: { RecyclerView rv = (RecyclerView) target;
                // The recycler is recorded in the shared suppressed map before its adapter is
                // cleared, and only a RecyclerViewHelper adapter is removed.
                if (rv != null) { RecyclerViewHelper.suppressed.put(rv, Boolean.TRUE);
                    if (rv.getAdapter() instanceof RecyclerViewHelper) rv.setAdapter(null); }
                break; }
            case 4: LibraryMembers.call((SphericalGLSurfaceView) target, "lambda$onDetachedFromWindow$0"); break; // the surface release posted by onDetachedFromWindow
            case 5: LibraryMembers.call((SsMediaSource) target, "startLoadingManifest"); break;
            case 6: LibraryMembers.call((StyledPlayerControlView) target, "updateProgress"); break;
            case 7: case 8: ((ShutdownTask) target).execute(); break;
            case 9: { VpnActivity activity = (VpnActivity) target;
                // Focuses the first child only when the container has one, so an empty container
                // is left as is.
                if (activity.containerView.getChildCount() > 0) activity.containerView.getChildAt(0).requestFocus(); break; }
            case 10: { VpnConnectionActivity activity = (VpnConnectionActivity) target;
                HttpURLConnection conn = null;
                try {
                    URL url = new URL("https://api.ipify.org");
                    conn = (HttpURLConnection) url.openConnection();
                    // Both timeouts are 5 seconds, and this branch blocks for that long, so it
                    // must run off the main thread.
                    conn.setConnectTimeout(5000);
                    conn.setReadTimeout(5000);
                    BufferedReader r = new BufferedReader(new InputStreamReader(conn.getInputStream()));
                    String ip = r.readLine();
                    r.close();
                    conn.disconnect();
                    // Only the first line of the response is read; a null or empty line posts
                    // nothing, and the result reaches the activity through runOnUiThread.
                    if (ip != null && !ip.isEmpty()) activity.runOnUiThread(new UiTaskRunner(9, activity, ip));
                } catch (Exception e) { e.printStackTrace(); if (conn != null) conn.disconnect(); }
                break; }
            case 11: { WireGuardActivity wga = (WireGuardActivity) target;
                // Skips the views when the activity is finishing or destroyed, since the message
                // would otherwise touch a dead window.
                if (!wga.isFinishing() && !wga.isDestroyed()) { wga.downloadProgress.setVisibility(View.GONE); Toast.makeText(wga, wga.getString(R.string.wg_invalid_config), Toast.LENGTH_SHORT).show(); }
                break; }
            default: { EventSource source = (EventSource) target;
                // Wraps the source in an event task of kind 4 and queues it on the source's own
                // queue, which must be a TaskQueue.
                EventSourceTask task = new EventSourceTask(4, source);
                ((TaskQueue) source.queue).enqueue(task);
                break; }
        }
    }

    /**
     * Accepts a tag but does not store it; only the task and kind are kept.
     */
    public DispatchRunnable(ShutdownTask task, String tag, int kind) {
        this.kind = kind;
        this.target = task;
    }
}

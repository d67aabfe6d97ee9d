/*
 * Holds one RecyclerView row's views, looked up once in the constructor so binding code can set
 * title, progress, status, ETA, size and speed text and attach delete, pause, retry and restart
 * handlers without repeating findViewById on each bind.
 */
package unnamed;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;

public final class RecyclerItemHolder extends RecyclerView.ViewHolder {

    /**
     * The four action areas are kept as plain View, so callers can set visibility and click
     * handling but nothing widget-specific.
     */
    public final View deleteLayout;

    public final View pauseLayout;

    public final View retryLayout;

    public final View restartLayout;

    public final TextView titleText;

    public final ProgressBar progressBar;

    public final TextView progressText;

    public final TextView statusText;

    public final TextView etaText;

    public final TextView sizeText;

    public final TextView speedText;

    /**
     * findViewById returns null for an id missing from the row layout, and a cast throws if an id
     * belongs to a different widget type.
     */
    public RecyclerItemHolder(View view) {
        super(view);
        this.deleteLayout = view.findViewById(R.id.layoutDelete);
        this.pauseLayout = view.findViewById(R.id.layoutPause);
        this.retryLayout = view.findViewById(R.id.layoutRetry);
        this.restartLayout = view.findViewById(R.id.layoutRestart);
        this.titleText = (TextView) view.findViewById(R.id.titleTextView);
        this.progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        this.progressText = (TextView) view.findViewById(R.id.progress_TextView);
        this.statusText = (TextView) view.findViewById(R.id.statusText);
        this.etaText = (TextView) view.findViewById(R.id.etaText);
        this.sizeText = (TextView) view.findViewById(R.id.sizeText);
        this.speedText = (TextView) view.findViewById(R.id.downloadSpeedTextView);
    }
}

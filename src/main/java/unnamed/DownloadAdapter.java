/*
 * Keeps the downloads of one kind (movies or episodes) for a RecyclerView, along with each
 * download's last reported eta and speed. setDownloads loads the first list; updateDownload and
 * removeDownload then apply events, matching rows by id. The unfinished count is not computed from
 * the list. It is read back from countText and adjusted, and every change also switches between
 * emptyView and contentView.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Rows of unfinished downloads of one kind (RecyclerItemHolder). countText shows the number of
 * unfinished rows: this adapter counts added and removed ones, FragmentDownloadListener the
 * completed ones (a completed row stays, marked as such).
 */
public final class DownloadAdapter extends RecyclerView.Adapter<RecyclerItemHolder> {
    public final Context context;
    /**
     * True for the episode list. updateDownload drops downloads whose FileOpener.isEpisode result
     * differs from this flag.
     */
    public final boolean episodes;
    public final TextView countText;
    public final View emptyView;
    public final View contentView;
    public final ArrayList<Download> downloads = new ArrayList<>();
    /** Download id → {eta ms, bytes per second} of its last progress report. */
    public final HashMap<Integer, long[]> rates = new HashMap<>();

    public DownloadAdapter(Context context, boolean episodes, TextView countText, View emptyView, View contentView) {
        this.context = context;
        this.episodes = episodes;
        this.countText = countText;
        this.emptyView = emptyView;
        this.contentView = contentView;
    }

    /**
     * Replaces the whole list and clears all rates. The shown count becomes list.size(), including
     * any completed entries.
     */
    public void setDownloads(List<Download> list) {
        downloads.clear();
        downloads.addAll(list);
        rates.clear();
        setCount(list.size());
        notifyDataSetChanged();
    }

    /**
     * Matches by id rather than by reference, so a newer Download object for the same entry still
     * finds its row. Returns -1 when absent.
     */
    int indexOf(Download d) {
        for (int i = 0; i < downloads.size(); i++) {
            if (downloads.get(i).getId() == d.getId()) return i;
        }
        return -1;
    }

    /** Shows the new state of d (adding its row); eta -1 and speed 0 when not reported. */
    public void updateDownload(Download d, long etaMs, long bytesPerSecond) {
        // A download of the other kind is ignored entirely, so its rate is not stored either.
        if (FileOpener.isEpisode(d.getFile()) != episodes) return;
        rates.put(d.getId(), new long[]{etaMs, bytesPerSecond});
        int i = indexOf(d);
        // A known row is replaced whatever its new status. An unlisted download is added only if
        // unfinished, and only that case raises the count: e.g. count 2 plus a new queued download
        // gives row 3 and a count of 3.
        if (i >= 0) {
            downloads.set(i, d);
            notifyItemChanged(i);
        } else if (d.getStatus() != DownloadStatus.COMPLETED) {
            downloads.add(d);
            notifyItemInserted(downloads.size() - 1);
            setCount(count() + 1);
        }
    }

    public void removeDownload(Download d) {
        int i = indexOf(d);
        if (i < 0) return;
        // The status is read before removal, because only unfinished rows were counted. Removing a
        // completed row leaves the count unchanged.
        boolean unfinished = downloads.get(i).getStatus() != DownloadStatus.COMPLETED;
        downloads.remove(i);
        rates.remove(d.getId());
        notifyItemRemoved(i);
        if (unfinished) setCount(count() - 1);
    }

    /**
     * Text that is not a number counts as 0.
     */
    int count() {
        try {
            return Integer.parseInt(countText.getText().toString());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    void setCount(int n) {
        // The label never drops below 0, but the empty view is chosen from n itself. So n = -1
        // shows "0" together with the empty view.
        countText.setText(String.valueOf(Math.max(n, 0)));
        boolean empty = n <= 0;
        emptyView.setVisibility(empty ? View.VISIBLE : View.GONE);
        contentView.setVisibility(empty ? View.GONE : View.VISIBLE);
    }

    @NonNull
    @Override
    public RecyclerItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new RecyclerItemHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_download, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerItemHolder h, int position) {
        Download d = downloads.get(position);
        long[] rate = rates.get(d.getId());
        DownloadStatus status = d.getStatus();
        int progress = d.getProgress();
        h.titleText.setText(DownloadedAdapter.label(d));
        // An unknown length (progress -1) gives an indeterminate bar only while downloading.
        // Otherwise the bar stays at 0 and no percentage is shown.
        h.progressBar.setIndeterminate(progress < 0 && status == DownloadStatus.DOWNLOADING);
        h.progressBar.setProgress(Math.max(progress, 0));
        h.progressText.setText(progress >= 0 ? progress + "%" : "");
        h.statusText.setText(statusLabel(status));
        // Eta and speed appear only while downloading and only when a positive value was reported.
        // A null rate (no report yet for this id) leaves both blank.
        h.etaText.setText(rate != null && rate[0] > 0 && status == DownloadStatus.DOWNLOADING
                ? context.getString(R.string.downloads_eta, TimeFormatUtils.formatDuration(rate[0])) : "");
        h.sizeText.setText(LayoutHelper.formatSize(d.getDownloaded()) + (d.getTotal() > 0 ? " / " + LayoutHelper.formatSize(d.getTotal()) : ""));
        h.speedText.setText(rate != null && rate[1] > 0 && status == DownloadStatus.DOWNLOADING
                ? LayoutHelper.formatSize(rate[1]) + "/s" : "");
        // Pause shows for queued, downloading and paused rows, and reads "resume" when paused.
        // Retry and restart show only for failed or cancelled rows, so completed rows get none of
        // these buttons.
        boolean running = status == DownloadStatus.QUEUED || status == DownloadStatus.DOWNLOADING;
        boolean stopped = status == DownloadStatus.FAILED || status == DownloadStatus.CANCELLED;
        h.pauseLayout.setVisibility(running || status == DownloadStatus.PAUSED ? View.VISIBLE : View.GONE);
        ((TextView) h.pauseLayout).setText(status == DownloadStatus.PAUSED ? R.string.downloads_resume : R.string.downloads_pause);
        h.retryLayout.setVisibility(stopped ? View.VISIBLE : View.GONE);
        h.restartLayout.setVisibility(stopped ? View.VISIBLE : View.GONE);
        // New listeners are made on every bind so they carry this position's Download, whose
        // status decides pause or resume.
        h.pauseLayout.setOnClickListener(new DownloadRowListener(0, this, d));
        h.retryLayout.setOnClickListener(new DownloadRowListener(1, this, d));
        h.restartLayout.setOnClickListener(new DownloadRowListener(2, this, d));
        h.deleteLayout.setOnClickListener(new DownloadRowListener(3, this, d));
    }

    /**
     * Any status not listed, FAILED included, gets the failed text.
     */
    String statusLabel(DownloadStatus status) {
        switch (status) {
            case QUEUED:
                return context.getString(R.string.download_status_queued);
            case DOWNLOADING:
                return context.getString(R.string.download_status_downloading);
            case PAUSED:
                return context.getString(R.string.download_status_paused);
            case COMPLETED:
                return context.getString(R.string.download_status_completed);
            case CANCELLED:
                return context.getString(R.string.download_status_cancelled);
            default:
                return context.getString(R.string.download_status_failed);
        }
    }

    @Override
    public int getItemCount() {
        return downloads.size();
    }
}

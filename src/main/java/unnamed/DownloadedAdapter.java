/*
 * Backs the finished-downloads list. It keeps the rows sorted by a display label, holds a set of
 * selected download ids and reports every selection change to the owning fragment. setRows
 * rebuilds the rows and also drops selected ids whose download is gone. Each bound row gets a
 * DownloadRowListener for both click and long click.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;
import com.valvanor.player.Fragments.DownloadedListFragment;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;

/** Rows of finished downloads: title and file size; selected rows (download ids) are highlighted. */
public final class DownloadedAdapter extends RecyclerView.Adapter<DownloadedAdapter.Holder> {
    public final DownloadedListFragment fragment;
    public final ArrayList<Download> rows = new ArrayList<>();
    /**
     * Holds download ids, not positions, so a selection survives re-sorting.
     */
    public final HashSet<Integer> selection = new HashSet<>();

    public DownloadedAdapter(DownloadedListFragment fragment) {
        this.fragment = fragment;
    }

    /** Episodes are ordered by series, then by title. */
    public void setRows(List<Download> list) {
        rows.clear();
        rows.addAll(list);
        Collections.sort(rows, new Comparator<Download>() {
            @Override
            public int compare(Download a, Download b) {
                // The comparison ignores case, so "alpha" and "Beta" sort as alpha, Beta. An
                // episode's label starts with its series name, which groups the episodes of one
                // series together.
                return label(a).compareToIgnoreCase(label(b));
            }
        });
        // Keeps only ids that are still present: selection {3, 7} with row ids {3, 5} becomes {3}.
        selection.retainAll(ids());
        notifyDataSetChanged();
    }

    HashSet<Integer> ids() {
        HashSet<Integer> ids = new HashSet<>();
        for (Download d : rows) ids.add(d.getId());
        return ids;
    }

    public void toggle(int id) {
        // remove returns false when the id was not selected, and only then is it added, so one
        // call flips the state.
        if (!selection.remove(id)) selection.add(id);
        notifyDataSetChanged();
        fragment.updateSelection();
    }

    static String label(Download d) {
        String title = FileOpener.title(d.getFile());
        // Example: an episode titled Pilot in series Foo reads "Foo – Pilot", while a movie shows
        // its title alone.
        return FileOpener.isEpisode(d.getFile()) ? FileOpener.seriesName(d.getFile()) + " \u2013 " + title : title;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_downloaded, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        Download d = rows.get(position);
        holder.title.setText(label(d));
        // The size is read from the file on disk at each bind. A file that no longer exists
        // reports length zero.
        holder.size.setText(LayoutHelper.formatSize(new File(d.getFile()).length()));
        holder.itemView.setBackgroundColor(selection.contains(d.getId()) ? 0xFF37474F : 0x00000000);
        DownloadRowListener listener = new DownloadRowListener(4, this, d);
        holder.itemView.setOnClickListener(listener);
        holder.itemView.setOnLongClickListener(listener);
    }

    @Override
    public int getItemCount() {
        return rows.size();
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView size;

        public Holder(View view) {
            super(view);
            title = view.findViewById(R.id.downloaded_item_title);
            size = view.findViewById(R.id.downloaded_item_size);
        }
    }
}

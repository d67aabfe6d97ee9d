/*
 * Binds guide programme rows from a list of StreamDetailsGetterSetter items and forwards row
 * clicks. layoutMode and singleDay are read at bind time, so a change to either needs a rebind
 * before it shows. The adapter itself is the single click listener: each row carries its item in
 * its tag, and onClick reads it back.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.GetterSetter.StreamDetailsGetterSetter;
import com.jazzi.tv.R;

import java.util.ArrayList;

/**
 * Programme rows of the guide (layoutMode 1: the programme on now is marked) and of catch-up
 * (layoutMode 0: every row is playable). singleDay is set when no day chips are shown, so the
 * rows carry their day label themselves. A row click goes to the listener's onStreamDetails.
 */
public final class EpgProgramAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener {
    public final Activity activity;
    public ArrayList items;
    public final StreamDetailsListener listener;
    public boolean singleDay = false;
    /**
     * 0 shows the play icon on every row and never marks the current programme; 1 hides the icon
     * and marks the programme flagged as now playing.
     */
    public int layoutMode = 0;

    public EpgProgramAdapter(Activity activity, ArrayList items, StreamDetailsListener listener) {
        this.activity = activity;
        this.items = items;
        this.listener = listener;
    }

    public void setItems(ArrayList list) {
        items = list;
        // The caller's list is kept as given, and the whole list is redrawn.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecyclerView.ViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_epg_programme, parent, false)) { };
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        StreamDetailsGetterSetter item = (StreamDetailsGetterSetter) items.get(position);
        View row = holder.itemView;
        ((TextView) row.findViewById(R.id.programme_time)).setText(item.getTime());
        ((TextView) row.findViewById(R.id.programme_title)).setText(item.getTitle());
        TextView desc = row.findViewById(R.id.programme_desc);
        desc.setText(item.getDesc());
        // Empty or missing descriptions take no space.
        desc.setVisibility(item.getDesc() == null || item.getDesc().isEmpty() ? View.GONE : View.VISIBLE);
        TextView date = row.findViewById(R.id.programme_date);
        date.setText(item.getDate());
        date.setVisibility(singleDay ? View.VISIBLE : View.GONE);
        // Calling equals on "1" avoids a null flag; any value other than "1" counts as not on now.
        boolean now = layoutMode == 1 && "1".equals(item.getNowPlaying());
        row.findViewById(R.id.programme_now).setVisibility(now ? View.VISIBLE : View.GONE);
        row.setSelected(now);
        row.findViewById(R.id.programme_play).setVisibility(layoutMode == 0 ? View.VISIBLE : View.GONE);
        // The tag is the only link from a clicked row back to its item, so it must be set on every
        // bind, since row views are reused.
        row.setTag(item);
        row.setOnClickListener(this);
    }

    @Override
    public void onClick(View row) {
        listener.onStreamDetails((StreamDetailsGetterSetter) row.getTag());
    }
}

/*
 * Shows the channel names of one guide source in a filterable list and saves the one that is
 * tapped. It reads its dialog, preferences, slot, source, current channel and empty label from the
 * ChannelLoadTask it was built with, and it acts as the search field's TextWatcher. Each edit
 * rebuilds shown from all. Picking a channel writes the choice, closes the dialog and refreshes
 * the channel list behind it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.ChannelLiveActivity;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The channel list of the guide-channel picker, filtered by the search field. A tap stores the
 * channel for the stream and, when that stream is playing, loads its guide.
 */
public final class EpgChannelPicker extends RecyclerView.Adapter<EpgChannelPicker.Holder> implements TextWatcher {
    public final ChannelLoadTask task;
    /**
     * This is the caller's list itself and is never changed here; shown is the filtered copy that
     * is actually bound.
     */
    public final ArrayList<String> all;
    public final ArrayList<String> shown = new ArrayList<>();

    public EpgChannelPicker(ChannelLoadTask task, ArrayList<String> channels) {
        this.task = task;
        this.all = channels;
        shown.addAll(channels);
    }

    void pick(String channel) {
        String source = task.epgSource.getName();
        // Keys are per slot: slot 5 writes epg_5_source and epg_5_channel.
        task.prefs.edit().putString("epg_" + task.slot + "_source", source)
                .putString("epg_" + task.slot + "_channel", channel).apply();
        task.dialog.dismiss();
        Context context = task.channelAdapter.context;
        // The guide reloads only when the context is the live player and the slot is the stream
        // now playing. Otherwise the choice is just stored.
        if (context instanceof ChannelLiveActivity && ((ChannelLiveActivity) context).currentStreamId == task.slot) {
            ChannelLiveActivity activity = (ChannelLiveActivity) context;
            activity.epgSourceName = source;
            activity.epgAssignedChannelId = task.slot;
            activity.epgChannelId = channel;
            activity.loadAssignedEpg(source, channel);
        }
        task.channelAdapter.notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        final String channel = shown.get(position);
        holder.text.setText(channel);
        // The currently assigned channel is drawn in bold.
        holder.text.setTypeface(null, channel.equals(task.currentChannel) ? Typeface.BOLD : Typeface.NORMAL);
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pick(channel);
            }
        });
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        // Matching ignores case on both sides: typing "  News " becomes "news" and matches "World
        // NEWS". An empty query matches every channel.
        String query = s.toString().trim().toLowerCase(Locale.ROOT);
        shown.clear();
        for (String channel : all) {
            if (channel.toLowerCase(Locale.ROOT).contains(query)) shown.add(channel);
        }
        notifyDataSetChanged();
        // The empty label appears only when the filter leaves no channels.
        task.emptyText.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final TextView text;

        public Holder(View view) {
            super(view);
            text = view.findViewById(android.R.id.text1);
        }
    }
}

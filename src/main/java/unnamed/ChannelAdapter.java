/*
 * Backs the live channel RecyclerView. Each LiveStreamGetterSetter is bound to a
 * ChannelStreamViewHolder, and only the row at selectedPosition is expanded. Row clicks go to
 * CategoryClickListener, while the favourite and guide-assign buttons come back to this adapter's
 * onClick. Favourite state always comes from ChannelHistoryDb. Search uses two lists: filter
 * rebuilds streams from allStreams and resets the selection.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.GetterSetter.EpgSource;
import com.valvanor.player.GetterSetter.LiveEpg;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;
import com.jazzi.tv.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The live channel list. A click plays the channel in the preview (CategoryClickListener kind 3);
 * the selected row also shows the programme on now, the favourite button and, when guide sources
 * exist, the button that assigns one of their channels to this stream (DialogActionListener 1, or
 * 2 to remove an assignment). The shown list is static (streams) because the click listeners
 * read it.
 */
public final class ChannelAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements View.OnClickListener, View.OnFocusChangeListener {
    /**
     * Set by onFocusChange to the last row that gained focus; it is never cleared here, so it can
     * point at a row that has since lost focus or been recycled.
     */
    public static View focusedView;
    public static android.widget.ImageView lastFavoriteButton;
    /**
     * Static, so creating another adapter or calling updateList or filter replaces the list that
     * every instance and every click listener sees.
     */
    public static ArrayList streams = new ArrayList();

    public final Context context;
    /** Plays the clicked channel (playChannel). */
    public final ChannelLiveActivity listener;
    /** Told about favourite changes (setFavourite). */
    public final ChannelLiveActivity favouriteListener;
    /** Keeps the last focused row for TV. */
    public final ChannelLiveActivity focusListener;
    /** Owns the guide state (hasEpgSources). */
    public final ChannelLiveActivity epgListener;
    /**
     * Position in streams of the expanded row; -1 means none, and every change to the shown list
     * resets it because old positions would point at other channels.
     */
    public int selectedPosition = -1;
    public boolean isFavouriteList;
    public boolean isRecentList;
    /** The list before a search narrowed streams. */
    public ArrayList allStreams = new ArrayList();

    public ChannelAdapter(ChannelLiveActivity context, ArrayList list, ChannelLiveActivity listener, ChannelLiveActivity favouriteListener,
                          ChannelLiveActivity focusListener, ChannelLiveActivity epgListener) {
        this.context = context;
        this.listener = listener;
        this.favouriteListener = favouriteListener;
        this.focusListener = focusListener;
        this.epgListener = epgListener;
        // streams and allStreams start as the same list object; only filter later gives streams a
        // separate list.
        streams = list;
        allStreams = list;
    }

    /**
     * Replaces both lists and records which special list is shown; isFavouriteList decides whether
     * unfavouriting removes the row.
     */
    public void updateList(ArrayList list, boolean isFavourites, boolean isRecent) {
        streams = list;
        allStreams = list;
        isFavouriteList = isFavourites;
        isRecentList = isRecent;
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /** Narrows the shown rows to names containing text (case-insensitive) and returns them. */
    public ArrayList filter(String text) {
        // For example "  News " becomes "news" and matches "World News"; an empty or blank query
        // keeps every row.
        String query = text.trim().toLowerCase(Locale.ROOT);
        ArrayList shown = new ArrayList();
        // Always scanning allStreams, not streams, lets a shorter query widen the result again
        // after a longer one narrowed it.
        for (Object item : allStreams) {
            if (query.isEmpty() || ((LiveStreamGetterSetter) item).getName().toLowerCase(Locale.ROOT).contains(query)) {
                shown.add(item);
            }
        }
        streams = shown;
        selectedPosition = -1;
        notifyDataSetChanged();
        return shown;
    }

    @Override
    public int getItemCount() {
        return streams.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_live_channel, parent, false);
        ChannelStreamViewHolder holder = new ChannelStreamViewHolder(view);
        // Both buttons share this adapter as click listener; onClick tells them apart by view id.
        view.setOnFocusChangeListener(this);
        holder.favoriteButton.setOnClickListener(this);
        holder.assignEpgButton.setOnClickListener(this);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ChannelStreamViewHolder holder = (ChannelStreamViewHolder) viewHolder;
        LiveStreamGetterSetter stream = (LiveStreamGetterSetter) streams.get(position);
        // The number is the 1-based position in the shown list, so it changes when a search
        // narrows the rows.
        holder.number.setText(String.valueOf(position + 1));
        holder.name.setText(stream.getName());
        // Holders are recycled, so the logo is reset before loading this channel's icon or setting
        // the placeholder.
        AccountValidator.clearImage(holder.logo);
        if (stream.getStream_icon() != null && !stream.getStream_icon().isEmpty()) {
            ImageRequest request = ImageLoader.instance.with(context).load(stream.getStream_icon());
            request.placeholderResId = R.drawable.ic_channel_placeholder;
            request.errorResId = R.drawable.ic_channel_placeholder;
            request.into(holder.logo);
        } else {
            holder.logo.setImageResource(R.drawable.ic_channel_placeholder);
        }
        boolean selected = position == selectedPosition;
        holder.detailsView.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.actionsView.setVisibility(selected ? View.VISIBLE : View.GONE);
        holder.nowText.setText(nowPlaying(stream));
        // Favourite state is read from the database on every bind, not from the stream object, so
        // it matches what toggleFavourite last stored.
        boolean fave = favouriteListener.getHistoryDb().isFavourite(stream.getStream_id(), favouriteListener.username);
        holder.favoriteButton.setImageResource(fave ? R.drawable.ic_favourite_on : R.drawable.ic_favourite_off);
        // Both buttons carry the stream so onClick knows which channel the click belongs to.
        holder.favoriteButton.setTag(stream);
        holder.assignEpgButton.setTag(stream);
        holder.assignEpgButton.setVisibility(epgListener.hasEpgSources ? View.VISIBLE : View.GONE);
        // A new listener per bind captures the position this holder now shows.
        holder.itemView.setOnClickListener(new CategoryClickListener(position, 3, this, holder, stream));
        if (AppState.isTv) {
            // Lets the row take focus even in touch mode, so onFocusChange can record it.
            holder.itemView.setFocusableInTouchMode(true);
        }
    }

    /** "HH:mm Title" of the cached guide's programme on now, or "" without one. */
    String nowPlaying(LiveStreamGetterSetter stream) {
        String epgId = stream.getEpg_channel_id();
        if (epgId == null || epgId.isEmpty()) {
            return "";
        }
        List<LiveEpg> programmes = AppState.allData.getLiveEpgGetterSetters(epgId);
        Date now = new Date();
        // Pattern for timestamps followed by a space and a numeric zone offset.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMddHHmmss Z", Locale.US);
        for (LiveEpg epg : programmes) {
            try {
                Date start = format.parse(epg.getStart());
                Date stop = format.parse(epg.getStop());
                // Start is inclusive and stop exclusive, so at a programme's exact stop time the
                // next programme is the one shown; the first match in list order wins.
                if (!now.before(start) && now.before(stop)) {
                    return listener.formatEpgDate(epg.getStart()) + " " + epg.getTitle();
                }
            } catch (Exception e) {
                // Unreadable times are skipped.
            }
        }
        return "";
    }

    @Override
    public void onClick(View view) {
        // The tag set in onBindViewHolder; any view other than the favourite button is treated as
        // the guide-assign button.
        LiveStreamGetterSetter stream = (LiveStreamGetterSetter) view.getTag();
        if (view.getId() == R.id.iv_favourite) {
            toggleFavourite(stream, (android.widget.ImageView) view);
        } else {
            chooseEpgSource(stream);
        }
    }

    void toggleFavourite(LiveStreamGetterSetter stream, android.widget.ImageView button) {
        ChannelLiveActivity activity = favouriteListener;
        ChannelHistoryDb db = activity.getHistoryDb();
        // The new state is the opposite of what the database holds now, so repeated clicks
        // alternate even if the icon were stale.
        boolean fave = !db.isFavourite(stream.getStream_id(), activity.username);
        if (fave) {
            db.addFavourite(stream, activity.username);
        } else {
            db.removeFavourite(stream.getStream_id(), activity.username);
        }
        stream.setFave(fave);
        lastFavoriteButton = button;
        button.setImageResource(fave ? R.drawable.ic_favourite_on : R.drawable.ic_favourite_off);
        activity.setFavourite(stream.getStream_id(), fave);
        // In the favourites list a channel that stops being a favourite leaves the list at once;
        // indexOf finds it by equals, and -1 means it is already gone.
        if (!fave && isFavouriteList) {
            int position = streams.indexOf(stream);
            if (position >= 0) {
                streams.remove(position);
                selectedPosition = -1;
                notifyDataSetChanged();
            }
        }
    }

    /** Lists the guide sources; with an assignment for this stream, it can also be removed. */
    void chooseEpgSource(LiveStreamGetterSetter stream) {
        // Copied into a list so each dialog row index maps to the same source that supplied its
        // name.
        ArrayList<EpgSource> sources = new ArrayList<>(EpgRepository.getInstance(context).getSources());
        String[] names = new String[sources.size()];
        for (int i = 0; i < names.length; i++) {
            names[i] = sources.get(i).getName();
        }
        // The stream id keys the assignment, e.g. stream 42 is looked up as "epg_42_source".
        int slot = stream.getStream_id();
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(context.getString(R.string.epg_assign_choose_source, stream.getName()))
                .setItems(names, new DialogActionListener(this, slot, stream.getName(), sources))
                .setNegativeButton(R.string.player_close, null);
        SharedPreferences assignments = context.getSharedPreferences("EPG_ASSIGNMENTS", Context.MODE_PRIVATE);
        // The remove button only appears when this stream already has a stored source.
        if (assignments.contains("epg_" + slot + "_source")) {
            builder.setNeutralButton(R.string.epg_assign_remove, new DialogActionListener(this, assignments, slot, 2));
        }
        builder.show();
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // Only gaining focus is recorded, so losing focus leaves focusedView unchanged.
        if (hasFocus) {
            focusedView = view;
        }
    }
}

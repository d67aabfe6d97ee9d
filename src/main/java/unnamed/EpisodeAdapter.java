/*
 * Binds a season's episodes to rows or tiles and starts playback of one of them. The layout
 * depends on the hosting activity, so the same adapter serves the series page and the episode
 * grid. filter replaces items with a narrowed copy of allItems. The positions given to the
 * listeners and to play index items, so after filtering they differ from positions in the full
 * list. play publishes the shown list in the static episodes field before starting the player.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.EpisodeActivity;
import com.valvanor.player.CustomPlayerUI.PlayerActivity;
import com.valvanor.player.GetterSetter.EpisodeGetterSetter;
import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Episodes of a season: rows on the series page (SeasonActivity), tiles in EpisodeActivity's grid.
 * Each shows the image, "E{n} title", the duration and the watched part. A tap and a long press go
 * to the two listeners. items is what is shown; filter narrows it from allItems.
 */
public final class EpisodeAdapter extends RecyclerView.Adapter implements TextFilterable {
    /** The episode list of the last playback; the player's "position" extra indexes it. */
    public static ArrayList episodes;
    public final Activity activity;
    /**
     * Always the list given to the constructor; filter reads it but never changes it.
     */
    public final ArrayList allItems;
    /**
     * Starts as the same list object as allItems; filter replaces it with a new list.
     */
    public ArrayList items;
    public final EpisodeClickListener clickListener;
    public final EpisodeLongClickListener longClickListener;

    public EpisodeAdapter(Activity activity, ArrayList items, EpisodeClickListener clickListener, EpisodeLongClickListener longClickListener) {
        this.activity = activity;
        this.allItems = items;
        this.items = items;
        this.clickListener = clickListener;
        this.longClickListener = longClickListener;
    }

    /** Episode search: the episodes whose title contains text. */
    @Override
    public void filter(String text) {
        // Blank text matches every title, since any string contains the empty string; a null title
        // never matches, even then.
        String q = text.trim().toLowerCase(Locale.ROOT);
        ArrayList shown = new ArrayList();
        for (Object o : allItems) {
            String title = ((EpisodeGetterSetter) o).getTitle();
            if (title != null && title.toLowerCase(Locale.ROOT).contains(q)) shown.add(o);
        }
        items = shown;
        notifyDataSetChanged();
    }

    /**
     * Plays the shown episode at position in the built-in player, with the shown list as the
     * player's next/previous list. Blocked, like the series page, when the provider is marked not
     * official.
     */
    public void play(int position, boolean fromStart) {
        SharedPreferences prefs = activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE);
        // A missing flag counts as valid; only the stored value "0" blocks playback.
        if ("0".equals(prefs.getString("isProviderValid", "1"))) {
            Toast.makeText(activity, activity.getString(R.string.msg_provider_not_official), Toast.LENGTH_SHORT).show();
            return;
        }
        // position indexes the shown list, which may be filtered.
        EpisodeGetterSetter episode = (EpisodeGetterSetter) items.get(position);
        // This is a shared static field, so any later play overwrites it.
        episodes = items;
        Intent intent = new Intent(activity, PlayerActivity.class);
        intent.putExtra("id", episode.getEpisodeID());
        intent.putExtra("isLive", false);
        intent.putExtra("name", episode.getTitle());
        intent.putExtra("type", "series");
        intent.putExtra("isSecondAdapter", true);
        intent.putExtra("LiveCheck", "Nothing");
        intent.putExtra("position", position);
        // When fromStart is false the extra is left out, not set to false.
        if (fromStart) intent.putExtra("startFromBeginning", true);
        activity.startActivity(intent);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only EpisodeActivity gets the tile layout; any other host gets the row layout.
        int layout = activity instanceof EpisodeActivity ? R.layout.item_series_episode_tile : R.layout.item_series_episode;
        return new Holder(LayoutInflater.from(parent.getContext()).inflate(layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        Holder h = (Holder) holder;
        EpisodeGetterSetter episode = (EpisodeGetterSetter) items.get(position);
        h.title.setText(activity.getString(R.string.series_episode_title_format, episode.getEpisodeNum(), episode.getTitle()));
        h.duration.setText(episode.duration == null ? "" : episode.duration);
        // Not every layout has a plot view, so it may be null.
        if (h.plot != null) h.plot.setText(episode.plot == null ? "" : episode.plot);
        // The episode image is preferred, then the big cover; if both are blank the placeholder is
        // set without a request.
        String image = episode.getMovie_image() != null && !episode.getMovie_image().isEmpty() ? episode.getMovie_image() : episode.getCover_big();
        if (image == null || image.trim().isEmpty()) {
            h.image.setImageResource(R.drawable.poster_placeholder);
        } else {
            ImageRequest request = ImageLoader.instance.with(activity).load(image);
            request.placeholderResId = R.drawable.poster_placeholder;
            request.errorResId = R.drawable.poster_placeholder;
            request.into(h.image);
        }
        float progress = WatchProgressStore.get().getProgress(episode.getEpisodeID(), "series");
        // Progress is a fraction: 0.375 sets the bar to 37, and 0.01 or less hides it.
        h.progress.setVisibility(progress > 0.01f ? View.VISIBLE : View.GONE);
        h.progress.setProgress((int) (progress * 100));
        // Captures the bound position, which after filtering is the index in the filtered list.
        h.itemView.setOnClickListener(v -> clickListener.onEpisodeClick(episode, position));
        h.itemView.setOnLongClickListener(v -> {
            longClickListener.onEpisodeLongClick(episode, position);
            // Returning true consumes the long press, so no tap is fired after it.
            return true;
        });
        // On TV, rows can take focus in touch mode, so D-pad focus can land on them.
        if (AppState.isTv) h.itemView.setFocusableInTouchMode(true);
    }

    public static final class Holder extends RecyclerView.ViewHolder {
        public final ImageView image;
        public final TextView title, duration, plot;
        public final ProgressBar progress;

        public Holder(View view) {
            super(view);
            image = view.findViewById(R.id.series_episode_image);
            title = view.findViewById(R.id.series_episode_title);
            duration = view.findViewById(R.id.series_episode_duration);
            plot = view.findViewById(R.id.series_episode_plot);
            progress = view.findViewById(R.id.series_episode_progress);
        }
    }
}

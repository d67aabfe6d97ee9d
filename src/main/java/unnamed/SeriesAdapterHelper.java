/*
 * Backs the series grid with two lists: allItems, the full list last handed over, and the static
 * seriesList, the rows actually bound. setItems points both at the same list. applyFilter and
 * filter each rebuild seriesList from allItems, so a search undoes a genre/actor filter and vice
 * versa. skeletonMode decides the item count and view type until setItems clears it. Favourites
 * are stored per username in ChannelHistoryDb.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.SeasonActivity;
import com.valvanor.player.Activities.SeriesCategoryActivity;
import com.valvanor.player.GetterSetter.SeriesStreamsGetterSetter;
import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The series poster grid. setItems hands it the category's list (allItems); seriesList is what is
 * shown, narrowed by the genre/actor filter or the search text. While skeletonMode is on it shows
 * skeletonCount placeholders instead. A click opens the series page (SeasonActivity); a long click
 * adds the series to the favourites or removes it.
 */
public final class SeriesAdapterHelper extends RecyclerView.Adapter implements TextFilterable {
    /** The shown series; static so the series page can tell whether its series is listed. */
    public static ArrayList seriesList = new ArrayList();
    public final SeriesCategoryActivity activity;
    public ArrayList allItems = new ArrayList();
    /** The list comes from the favourites (all shown with the heart). */
    public boolean favouriteList;
    /** Set when setItems hands over a list, cleared by each new load; skeleton retries leave a handed-over list shown. */
    public boolean hasContent;
    public boolean skeletonMode;
    public int skeletonCount, skeletonSpanCount;

    public SeriesAdapterHelper(Context context, ArrayList items, SeriesCategoryActivity activity) {
        this.activity = activity;
        allItems = items;
        seriesList = items;
    }

    /** Shows a new list (kept as is: the screen sorts it in place afterwards) and ends the skeleton. */
    public void setItems(ArrayList items, boolean isFavourites) {
        // allItems and seriesList share this one object until a filter replaces seriesList with a
        // new list.
        allItems = items;
        seriesList = items;
        favouriteList = isFavourites;
        // skeletonMode is cleared before notifying, so getItemCount switches from skeletonCount to
        // the real size.
        skeletonMode = false;
        hasContent = true;
        notifyDataSetChanged();
    }

    /** Keeps the series that have this genre and this actor ("" = any), named as the filter lists split them. */
    public void applyFilter(String genre, String actor) {
        ArrayList shown = new ArrayList();
        for (Object o : allItems) {
            SeriesStreamsGetterSetter s = (SeriesStreamsGetterSetter) o;
            // Both conditions must hold; for example, genre "Drama" with actor "" keeps every
            // series whose genre parts include drama in any case.
            if (has(s.genre, genre) && has(s.cast, actor)) shown.add(o);
        }
        seriesList = shown;
        notifyDataSetChanged();
    }

    private static boolean has(String text, String name) {
        // An empty name matches anything, even a null or empty text.
        if (name.isEmpty()) return true;
        // Only whole parts match, ignoring case, so a name that is merely contained inside a part
        // does not count.
        for (String part : MovieDatabase.split(text)) if (part.equalsIgnoreCase(name)) return true;
        return false;
    }

    /** Local search: the series whose name contains text, or the screen's empty text. */
    @Override
    public void filter(String text) {
        // An empty or blank text yields an empty q, which every name contains, so all of allItems
        // comes back.
        String q = text.trim().toLowerCase(Locale.ROOT);
        ArrayList shown = new ArrayList();
        for (Object o : allItems) {
            if (lower(((SeriesStreamsGetterSetter) o).name).contains(q)) shown.add(o);
        }
        seriesList = shown;
        notifyDataSetChanged();
        // Category -3 gets the no-record text and every other category the no-series text; the
        // text is visible only when nothing matched.
        activity.noStreamText.setText(activity.getString(activity.selectedCategoryId == -3 ? R.string.no_record_found : R.string.no_series_found));
        activity.noStreamText.setVisibility(shown.isEmpty() ? View.VISIBLE : View.GONE);
    }

    private static String lower(String s) {
        return s == null ? "" : s.toLowerCase(Locale.ROOT);
    }

    @Override
    public int getItemCount() {
        // In skeleton mode the count ignores the data, so binding never indexes seriesList.
        return skeletonMode ? skeletonCount : seriesList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one type per mode, so entering or leaving skeleton mode makes the
        // RecyclerView create holders of the other layout.
        return skeletonMode ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_poster_skeleton, parent, false)) {};
        }
        return new PosterHolder(inflater.inflate(R.layout.item_series_poster, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Placeholder holders are not PosterHolder, so the cast below must not be reached in
        // skeleton mode.
        if (skeletonMode) return;
        PosterHolder h = (PosterHolder) holder;
        SeriesStreamsGetterSetter series = (SeriesStreamsGetterSetter) seriesList.get(position);
        h.name.setText(series.name);
        // A missing or blank cover skips the loader and shows the placeholder drawable directly.
        if (series.cover == null || series.cover.trim().isEmpty()) {
            h.poster.setImageResource(R.drawable.poster_placeholder);
        } else {
            ImageRequest request = ImageLoader.instance.with(activity).load(series.cover);
            request.placeholderResId = R.drawable.poster_placeholder;
            request.errorResId = R.drawable.poster_placeholder;
            request.into(h.poster);
        }
        h.fave.setVisibility(favouriteList || series.fave ? View.VISIBLE : View.GONE);
        // Listeners are set on every bind because holders are recycled; each closure keeps this
        // row's position and series.
        h.itemView.setOnClickListener(v -> open(position, series));
        h.itemView.setOnLongClickListener(v -> {
            toggleFavourite(series);
            return true;
        });
        if (AppState.isTv) h.itemView.setFocusableInTouchMode(true);
    }

    /** Opens the series page; the grid position is kept so the grid scrolls back to it. */
    public void open(int position, SeriesStreamsGetterSetter series) {
        // Static, so it outlives this adapter and the grid screen can read it later.
        SeriesCategoryActivity.pendingScrollPosition = position;
        Intent intent = new Intent(activity, SeasonActivity.class);
        intent.putExtra("seriesID", series.getSeries_id());
        intent.putExtra("catId", series.getCategory_id());
        intent.putExtra("name", series.name);
        intent.putExtra("cover", series.cover == null ? "" : series.cover);
        activity.startActivity(intent);
    }

    private void toggleFavourite(SeriesStreamsGetterSetter series) {
        boolean fave = toggleFavourite(activity, series, activity.username);
        activity.setSeriesFavourite(series.getSeries_id(), fave);
        // In category -2 the list is rebuilt through populateSeries with the stored
        // isSeriesAllLoaded flag; elsewhere only the rows are redrawn.
        if (activity.selectedCategoryId == -2) {
            activity.populateSeries(-2, activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean("isSeriesAllLoaded", false));
        } else {
            notifyDataSetChanged();
        }
    }

    /** Adds the series to the user's favourites or removes it; returns the new state. */
    public static boolean toggleFavourite(Context context, SeriesStreamsGetterSetter series, String username) {
        ChannelHistoryDb db = new ChannelHistoryDb(context);
        boolean fave = false;
        // Scans the user's whole favourite list and matches by series id; any match means the
        // series gets removed.
        for (SeriesStreamsGetterSetter s : db.getFavouriteSeries(username)) {
            if (s.getSeries_id() == series.getSeries_id()) fave = true;
        }
        if (fave) db.removeFavouriteSeries(series.getSeries_id(), username);
        else db.addFavouriteSeries(series, username);
        // The in-memory flag is flipped too, so a rebind shows the right heart without reading the
        // database.
        series.setFave(!fave);
        Toast.makeText(context, !fave ? R.string.series_added_to_favourites : R.string.series_removed_from_favourites, Toast.LENGTH_SHORT).show();
        // Returns the state after the toggle: true when the series was just added.
        return !fave;
    }

    public static final class PosterHolder extends RecyclerView.ViewHolder {
        public final ImageView poster, fave;
        public final TextView name;

        public PosterHolder(View view) {
            super(view);
            poster = view.findViewById(R.id.series_poster);
            fave = view.findViewById(R.id.series_fave);
            name = view.findViewById(R.id.series_name);
        }
    }
}

/*
 * Two data sources share one adapter: shown() returns items when it is set and the paged rows
 * otherwise, and setQuery and setItems switch modes by clearing the other mode's marker. Counting
 * and page reads run on one background thread, and their results return to the UI thread before
 * rows change. currentQuery acts as a generation token, so onPageLoaded discards any page whose
 * query object is no longer current. Binding a row near the end of the loaded rows requests the
 * next page.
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

import com.valvanor.player.Activities.MovieDetailActivity;
import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.GetterSetter.MovieCategoryGetterSetter;
import com.valvanor.player.GetterSetter.MovieQuery;
import com.valvanor.player.GetterSetter.MovieStreamsGetterSetter;
import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The movie poster grid. It shows either a list set directly (favourites, recently watched,
 * recently added, the ALL search results: items) or the rows of a MovieQuery over MovieDatabase,
 * read in pages of 200 on executor (items is null then). While skeletonMode is on it shows
 * skeletonCount placeholders instead. A click opens the movie's detail screen; a long click adds
 * or removes it from the favourites.
 */
public final class MovieStreamAdapter extends RecyclerView.Adapter {
    public static final int PAGE_SIZE = 200;

    /**
     * A single thread, so counts and page reads run one after another in the order they were
     * submitted.
     */
    public final ExecutorService executor = Executors.newSingleThreadExecutor();
    public final MovieStreamActivity activity;
    public final MovieDatabase database;
    /**
     * Set in onAttachedToRecyclerView; setQuery posts its result through it, so the adapter must
     * be attached before the first query is set.
     */
    public RecyclerView recyclerView;
    public MovieQuery currentQuery;
    /** Number of pages of the current query, set by MovieLoadTask mode 0. */
    public int pageCount;
    /**
     * isLoadingMore blocks a second page request while one is pending, and onPageLoaded clears it.
     * isEmpty is only computed by setItems and stays false in query mode.
     */
    public boolean isEmpty, isLoading, isLoadingMore;
    /** Rows of the current query read so far. */
    public final ArrayList rows = new ArrayList();
    /**
     * Non-null means direct-list mode; null means the rows of currentQuery are shown.
     */
    public List items;
    public boolean favouriteList, recentList;
    public boolean loaded, skeletonMode;
    public int skeletonCount, skeletonSpanCount;
    /**
     * Position last opened. On TV, the row bound at this position requests focus, so a later
     * rebind puts focus back on it.
     */
    public int selectedPosition = -1;

    public MovieStreamAdapter(MovieStreamActivity activity, MovieDatabase database) {
        this.activity = activity;
        this.database = database;
    }

    /** Shows the rows of a query: counts them on executor, then reads the first page. */
    public void setQuery(MovieQuery query) {
        // Clearing items first switches shown() over to rows, so the grid is empty until the first
        // page arrives.
        items = null;
        favouriteList = recentList = false;
        currentQuery = query;
        pageCount = 0;
        rows.clear();
        isEmpty = false;
        isLoading = true;
        isLoadingMore = false;
        loaded = false;
        notifyDataSetChanged();
        executor.submit(() -> {
            // Ceiling division: 401 rows give (401 + 199) / 200 = 3 pages, and 0 rows give 0.
            int pages = (database.count(query) + PAGE_SIZE - 1) / PAGE_SIZE;
            // The count runs off the UI thread, and its result is posted back through the
            // RecyclerView together with the query it belongs to.
            recyclerView.post(new MovieLoadTask(this, query, pages, 0));
        });
    }

    public void submitQuery(MovieQuery query) {
        setQuery(query);
    }

    public void loadPage(int page) {
        isLoadingMore = true;
        // currentQuery is captured now, so if setQuery replaces it before this page returns,
        // onPageLoaded drops the page.
        executor.submit(new MovieLoadTask(this, currentQuery, page, 1));
    }

    /** A page read by MovieLoadTask, favourites marked; pages of an older query are dropped. */
    public void onPageLoaded(int page, MovieQuery query, ArrayList list) {
        // The comparison is by reference, so a page of any query replaced since is ignored, even
        // if the new query has the same content.
        if (query != currentQuery) return;
        // Every favourite is compared with every row of the page. Rows are only ever marked true
        // here, never cleared.
        for (Object fave : activity.getDataHelper().getFavoriteMovies(activity.username)) {
            for (Object row : list) {
                MovieStreamsGetterSetter movie = (MovieStreamsGetterSetter) row;
                if (movie.getStream_id() == ((MovieStreamsGetterSetter) fave).getStream_id()) movie.setFave(true);
            }
        }
        // Page 0 replaces whatever rows were there; every other page is appended in the order it
        // arrives.
        if (page == 0) rows.clear();
        rows.addAll(list);
        isLoading = false;
        isLoadingMore = false;
        skeletonMode = false;
        loaded = true;
        notifyDataSetChanged();
    }

    public void setItems(List list, boolean favouriteList, boolean recentList) {
        currentQuery = null;
        // A null list becomes an empty one, so shown() never falls back to rows in list mode, and
        // isEmpty is then true.
        items = list != null ? list : new ArrayList();
        this.favouriteList = favouriteList;
        this.recentList = recentList;
        isEmpty = items.isEmpty();
        isLoading = false;
        skeletonMode = false;
        loaded = true;
        notifyDataSetChanged();
    }

    public List shown() {
        return items != null ? items : rows;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getItemCount() {
        // In skeleton mode the count ignores the data, and every position gets view type 1.
        return skeletonMode ? skeletonCount : shown().size();
    }

    @Override
    public int getItemViewType(int position) {
        return skeletonMode ? 1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == 1) {
            return new RecyclerView.ViewHolder(inflater.inflate(R.layout.item_poster_skeleton, parent, false)) {};
        }
        return new PosterHolder(inflater.inflate(R.layout.item_movie_poster, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Skeleton holders are plain ViewHolders with nothing to bind, and the PosterHolder cast
        // below would fail on them.
        if (skeletonMode) return;
        // Near the end of the rows read so far, the next page is requested.
        if (items == null && !isLoadingMore && position >= rows.size() - 20
                && rows.size() % PAGE_SIZE == 0 && rows.size() / PAGE_SIZE < pageCount) {
            // A request is made only when the rows fill a whole number of pages and fewer than
            // pageCount pages are loaded. With 400 rows and pageCount 3, binding position 380 or
            // later asks for page 400 / 200 = 2. A short last page stops further requests.
            loadPage(rows.size() / PAGE_SIZE);
        }
        PosterHolder h = (PosterHolder) holder;
        // Every entry is cast to MovieStreamsGetterSetter, so a list given to setItems must hold
        // only those.
        MovieStreamsGetterSetter movie = (MovieStreamsGetterSetter) shown().get(position);
        h.name.setText(movie.getName());
        String icon = movie.getStream_icon();
        if (icon == null || icon.trim().isEmpty()) {
            h.poster.setImageResource(R.drawable.poster_placeholder);
        } else {
            // A blank or whitespace-only icon uses the placeholder directly; otherwise the loader
            // gets the same drawable as both its placeholder and its error image.
            ImageRequest request = ImageLoader.instance.with(activity).load(icon);
            request.placeholderResId = R.drawable.poster_placeholder;
            request.errorResId = R.drawable.poster_placeholder;
            request.into(h.poster);
        }
        // The heart shows on every row of the favourites list, and elsewhere only on rows flagged
        // by onPageLoaded or by a toggle.
        h.fave.setVisibility(favouriteList || movie.fave ? View.VISIBLE : View.GONE);
        // Progress is read only in the recently watched list. Values up to 0.01 hide the bar, and
        // the scale is capped at 1, so a progress of 0.45 draws the bar at 45% width.
        float progress = recentList ? WatchProgressStore.get().getProgress(movie.getStream_id(), "movie") : 0f;
        if (progress > 0.01f) {
            h.progress.setVisibility(View.VISIBLE);
            h.progress.setScaleX(Math.min(progress, 1f));
        } else {
            h.progress.setVisibility(View.GONE);
        }
        // Both lambdas capture the position and movie of this bind; notifyItemChanged rebinds the
        // row, which refreshes them.
        h.itemView.setOnClickListener(v -> open(position, movie));
        h.itemView.setOnLongClickListener(v -> {
            boolean fave = toggleFavourite(activity, movie, activity.username);
            activity.setFavourite(movie.getStream_id(), fave);
            // In the favourites list a removed movie has to leave the grid, so the whole list is
            // reloaded with -2. Elsewhere only this row is redrawn to update its heart.
            if (favouriteList) activity.loadMovies(-2);
            else notifyItemChanged(position);
            return true;
        });
        if (AppState.isTv) {
            // Focusable in touch mode lets D-pad focus rest on the poster; only the row at
            // selectedPosition requests focus.
            h.itemView.setFocusableInTouchMode(true);
            if (position == selectedPosition) h.itemView.requestFocus();
        }
    }

    public void open(int position, MovieStreamsGetterSetter movie) {
        // The position is stored both here and in the activity's static pendingScrollPosition
        // before the detail screen starts.
        selectedPosition = position;
        MovieStreamActivity.pendingScrollPosition = position;
        Intent intent = new Intent(activity, MovieDetailActivity.class);
        intent.putExtra("streamID", movie.getStream_id());
        intent.putExtra("position", position);
        intent.putExtra("name", movie.getName());
        intent.putExtra("container_extension", movie.getContainer_extension());
        intent.putExtra("stream_icon", movie.getStream_icon());
        // The category name is looked up in the activity's categories; an unknown id gives an
        // empty string.
        intent.putExtra("categoryName", categoryName(movie.category_id));
        activity.startActivity(intent);
    }

    private String categoryName(int categoryId) {
        for (Object o : activity.categories) {
            MovieCategoryGetterSetter c = (MovieCategoryGetterSetter) o;
            if (c.getCategory_id() == categoryId) return c.getCategory_name();
        }
        return "";
    }

    /** Adds the movie to the user's favourites or removes it; returns the new state. */
    public static boolean toggleFavourite(Context context, MovieStreamsGetterSetter movie, String username) {
        // The current state comes from a full scan of this user's stored favourites, not from
        // movie.fave.
        ChannelHistoryDb db = new ChannelHistoryDb(context);
        boolean fave = false;
        for (Object o : db.getFavoriteMovies(username)) {
            if (((MovieStreamsGetterSetter) o).getStream_id() == movie.getStream_id()) fave = true;
        }
        if (fave) db.removeFavoriteMovie(movie.getStream_id(), username);
        else db.addFavoriteMovie(movie, username);
        // The in-memory flag is set to match the stored state, so the next bind shows the right
        // heart; the toast and the return value both reflect the new state.
        movie.setFave(!fave);
        Toast.makeText(context, !fave ? R.string.movie_added_to_favourites : R.string.movie_removed_from_favourites, Toast.LENGTH_SHORT).show();
        return !fave;
    }

    /**
     * Looks up the four child views of item_movie_poster once per holder.
     */
    public static final class PosterHolder extends RecyclerView.ViewHolder {
        public final ImageView poster, fave;
        public final TextView name;
        public final View progress;

        public PosterHolder(View view) {
            super(view);
            poster = view.findViewById(R.id.movie_poster);
            fave = view.findViewById(R.id.movie_fave);
            name = view.findViewById(R.id.movie_name);
            progress = view.findViewById(R.id.movie_progress);
        }
    }
}

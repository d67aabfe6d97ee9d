/*
 * Lists the series categories in a RecyclerView and binds each row's name, series count, lock mark
 * and selected-row highlight. filter rebuilds items from allItems by a case-insensitive substring
 * match and clears the selection, because old positions no longer point at the same rows. Counts
 * of the pseudo rows come from CategoryCounter or from the history database for username, while
 * panel categories use their own stored count. Each bind attaches a new CategoryClickListener that
 * holds the row position, so selectedPosition and items must stay in step.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.SeriesCategoryActivity;
import com.valvanor.player.GetterSetter.SeriesCategoryGetterSetter;
import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The series category list: the four pseudo rows (ALL -1, FAVOURITES -2, RECENTLY WATCHED -3,
 * RECENTLY ADDED -4) and the panel's categories, with their series counts, a lock mark for locked
 * categories and the selected-row highlight. A click goes to CategoryClickListener (series
 * branch). items is what is shown; filter narrows it from allItems.
 */
public final class SeriesCategoryAdapter extends RecyclerView.Adapter implements TextFilterable {
    /**
     * The owning screen: it supplies the layout inflater, the LPTV_PREF preferences and the shared
     * dbHelper.
     */
    public SeriesCategoryActivity context;
    public ArrayList items = new ArrayList();
    public ArrayList allItems = new ArrayList();
    /**
     * -1 means no row is highlighted; onBindViewHolder compares it with each adapter position.
     */
    public int selectedPosition = -1;
    public String username;
    public AccountState accountState;
    /** The password dialog of a locked category (built by CategoryClickListener). */
    public Dialog dialog;

    /** Whether ALL may be asked from the server again: only in server-API mode. */
    public boolean isLoadingAllowed() {
        return accountState.isServerApiEnabled();
    }

    @Override
    public void filter(String text) {
        // Example: "  Drama " becomes "drama", which matches "Action Drama". An empty query keeps
        // every row, because every name contains "". Locale.ROOT keeps lowercasing the same on
        // every device locale.
        String q = text.trim().toLowerCase(Locale.ROOT);
        ArrayList shown = new ArrayList();
        for (Object o : allItems) {
            if (((SeriesCategoryGetterSetter) o).getCategory_name().toLowerCase(Locale.ROOT).contains(q)) shown.add(o);
        }
        // items is replaced rather than cleared, so allItems stays whole and a later, wider query
        // can bring rows back.
        items = shown;
        // The selection is dropped because filtering shifts positions, and the old index would
        // highlight a different row.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /** The screen's history database (the one populateSeries uses), opened on first use. */
    private ChannelHistoryDb history() {
        // Created on first use and stored on the activity, so this adapter and populateSeries
        // share one instance.
        if (context.dbHelper == null) context.dbHelper = new ChannelHistoryDb(context);
        return context.dbHelper;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new SeriesCategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_series_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SeriesCategoryViewHolder h = (SeriesCategoryViewHolder) holder;
        SeriesCategoryGetterSetter c = (SeriesCategoryGetterSetter) items.get(position);
        h.name.setText(c.getCategory_name());
        int count;
        // The negative ids are the pseudo rows. Favourite and recent counts query the database
        // again on every bind.
        switch (c.getCategory_id()) {
            case -1: count = CategoryCounter.total; break;
            case -2: count = history().getFavouriteSeries(username).size(); break;
            case -3: count = history().getRecentEpisodes(username).size(); break;
            case -4: count = CategoryCounter.latest; break;
            default: count = c.count;
        }
        h.count.setText(String.valueOf(count));
        // A zero count hides the badge instead of showing "0".
        h.count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // The lock flag is stored under the category id as a decimal string, e.g. key "12" for
        // category 12. A missing key reads as unlocked.
        boolean locked = context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean(String.valueOf(c.getCategory_id()), false);
        h.lockIcon.setVisibility(locked ? View.VISIBLE : View.GONE);
        boolean selected = position == selectedPosition;
        // Only the row at selectedPosition shows the highlight. Every other row hides it
        // explicitly, so a recycled view never keeps an old highlight.
        h.subcategoryList.setVisibility(selected ? View.VISIBLE : View.GONE);
        h.expandIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        // 5 selects the series branch of CategoryClickListener. The position is captured at bind
        // time.
        h.itemView.setOnClickListener(new CategoryClickListener(position, 5, this, h, c));
        // On TV the row must take focus, and pressing right moves focus to channel_rcv.
        if (AppState.isTv) {
            h.itemView.setFocusableInTouchMode(true);
            h.itemView.setNextFocusRightId(R.id.channel_rcv);
        }
    }
}

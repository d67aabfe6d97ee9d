/*
 * Binds category rows from filteredItems, working out each row's count at bind time: the pseudo
 * rows read shared totals or the user's favourite and recent lists, real categories their stored
 * count. The lock mark comes from a per-category boolean in shared preferences, and
 * selectedPosition picks the one highlighted row; filter rebuilds filteredItems and clears the
 * selection.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.GetterSetter.MovieCategoryGetterSetter;
import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The movie category list: the four pseudo rows (ALL -1, FAVOURITES -2, RECENTLY WATCHED -3,
 * RECENTLY ADDED -4) and the panel's categories, with their movie counts, a lock mark for locked
 * categories and the selected-row highlight. A click goes to CategoryClickListener kind 4.
 * filteredItems is what is shown; filter narrows it from items.
 */
public final class MovieCategoryAdapter extends RecyclerView.Adapter implements TextFilterable {
    /**
     * The owning movie screen; also the source of the data helper, the preferences and the
     * data-ready flag.
     */
    public MovieStreamActivity context;
    public ArrayList items = new ArrayList();
    public ArrayList filteredItems = new ArrayList();
    public int selectedPosition = -1;
    public String username;
    public AccountState accountState;
    /** The password dialog of a locked category (built by CategoryClickListener). */
    public Dialog dialog;

    /** Whether ALL may be opened again: only once the account data is ready. */
    public boolean isLoadingAllowed() {
        return context.dataReady;
    }

    @Override
    public void filter(String text) {
        // Trimmed, lower-cased substring match on the name: an empty text keeps every item, and
        // "act" matches both "Action" and "Classic Action".
        String q = text.trim().toLowerCase(Locale.ROOT);
        ArrayList shown = new ArrayList();
        for (Object o : items) {
            if (((MovieCategoryGetterSetter) o).getCategory_name().toLowerCase(Locale.ROOT).contains(q)) shown.add(o);
        }
        filteredItems = shown;
        // The selection is cleared because it indexes filteredItems, whose positions have just
        // changed.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return filteredItems.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MovieCategoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_movie_category, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MovieCategoryViewHolder h = (MovieCategoryViewHolder) holder;
        MovieCategoryGetterSetter c = (MovieCategoryGetterSetter) filteredItems.get(position);
        h.name.setText(c.getCategory_name());
        int count;
        switch (c.getCategory_id()) {
            case -1: count = MovieCategoryCounts.total; break;
            // Favourite and recent counts are read from the data helper on every bind, so they
            // follow changes without a stored count.
            case -2: count = context.getDataHelper().getFavoriteMovies(username).size(); break;
            case -3: count = context.getDataHelper().getRecentMovies(username).size(); break;
            case -4: count = MovieCategoryCounts.latest; break;
            // A real category shows the count that MovieCategoryCounts.refresh stored on it.
            default: count = c.count;
        }
        h.count.setText(String.valueOf(count));
        // A zero count hides the number rather than showing 0.
        h.count.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
        // A category is locked when the preferences hold true under its id as text, e.g. key "12"
        // for category 12; a missing key means unlocked.
        boolean locked = context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean(String.valueOf(c.getCategory_id()), false);
        h.lockIcon.setVisibility(locked ? View.VISIBLE : View.GONE);
        boolean selected = position == selectedPosition;
        // Both highlight views are set on every bind because holders are reused.
        h.subcategoryList.setVisibility(selected ? View.VISIBLE : View.GONE);
        h.expandIcon.setVisibility(selected ? View.VISIBLE : View.GONE);
        // A new listener per bind captures this row's position in filteredItems.
        h.itemView.setOnClickListener(new CategoryClickListener(position, 4, this, h, c));
        if (AppState.isTv) {
            h.itemView.setFocusableInTouchMode(true);
            // D-pad right from a category row moves focus to the view with id channel_rcv.
            h.itemView.setNextFocusRightId(R.id.channel_rcv);
            // Requesting focus on bind returns TV focus to the selected row after a refresh.
            if (selected) h.itemView.requestFocus();
        }
    }
}

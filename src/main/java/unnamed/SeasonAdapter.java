/*
 * Shows series seasons in a RecyclerView with one highlighted selection and offers filtering
 * through a SearchFilter built with mode 9 over this adapter. items is the list currently shown,
 * and allItems keeps the list passed to the constructor. Each bound row shows the season label
 * and, when positive, its episode count, is styled as selected when its position equals
 * selectedPosition, and gets an OptionClickListener carrying its position and season.
 */
package unnamed;

import android.content.Context;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.GetterSetter.SeasonGetterSetter;
import com.jazzi.tv.R;

import java.util.ArrayList;

public final class SeasonAdapter extends RecyclerView.Adapter implements Filterable {
    public final Context context;
    public final ArrayList allItems;
    /**
     * Starts at 0 so the first season is highlighted; it is compared with the bound position, not
     * with a season, so it refers to the current order of items.
     */
    public int selectedPosition;
    public final SeasonSelectionListener listener;
    /**
     * Starts as the same list object as allItems; getItemCount and onBindViewHolder read this
     * field, so replacing it changes what is shown.
     */
    public ArrayList items;

    public SeasonAdapter(Context context, ArrayList items, SeasonSelectionListener listener) {
        this.context = context;
        this.items = items;
        this.allItems = items;
        this.listener = listener;
        this.selectedPosition = 0;
    }

    @Override // android.widget.Filterable
    public final Filter getFilter() {
        // A new filter object is created on every call.
        return new SearchFilter(this, 9);
    }

    @Override
    public final int getItemCount() {
        return this.items.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        SeasonViewHolder seasonViewHolder = (SeasonViewHolder) holder;
        SeasonGetterSetter seasonGetterSetter = (SeasonGetterSetter) this.items.get(position);
        TextView textView = seasonViewHolder.seasonName;
        Context context = this.context;
        textView.setText(context.getString(R.string.season_format, String.valueOf(seasonGetterSetter.getSeason())));
        TextView countView = seasonViewHolder.episodeCount;
        // A count of 0 or less hides the count view entirely; for example a count of 12 shows as
        // "(12)".
        if (seasonGetterSetter.getEpisodeCount() > 0) {
            countView.setText("(" + seasonGetterSetter.getEpisodeCount() + ")");
            countView.setVisibility(View.VISIBLE);
        } else {
            countView.setVisibility(View.GONE);
        }
        boolean z = this.selectedPosition == position;
        View view = seasonViewHolder.indicator;
        TextView nameView = seasonViewHolder.seasonName;
        // Highlight the selected season
        if (z) {
            nameView.setTextColor(ThemeColors.getColor(context, R.color.white));
            nameView.setTypeface(nameView.getTypeface(), Typeface.BOLD);
            countView.setTextColor(ThemeColors.getColor(context, R.color.white));
            view.setVisibility(View.VISIBLE);
        } else {
            nameView.setTextColor(ThemeColors.getColor(context, R.color.series_chip_text_inactive));
            // Unselected rows rebuild a normal-style typeface, which undoes the bold left on a
            // recycled view that was last bound as the selected row.
            nameView.setTypeface(Typeface.create(nameView.getTypeface(), Typeface.NORMAL), Typeface.NORMAL);
            countView.setTextColor(ThemeColors.getColor(context, R.color.series_chip_text_inactive));
            // INVISIBLE rather than GONE keeps the indicator's space, so rows keep the same layout
            // when the selection moves.
            view.setVisibility(View.INVISIBLE);
        }
        // The focusable-in-touch-mode flag is never cleared, so a recycled view once bound at
        // position 0 keeps it when rebound elsewhere.
        if (AppState.isTv && position == 0) {
            seasonViewHolder.itemView.setFocusableInTouchMode(true);
        }
        // A new listener is made on every bind so it carries the position and season of this
        // binding.
        seasonViewHolder.itemView.setOnClickListener(new OptionClickListener(this, position, seasonGetterSetter));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View inflate = LayoutInflater.from(this.context).inflate(R.layout.item_seriesseason, parent, false);
        SeasonViewHolder seasonViewHolder = new SeasonViewHolder(inflate);
        // Child views are looked up once when the holder is created and kept on it, so binding
        // needs no findViewById calls.
        seasonViewHolder.bottomLine = inflate.findViewById(R.id.bottomLine);
        seasonViewHolder.indicator = inflate.findViewById(R.id.demoView);
        seasonViewHolder.seasonName = (TextView) inflate.findViewById(R.id.category_name);
        seasonViewHolder.episodeCount = (TextView) inflate.findViewById(R.id.episode_count);
        seasonViewHolder.mainLayout = inflate.findViewById(R.id.main_layout);
        seasonViewHolder.rootView = inflate.findViewById(R.id.rootView);
        return seasonViewHolder;
    }
}

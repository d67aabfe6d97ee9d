/*
 * Binds the live-channel category list of ChannelLiveActivity into a RecyclerView.
 * onCreateViewHolder inflates a row and caches its child views in a ChannelCategoryViewHolder, and
 * onBindViewHolder fills each row from the static categories list. Binding sets the translated
 * name, an SVG or bitmap logo, and a count badge taken from preferences, ChannelHistoryDb or the
 * category itself. It also sets the selection highlight from selectedPosition. Clicks and long
 * clicks go to CategoryClickListener and CategoryLockListener, which are built on each bind with
 * the row position and category, and getFilter hands this adapter to a SearchFilter.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.TooltipCompat;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.GetterSetter.LiveCategoryGetterSetter;
import com.jazzi.tv.R;

import java.io.IOException;
import java.util.ArrayList;

public final class CategoryLiveAdapter extends RecyclerView.Adapter implements Filterable {

    public AccountState accountState;
    public Dialog loadingDialog;

    /**
     * Row index that gets the highlight in onBindViewHolder; a row counts as selected only when
     * this equals the position passed to bind.
     */
    public int selectedPosition;
    public ChannelLiveActivity activity;
    public String username;
    /**
     * Both lists are static, so every adapter instance shares the same data; getItemCount and
     * onBindViewHolder read only categories.
     */
    public static ArrayList filteredCategories;
    public static ArrayList categories;

    @Override
    public final int getItemCount() {
        return categories.size();
    }

    @Override
    public final Filter getFilter() {
        // Each call returns a new SearchFilter holding this adapter, so no filter object is kept
        // between calls.
        return new SearchFilter(this, 6);
    }


    @Override
    public final void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final ChannelCategoryViewHolder catHolder = (ChannelCategoryViewHolder) holder;

        final LiveCategoryGetterSetter c = (LiveCategoryGetterSetter) categories.get(position);
        final ChannelLiveActivity catAct = activity;

        catHolder.categoryName.setText(AppState.translateCategory(catAct, c.getCategory_name()));

        // -- Category icon loading --
        String logo = c.getLogo();
        final CardView catImgLayout = catHolder.imageLayout;
        final ImageView catImg = catHolder.imageCategory;
        // A null or empty logo hides the image card; the built-in categories below turn it back on
        // with their own icon.
        if (logo == null || c.getLogo().isEmpty()) {
            catImgLayout.setVisibility(View.GONE);

        } else {
            // Any URL containing svg anywhere, not only as an extension, goes to the SVG loader;
            // every other URL goes through ImageLoader with theme-based loading and error
            // placeholders.
            final boolean isSvg = c.getLogo().contains("svg");
            if (isSvg) {
                try {
                    // lets the IOException catch below compile
                    if (false) {
                        throw (IOException) null;
                    }
                    LayoutHelper.loadSvg(catAct, c.getLogo(), catImg);
                    catImgLayout.setVisibility(View.VISIBLE);
                } catch (IOException ignored) {
                }
            } else {
                catImgLayout.setVisibility(View.VISIBLE);
                AccountValidator.clearImage(catImg);
                ImageRequest request = ImageLoader.instance.with(catAct).load(c.getLogo());
                request.placeholder = LayoutHelper.getThemeDrawable(catAct, R.attr.loading_poster_cat);
                request.errorPlaceholder = LayoutHelper.getThemeDrawable(catAct, R.attr.no_poster_cat);
                request.into(catImg);
            }
        }

        // -- Count badge --
        String count;
        final TextView countText = catHolder.count;
        // The three built-in categories are matched by their exact untranslated names. Each
        // replaces the logo with a fixed drawable and forces the image card visible, because the
        // logo step may have hidden it.
        if (c.getCategory_name().equals("ALL")) {
            // The ALL count is whatever string was saved under channelsCount, or 0 when nothing
            // was saved.
            count = catAct.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("channelsCount", "0");
            countText.setText(String.valueOf(count));
            AccountValidator.setDrawable(catImg, R.drawable.ic_cat_all);
            catImgLayout.setVisibility(View.VISIBLE);

        } else if (c.getCategory_name().equals("FAVOURITES")) {
            // Favourite and recent counts are queried for the current username from a new
            // ChannelHistoryDb on every bind.
            count = "" + new ChannelHistoryDb(catAct).countFavorites(username);
            countText.setText(String.valueOf(count));
            catImgLayout.setVisibility(View.VISIBLE);
            AccountValidator.setDrawable(catImg, R.drawable.ic_cat_favourites);

        } else if (c.getCategory_name().equals("RECENTLY WATCHED")) {
            count = "" + new ChannelHistoryDb(catAct).countRecent(username);
            countText.setText(String.valueOf(count));
            catImgLayout.setRadius(12.5f);
            catImgLayout.setVisibility(View.VISIBLE);
            AccountValidator.setDrawable(catImg, R.drawable.ic_cat_recent);

        } else {
            // Other categories use their own count when it is nonzero and otherwise fall back to a
            // per-user preference key; for category id 12 and username u, a zero count reads the
            // key tv_12_u.
            if (c.getCount() != 0) {
                count = String.valueOf(c.getCount());
            } else {
                count = catAct.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE)
                        .getString("tv_" + c.getCategory_id() + "_" + username, "0");
            }
            countText.setText(String.valueOf(count));
        }

        // -- Count visibility --
        if (!count.equals("0")) {
            countText.setVisibility(android.view.View.VISIBLE);
        } else {
            countText.setVisibility(android.view.View.GONE);
        }
        // -- Selected state highlight --
        final View bgView = catHolder.selectedBg;
        final View lineView = catHolder.bottomLine;
        // Rows that are not selected always hide the highlight, so a recycled view loses an old
        // one. The selected row shows it only while key input is not blocked.
        if (selectedPosition == position) {
            if (!ChannelLiveActivity.isKeyInputBlocked) {
                bgView.setVisibility(android.view.View.VISIBLE);
                lineView.setVisibility(android.view.View.VISIBLE);
                if (AppState.isTv) {
                    catHolder.itemView.setFocusableInTouchMode(true);
                    catHolder.itemView.requestFocus();
                    // On TV the selected row also takes focus so D-pad navigation starts from it,
                    // and a DelayedRunnable for the holder is posted to run later on the UI
                    // thread.
                    catHolder.itemView.post(new DelayedRunnable(18, catHolder));
                }
            } else {
                bgView.setVisibility(android.view.View.GONE);
                lineView.setVisibility(android.view.View.GONE);
            }
        } else {
            bgView.setVisibility(android.view.View.GONE);
            lineView.setVisibility(android.view.View.GONE);
        }

        // -- Click listener --
        catHolder.itemView.setOnClickListener(new CategoryClickListener(position, 2, this, catHolder, c));

        catHolder.itemView.setOnLongClickListener(new CategoryLockListener(this, c, catHolder, position,  2));
        if (AppState.isTv) {
            catHolder.itemView.setFocusableInTouchMode(true);
            // On TV, pressing right from a category moves focus to the view with id channel_rcv.
            catHolder.itemView.setNextFocusRightId(R.id.channel_rcv);
        }
        TooltipCompat.setTooltipText(catHolder.itemView, AppState.translateCategory(catAct, c.getCategory_name()));
    }
    @NonNull
    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // The row is inflated with the activity as context and with attachToRoot false, because
        // RecyclerView attaches it itself. The child lookups are done once here and kept in the
        // holder.
        LayoutInflater li = LayoutInflater.from(activity);

        final View view = li.inflate(R.layout.custom_category_live_layout, parent, false);
        ChannelCategoryViewHolder vh = new ChannelCategoryViewHolder(view);
        vh.categoryName = (TextView) view.findViewById(R.id.category_name);
        vh.count = (TextView) view.findViewById(R.id.count);
        vh.selectedBg = view.findViewById(R.id.selectedBg);
        vh.bottomLine = view.findViewById(R.id.bottomLine);
        vh.imageLayout = (CardView) view.findViewById(R.id.imageLayout);
        vh.imageCategory = (ImageView) view.findViewById(R.id.imageCategory);

        return vh;
    }

}

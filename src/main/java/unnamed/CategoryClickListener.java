/*
 * Handles taps on list rows, with kind picking the row type: 0 EPG live categories, 1 live
 * streams, 2 live categories in the channel screen, 3 channel streams, 4 movie categories, and any
 * other value series categories. Each branch casts the stored adapter, holder and item to its own
 * types and keeps one expanded row per adapter through that adapter's selectedPosition, where -1
 * means none. Tapping the selected row clears it and rebinds the whole list; tapping another row
 * expands it and rebinds only the old one. Category kinds 2, 4 and the default first check whether
 * the category id is stored as true in LPTV_PREF; a locked category opens a password dialog while
 * AppState.passwords is empty, and otherwise goes on to the normal selection steps. Stream kinds 1
 * and 3 always ask the adapter's listener to play the channel, passing true when the row's details
 * are already shown.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.GetterSetter.LiveCategoryGetterSetter;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;
import com.valvanor.player.GetterSetter.MovieCategoryGetterSetter;
import com.valvanor.player.GetterSetter.SeriesCategoryGetterSetter;
import com.jazzi.tv.R;

import java.io.Serializable;

public final class CategoryClickListener implements View.OnClickListener {
    /**
     * Chooses the branch in onClick. The second constructor fixes it at 0; the first takes it from
     * the caller.
     */
    public final int kind;
    /**
     * Cast in onClick to the adapter type of the kind so that its selectedPosition and activity or
     * context can be reached.
     */
    public final RecyclerView.Adapter adapter;
    /**
     * The row's data object, cast to the category or stream type of the kind.
     */
    public final Serializable item;
    /**
     * Adapter position captured when the listener is built. It becomes the new selectedPosition
     * and, for stream kinds, indexes the adapter's static streams list.
     */
    public final int position;
    /**
     * Cast to the holder type of the kind. Its visibility states drive every branch.
     */
    public final RecyclerView.ViewHolder viewHolder;

    /**
     * The adapter, holder and item passed here must match the types that the branch for kind
     * expects, or onClick throws a ClassCastException.
     */
    public CategoryClickListener(int position, int kind, RecyclerView.Adapter adapter, RecyclerView.ViewHolder viewHolder, Serializable serializable) {
        this.kind = kind;
        this.adapter = adapter;
        this.viewHolder = viewHolder;
        this.item = serializable;
        this.position = position;
    }

    /**
     * Fixes kind at 0, so the adapter and holder must be the EpgCategoryAdapter pair and the item a
     * live category.
     */
    public CategoryClickListener(EpgCategoryAdapter epgCategoryAdapter, CategoryViewHolder categoryViewHolder, int position, LiveCategoryGetterSetter liveCategoryGetterSetter) {
        this.kind = 0;
        this.adapter = epgCategoryAdapter;
        this.viewHolder = categoryViewHolder;
        this.position = position;
        this.item = liveCategoryGetterSetter;
    }

    @Override
    public final void onClick(final View view) {
        switch (this.kind) {
            case 0: {
                final CategoryViewHolder categoryViewHolder = (CategoryViewHolder) this.viewHolder;
                // Acts only when the subcategory list is GONE (8); a tap on a row that is already
                // expanded does nothing.
                if (categoryViewHolder.subcategoryList.getVisibility() == 8) {
                    int visibility = categoryViewHolder.subcategoryList.getVisibility();
                    final int clickedPosition = this.position;
                    final EpgCategoryAdapter epgCategoryAdapter = (EpgCategoryAdapter) this.adapter;
                    if (visibility != 0) {
                        int previousPosition = epgCategoryAdapter.selectedPosition;
                        // A repeat tap on the selected row collapses it: selectedPosition becomes
                        // -1, notifyDataSetChanged rebinds every row, and no category is reported.
                        if (previousPosition == clickedPosition) {
                            epgCategoryAdapter.selectedPosition = -1;
                            epgCategoryAdapter.notifyDataSetChanged();
                            return;
                        }
                        // For example, with previous 2 and clicked 5, row 5 is expanded directly
                        // through its holder and only row 2 is rebound. With previous -1, no other
                        // row is rebound.
                        epgCategoryAdapter.selectedPosition = clickedPosition;
                        categoryViewHolder.subcategoryList.setVisibility(View.VISIBLE);
                        categoryViewHolder.expandIcon.setVisibility(View.VISIBLE);
                        if (previousPosition != -1 && previousPosition != clickedPosition) {
                            epgCategoryAdapter.notifyItemChanged(previousPosition);
                        }
                    }
                    // The category id reaches the hosting activity through
                    // CategorySelectionListener, so the activity held by the adapter must
                    // implement that interface.
                    LiveCategoryGetterSetter liveCategory = (LiveCategoryGetterSetter) this.item;
                    int categoryId = liveCategory.getCategory_id();
                    liveCategory.getCategory_name();
                    ((CategorySelectionListener) epgCategoryAdapter.activity).onCategorySelected(clickedPosition, categoryId);
                    return;
                }
                return;
            }
            case 1: {
                final LiveStreamViewHolder liveStreamViewHolder = (LiveStreamViewHolder) this.viewHolder;
                // The holder's favorite button is stored in a static field of LiveStreamAdapter,
                // shared by all instances, before playback is requested.
                LiveStreamAdapter.lastFavoriteButton = liveStreamViewHolder.favoriteButton;
                // When details are already VISIBLE (0), this row is the expanded one: the channel
                // plays with true and the selection is left alone. Stream id and name come from
                // the static streams list at position, so position must still index that list.
                if (liveStreamViewHolder.detailsView.getVisibility() == 0) {
                    ((LiveStreamListener) ((LiveStreamAdapter) this.adapter).listener).playChannel((LiveStreamGetterSetter) this.item, this.position, ((LiveStreamGetterSetter) LiveStreamAdapter.streams.get(this.position)).getStream_id(), ((LiveStreamGetterSetter) LiveStreamAdapter.streams.get(this.position)).getName(), true);
                    return;
                }
                ((LiveStreamListener) ((LiveStreamAdapter) this.adapter).listener).playChannel((LiveStreamGetterSetter) this.item, this.position, ((LiveStreamGetterSetter) LiveStreamAdapter.streams.get(this.position)).getStream_id(), ((LiveStreamGetterSetter) LiveStreamAdapter.streams.get(this.position)).getName(), false);
                // After playing with false, the one-expanded-row toggle follows, so the first tap
                // both plays the channel and expands the row.
                final int clickedPosition = this.position;
                LiveStreamAdapter liveStreamAdapter = (LiveStreamAdapter) this.adapter;
                int previousPosition = liveStreamAdapter.selectedPosition;
                if (previousPosition == clickedPosition) {
                    liveStreamAdapter.selectedPosition = -1;
                    liveStreamAdapter.notifyDataSetChanged();
                    return;
                }
                liveStreamAdapter.selectedPosition = clickedPosition;
                // The holder is changed directly so that this row expands without waiting for a
                // rebind.
                liveStreamViewHolder.detailsView.setVisibility(View.VISIBLE);
                liveStreamViewHolder.actionsView.setVisibility(View.VISIBLE);
                if (previousPosition != -1 && previousPosition != clickedPosition) {
                    liveStreamAdapter.notifyItemChanged(previousPosition);
                    return;
                }
                return;
            }
            case 2: {
                ChannelCategoryViewHolder channelCategoryViewHolder = (ChannelCategoryViewHolder) this.viewHolder;
                // Only a row whose selected background is GONE reacts; the selected row ignores
                // taps here.
                if (channelCategoryViewHolder.selectedBg.getVisibility() == 8) {
                    LiveCategoryGetterSetter liveCategoryGetterSetter = (LiveCategoryGetterSetter) this.item;
                    // a category is locked when its id is stored as true in the preferences
                    boolean isLocked = ((CategoryLiveAdapter) this.adapter).activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean(String.valueOf(liveCategoryGetterSetter.getCategory_id()), false);
                    // The channel list is shown only for unlocked categories whose names are not
                    // exactly FAVOURITES or RECENTLY WATCHED.
                    if (!isLocked && !liveCategoryGetterSetter.getCategory_name().equals("FAVOURITES") && !liveCategoryGetterSetter.getCategory_name().equals("RECENTLY WATCHED")) {
                        CategoryLiveAdapter categoryLiveAdapter = (CategoryLiveAdapter) this.adapter;
                        categoryLiveAdapter.activity.showChannelList();
                    }
                    final int clickedPosition = this.position;
                    // For an unlocked category, the row is selected, or deselected with a full
                    // refresh and no callback if it was already selected. Then the activity gets
                    // the position and category id.
                    if (!isLocked) {
                        if (channelCategoryViewHolder.selectedBg.getVisibility() != 0) {
                            final CategoryLiveAdapter categoryLiveAdapter = (CategoryLiveAdapter) this.adapter;
                            int previousPosition = categoryLiveAdapter.selectedPosition;
                            if (previousPosition != clickedPosition) {
                                categoryLiveAdapter.selectedPosition = clickedPosition;
                                channelCategoryViewHolder.selectedBg.setVisibility(View.VISIBLE);
                                channelCategoryViewHolder.bottomLine.setVisibility(View.VISIBLE);
                                if (previousPosition != -1 && previousPosition != clickedPosition) {
                                    categoryLiveAdapter.notifyItemChanged(previousPosition);
                                }
                            } else {
                                categoryLiveAdapter.selectedPosition = -1;
                                categoryLiveAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                        ChannelLiveActivity channelLiveActivity = ((CategoryLiveAdapter) this.adapter).activity;
                        int categoryId = liveCategoryGetterSetter.getCategory_id();
                        liveCategoryGetterSetter.getCategory_name();
                        channelLiveActivity.onCategorySelected(clickedPosition, categoryId);
                        return;
                    }
                    // For a locked category with AppState.passwords empty, a non-cancelable
                    // password dialog replaces the selection. It is sized to 99% of the screen;
                    // for example, 1080 x 1920 pixels gives 1069 x 1900 after truncation to int.
                    if (AppState.passwords.isEmpty()) {
                        CategoryLiveAdapter categoryLiveAdapter = (CategoryLiveAdapter) this.adapter;
                        int category_id = liveCategoryGetterSetter.getCategory_id();
                        String category_name = liveCategoryGetterSetter.getCategory_name();
                        View anchorView = channelCategoryViewHolder.selectedBg;
                        // The new Dialog is assigned to the adapter's loadingDialog field and
                        // replaces whatever that field held.
                        categoryLiveAdapter.loadingDialog = new Dialog(categoryLiveAdapter.activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                        categoryLiveAdapter.loadingDialog.setContentView(R.layout.view_password_verification);
                        int dialogWidth = (int) (categoryLiveAdapter.activity.getResources().getDisplayMetrics().widthPixels * 0.99d);
                        int dialogHeight = (int) (categoryLiveAdapter.activity.getResources().getDisplayMetrics().heightPixels * 0.99d);
                        categoryLiveAdapter.loadingDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        categoryLiveAdapter.loadingDialog.getWindow().setLayout(dialogWidth, dialogHeight);
                        categoryLiveAdapter.loadingDialog.setCancelable(false);
                        // Back key goes to BackKeyDismissListener with 1. Save goes to
                        // CategoryPasswordListener with mode 0, carrying the selected-background
                        // view, position, id and name. Close goes to ButtonClickListener with 9.
                        categoryLiveAdapter.loadingDialog.setOnKeyListener(new BackKeyDismissListener(1, categoryLiveAdapter));
                        categoryLiveAdapter.loadingDialog.findViewById(R.id.bt_save_password).setOnClickListener(new CategoryPasswordListener(categoryLiveAdapter, anchorView, clickedPosition, category_id, category_name, 0));
                        categoryLiveAdapter.loadingDialog.findViewById(R.id.bt_close).setOnClickListener(new ButtonClickListener(9, categoryLiveAdapter));
                        categoryLiveAdapter.loadingDialog.show();
                        return;
                    }
                    // For a locked category with AppState.passwords not empty, the same toggle and
                    // callback as the unlocked path run, but without the earlier showChannelList
                    // call.
                    if (channelCategoryViewHolder.selectedBg.getVisibility() != 0) {
                        final CategoryLiveAdapter categoryLiveAdapter = (CategoryLiveAdapter) this.adapter;
                        int previousPosition = categoryLiveAdapter.selectedPosition;
                        if (previousPosition != clickedPosition) {
                            categoryLiveAdapter.selectedPosition = clickedPosition;
                            channelCategoryViewHolder.selectedBg.setVisibility(View.VISIBLE);
                            channelCategoryViewHolder.bottomLine.setVisibility(View.VISIBLE);
                            if (previousPosition != -1 && previousPosition != clickedPosition) {
                                categoryLiveAdapter.notifyItemChanged(previousPosition);
                            }
                        } else {
                            categoryLiveAdapter.selectedPosition = -1;
                            categoryLiveAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    ChannelLiveActivity channelLiveActivity = ((CategoryLiveAdapter) this.adapter).activity;
                    int categoryId = liveCategoryGetterSetter.getCategory_id();
                    liveCategoryGetterSetter.getCategory_name();
                    channelLiveActivity.onCategorySelected(clickedPosition, categoryId);
                    return;
                }
                return;
            }
            case 3: {
                ChannelStreamViewHolder channelStreamViewHolder = (ChannelStreamViewHolder) this.viewHolder;
                // Follows kind 1 using ChannelAdapter and ChannelStreamViewHolder; here the
                // adapter's listener is used without a cast.
                ChannelAdapter.lastFavoriteButton = channelStreamViewHolder.favoriteButton;
                // An expanded row replays with true and keeps its selection. A collapsed row plays
                // with false and then goes through the selection toggle.
                if (channelStreamViewHolder.detailsView.getVisibility() == 0) {
                    ((ChannelAdapter) this.adapter).listener.playChannel((LiveStreamGetterSetter) this.item, this.position, ((LiveStreamGetterSetter) ChannelAdapter.streams.get(this.position)).getStream_id(), ((LiveStreamGetterSetter) ChannelAdapter.streams.get(this.position)).getName(), true);
                    return;
                }
                ((ChannelAdapter) this.adapter).listener.playChannel((LiveStreamGetterSetter) this.item, this.position, ((LiveStreamGetterSetter) ChannelAdapter.streams.get(this.position)).getStream_id(), ((LiveStreamGetterSetter) ChannelAdapter.streams.get(this.position)).getName(), false);
                final int clickedPosition = this.position;
                ChannelAdapter channelAdapter = (ChannelAdapter) this.adapter;
                int previousPosition = channelAdapter.selectedPosition;
                if (previousPosition == clickedPosition) {
                    channelAdapter.selectedPosition = -1;
                    channelAdapter.notifyDataSetChanged();
                    return;
                }
                channelAdapter.selectedPosition = clickedPosition;
                channelStreamViewHolder.detailsView.setVisibility(View.VISIBLE);
                channelStreamViewHolder.actionsView.setVisibility(View.VISIBLE);
                if (previousPosition != -1 && previousPosition != clickedPosition) {
                    channelAdapter.notifyItemChanged(previousPosition);
                    return;
                }
                return;
            }
            case 4: {
                MovieCategoryAdapter movieCategoryAdapter = (MovieCategoryAdapter) this.adapter;
                // isMoviesAllLoaded and isLoadingAllowed feed only the entry condition below.
                boolean moviesAllLoaded = movieCategoryAdapter.context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean("isMoviesAllLoaded", false);
                boolean isLoadingAllowed = movieCategoryAdapter.isLoadingAllowed();
                MovieCategoryViewHolder movieCategoryViewHolder = (MovieCategoryViewHolder) this.viewHolder;
                // The branch runs when the row is collapsed, or for the id -1 category even when
                // expanded, as long as loading is allowed and not every movie is loaded. Otherwise
                // a tap on an expanded row does nothing.
                if (movieCategoryViewHolder.subcategoryList.getVisibility() == 8 || (((MovieCategoryGetterSetter) this.item).getCategory_id() == -1 && isLoadingAllowed && !moviesAllLoaded)) {
                    // showSkeleton(false) is called for every category except FAVOURITES and
                    // RECENTLY WATCHED, before the lock check, so it also runs for locked
                    // categories.
                    if (!((MovieCategoryGetterSetter) this.item).getCategory_name().equals("FAVOURITES") && !((MovieCategoryGetterSetter) this.item).getCategory_name().equals("RECENTLY WATCHED")) {
                        ((MovieCategoryAdapter) this.adapter).context.showSkeleton(false);
                    }
                    boolean isLocked = ((MovieCategoryAdapter) this.adapter).context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean(String.valueOf(((MovieCategoryGetterSetter) this.item).getCategory_id()), false);
                    final int clickedPosition = this.position;
                    if (!isLocked) {
                        // An expanded id -1 row has visibility 0, so the toggle is skipped and
                        // selectCategory is called for it directly.
                        if (movieCategoryViewHolder.subcategoryList.getVisibility() != 0) {
                            final MovieCategoryAdapter selectionAdapter = (MovieCategoryAdapter) this.adapter;
                            int previousPosition = selectionAdapter.selectedPosition;
                            if (previousPosition != clickedPosition) {
                                selectionAdapter.selectedPosition = clickedPosition;
                                movieCategoryViewHolder.subcategoryList.setVisibility(View.VISIBLE);
                                movieCategoryViewHolder.expandIcon.setVisibility(View.VISIBLE);
                                if (previousPosition != -1 && previousPosition != clickedPosition) {
                                    selectionAdapter.notifyItemChanged(previousPosition);
                                }
                            } else {
                                selectionAdapter.selectedPosition = -1;
                                selectionAdapter.notifyDataSetChanged();
                                return;
                            }
                        }
                        MovieStreamActivity movieStreamActivity = ((MovieCategoryAdapter) this.adapter).context;
                        int categoryId = ((MovieCategoryGetterSetter) this.item).getCategory_id();
                        ((MovieCategoryGetterSetter) this.item).getCategory_name();
                        movieStreamActivity.selectCategory(categoryId);
                        return;
                    }
                    // For a locked category with AppState.passwords empty, the dialog is built as
                    // in kind 2 but on the adapter's dialog field. It is anchored to the
                    // subcategory list and uses back code 2, save mode 1 and close code 14.
                    if (AppState.passwords.isEmpty()) {
                        MovieCategoryAdapter dialogAdapter = (MovieCategoryAdapter) this.adapter;
                        int category_id = ((MovieCategoryGetterSetter) this.item).getCategory_id();
                        String category_name = ((MovieCategoryGetterSetter) this.item).getCategory_name();
                        View anchorView = movieCategoryViewHolder.subcategoryList;
                        dialogAdapter.dialog = new Dialog(dialogAdapter.context, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                        dialogAdapter.dialog.setContentView(R.layout.view_password_verification);
                        int dialogWidth = (int) (dialogAdapter.context.getResources().getDisplayMetrics().widthPixels * 0.99d);
                        int dialogHeight = (int) (dialogAdapter.context.getResources().getDisplayMetrics().heightPixels * 0.99d);
                        dialogAdapter.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                        dialogAdapter.dialog.getWindow().setLayout(dialogWidth, dialogHeight);
                        dialogAdapter.dialog.setCancelable(false);
                        dialogAdapter.dialog.setOnKeyListener(new BackKeyDismissListener(2, dialogAdapter));
                        dialogAdapter.dialog.findViewById(R.id.bt_save_password).setOnClickListener(new CategoryPasswordListener(dialogAdapter, anchorView, clickedPosition, category_id, category_name, 1));
                        dialogAdapter.dialog.findViewById(R.id.bt_close).setOnClickListener(new ButtonClickListener(14, dialogAdapter));
                        dialogAdapter.dialog.show();
                        return;
                    }
                    // For a locked category with passwords present, the same toggle and
                    // selectCategory as the unlocked path run.
                    if (movieCategoryViewHolder.subcategoryList.getVisibility() != 0) {
                        final MovieCategoryAdapter selectionAdapter = (MovieCategoryAdapter) this.adapter;
                        int previousPosition = selectionAdapter.selectedPosition;
                        if (previousPosition != clickedPosition) {
                            selectionAdapter.selectedPosition = clickedPosition;
                            movieCategoryViewHolder.subcategoryList.setVisibility(View.VISIBLE);
                            movieCategoryViewHolder.expandIcon.setVisibility(View.VISIBLE);
                            if (previousPosition != -1 && previousPosition != clickedPosition) {
                                selectionAdapter.notifyItemChanged(previousPosition);
                            }
                        } else {
                            selectionAdapter.selectedPosition = -1;
                            selectionAdapter.notifyDataSetChanged();
                            return;
                        }
                    }
                    MovieStreamActivity movieStreamActivity = ((MovieCategoryAdapter) this.adapter).context;
                    int categoryId = ((MovieCategoryGetterSetter) this.item).getCategory_id();
                    ((MovieCategoryGetterSetter) this.item).getCategory_name();
                    movieStreamActivity.selectCategory(categoryId);
                    return;
                }
                return;
            }
            default: {
                SeriesCategoryAdapter seriesCategoryAdapter = (SeriesCategoryAdapter) this.adapter;
                // Series use the same entry rule as kind 4 but with isSeriesAllLoaded, and they
                // make no skeleton call.
                boolean seriesAllLoaded = seriesCategoryAdapter.context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean("isSeriesAllLoaded", false);
                boolean isLoadingAllowed = seriesCategoryAdapter.isLoadingAllowed();
                final SeriesCategoryViewHolder seriesCategoryViewHolder = (SeriesCategoryViewHolder) this.viewHolder;
                if (seriesCategoryViewHolder.subcategoryList.getVisibility() == 8 || (((SeriesCategoryGetterSetter) this.item).getCategory_id() == -1 && isLoadingAllowed && !seriesAllLoaded)) {
                    boolean isLocked = ((SeriesCategoryAdapter) this.adapter).context.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getBoolean(String.valueOf(((SeriesCategoryGetterSetter) this.item).getCategory_id()), false);
                    final int clickedPosition = this.position;
                    // Locked series open the password dialog only while AppState.passwords is
                    // empty. Their save listener uses the short constructor, which takes no name
                    // or mode.
                    if (isLocked) {
                        if (AppState.passwords.isEmpty()) {
                            SeriesCategoryAdapter dialogAdapter = (SeriesCategoryAdapter) this.adapter;
                            final SeriesCategoryGetterSetter seriesCategory = (SeriesCategoryGetterSetter) this.item;
                            int category_id = seriesCategory.getCategory_id();
                            View anchorView = seriesCategoryViewHolder.subcategoryList;
                            dialogAdapter.dialog = new Dialog(dialogAdapter.context, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                            dialogAdapter.dialog.setContentView(R.layout.view_password_verification);
                            int dialogWidth = (int) (dialogAdapter.context.getResources().getDisplayMetrics().widthPixels * 0.99d);
                            int dialogHeight = (int) (dialogAdapter.context.getResources().getDisplayMetrics().heightPixels * 0.99d);
                            dialogAdapter.dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                            dialogAdapter.dialog.getWindow().setLayout(dialogWidth, dialogHeight);
                            dialogAdapter.dialog.setCancelable(false);
                            // The dialog uses back code 10 and close code 22, and is sized the
                            // same way as in the other kinds.
                            dialogAdapter.dialog.setOnKeyListener(new BackKeyDismissListener(10, dialogAdapter));
                            dialogAdapter.dialog.findViewById(R.id.bt_save_password).setOnClickListener(new CategoryPasswordListener(dialogAdapter, anchorView, clickedPosition, category_id));
                            dialogAdapter.dialog.findViewById(R.id.bt_close).setOnClickListener(new ButtonClickListener(22, dialogAdapter));
                            dialogAdapter.dialog.show();
                            return;
                        }
                        // For a locked series with passwords present, a collapsed row is toggled
                        // first. fetchSeriesByCategory runs both for that row and for an expanded
                        // id -1 row.
                        int visibility = seriesCategoryViewHolder.subcategoryList.getVisibility();
                        final SeriesCategoryGetterSetter seriesCategory = (SeriesCategoryGetterSetter) this.item;
                        if (visibility != 0) {
                            final SeriesCategoryAdapter selectionAdapter = (SeriesCategoryAdapter) this.adapter;
                            int previousPosition = selectionAdapter.selectedPosition;
                            if (previousPosition == clickedPosition) {
                                selectionAdapter.selectedPosition = -1;
                                selectionAdapter.notifyDataSetChanged();
                                return;
                            }
                            selectionAdapter.selectedPosition = clickedPosition;
                            seriesCategoryViewHolder.subcategoryList.setVisibility(View.VISIBLE);
                            seriesCategoryViewHolder.expandIcon.setVisibility(View.VISIBLE);
                            if (previousPosition != -1 && previousPosition != clickedPosition) {
                                selectionAdapter.notifyItemChanged(previousPosition);
                            }
                        }
                        ((SeriesCategoryAdapter) this.adapter).context.fetchSeriesByCategory(seriesCategory.getCategory_id());
                        return;
                    }
                    // Unlocked series differ from locked ones: the fetch happens inside the
                    // collapsed branch, and an expanded row fetches only for id -1 under the same
                    // loading test as the entry condition.
                    int visibility = seriesCategoryViewHolder.subcategoryList.getVisibility();
                    final SeriesCategoryGetterSetter seriesCategory = (SeriesCategoryGetterSetter) this.item;
                    if (visibility != 0) {
                        final SeriesCategoryAdapter selectionAdapter = (SeriesCategoryAdapter) this.adapter;
                        int previousPosition = selectionAdapter.selectedPosition;
                        // For example, with selectedPosition 3 and collapsed row 3 tapped, the
                        // result is -1, a full refresh and no fetch.
                        if (previousPosition == clickedPosition) {
                            selectionAdapter.selectedPosition = -1;
                            selectionAdapter.notifyDataSetChanged();
                            return;
                        }
                        selectionAdapter.selectedPosition = clickedPosition;
                        seriesCategoryViewHolder.subcategoryList.setVisibility(View.VISIBLE);
                        seriesCategoryViewHolder.expandIcon.setVisibility(View.VISIBLE);
                        if (previousPosition != -1 && previousPosition != clickedPosition) {
                            selectionAdapter.notifyItemChanged(previousPosition);
                        }
                        ((SeriesCategoryAdapter) this.adapter).context.fetchSeriesByCategory(seriesCategory.getCategory_id());
                        return;
                    }
                    if (seriesCategory.getCategory_id() == -1 && isLoadingAllowed && !seriesAllLoaded) {
                        ((SeriesCategoryAdapter) this.adapter).context.fetchSeriesByCategory(seriesCategory.getCategory_id());
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}

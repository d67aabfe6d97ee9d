/*
 * Builds the channel lists behind a full-screen channel picker dialog. loadStreams picks channels
 * for a category id from the cached stream list or from ChannelHistoryDb, and refreshChannelList
 * copies a result into a display list and a full list and updates the adapter. showChannelPicker
 * puts the three pseudo-categories in front of the real ones and wires a category adapter, a
 * channel adapter and two search filters around shared lists. The category adapter's callback and
 * the channel filter both receive the same displayChannels and fullChannels lists that the channel
 * adapter shows, so a change to those lists shows up in the picker.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;
import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.List;

public abstract class ChannelListHelper {
    // Category ids: -1 all channels, -2 favourites, -3 recently watched, others filter by category.
    public static List loadStreams(Activity activity, String parentalKey, int categoryId) {
        List<LiveStreamGetterSetter> cached = AppState.allData.getLiveStreamGetterSetters();
        // When the cache is empty, favourites and recently watched still load from the database,
        // because they do not depend on the cache; every other id, -1 included, gets a new empty
        // list.
        if (cached == null || cached.isEmpty()) {
            if (categoryId == -2) return new ChannelHistoryDb(activity).getFavourites(parentalKey);
            if (categoryId == -3) return new ChannelHistoryDb(activity).getRecentlyWatched(parentalKey);
            return new ArrayList<>();
        }
        if (categoryId == -1) {
            // Returns the cached list itself rather than a filtered copy; refreshChannelList
            // copies its contents before they are shown.
            return cached;
        }
        if (categoryId == -2) {
            return new ChannelHistoryDb(activity).getFavourites(parentalKey);
        }
        if (categoryId == -3) {
            return new ChannelHistoryDb(activity).getRecentlyWatched(parentalKey);
        }
        // Any id other than -1, -2 or -3 keeps only the cached streams whose category id equals
        // it. For example, id 5 returns just the streams in category 5, and an id no stream has
        // returns an empty list.
        return cached.stream().filter(it -> it.getCategory_id() == categoryId).collect(java.util.stream.Collectors.toList());
    }

    // Fills both channel lists with the given items, refreshes the adapter and shows the
    // empty-state text when there are no channels.
    public static void refreshChannelList(List items,
                                          ArrayList displayList,
                                          ArrayList fullList,
                                          NamePickerAdapter adapter,
                                          TextView emptyView) {
        // Both lists end up with the same contents. The display list can later be narrowed by a
        // search while the full list keeps everything to filter from again.
        displayList.clear();
        displayList.addAll(items);
        fullList.clear();
        fullList.addAll(items);
        // The adapter is notified only after both lists are filled, so it never draws a
        // half-copied list.
        adapter.notifyDataSetChanged();
        if (emptyView != null) {
            emptyView.setText(items.isEmpty() ? "No channels found" : "");
            emptyView.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    // Shows a full-screen dialog with a category list, a channel list and search fields for both.
    public static Dialog showChannelPicker(Activity activity,
                                           final String url,
                                           final String streamIcon,
                                           final String name,
                                           final ChannelPickListener listener) {
        final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        // The not-focusable flag is set on the window before the content view is attached.
        dialog.getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        dialog.setContentView(R.layout.categories_popup);
        Window window = dialog.getWindow();
        // The window can be null, so the layout, background and system UI changes are skipped in
        // that case.
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(
                    android.view.WindowManager.LayoutParams.MATCH_PARENT,
                    android.view.WindowManager.LayoutParams.MATCH_PARENT);
            window.addFlags(0x700);
            window.clearFlags(0x808);
            window.getDecorView().setSystemUiVisibility(android.view.View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | android.view.View.SYSTEM_UI_FLAG_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_LAYOUT_STABLE | android.view.View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | android.view.View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | android.view.View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(true);
        RecyclerView categoryRecycler = dialog.findViewById(R.id.my_recycler_view);
        RecyclerView channelRecycler = dialog.findViewById(R.id.channel_rcv);
        TextView catTitleTv = dialog.findViewById(R.id.tv_settings);
        TextView emptyView = dialog.findViewById(R.id.tv_no_record_found);
        ProgressBar progressBar = dialog.findViewById(R.id.pb_loader);
        ImageView backBtn = dialog.findViewById(R.id.btn_close_modal);
        EditText catSearch = dialog.findViewById(R.id.search_cat);
        EditText channelSearch = dialog.findViewById(R.id.search_chan);

        if (catTitleTv != null) catTitleTv.setText("Choose Channel");
        if (backBtn != null) backBtn.setOnClickListener(new DialogClickListener(dialog, 7));

        // The premium flag stays false if the account lookup throws.
        boolean isPremium = false;
        try {
            isPremium = AccountState.provider.get(activity).isPremium();
        } catch (Exception e) {
        }

        final ArrayList<com.valvanor.player.GetterSetter.LiveCategoryGetterSetter> allCategories = new ArrayList<>();
        // These pseudo-categories use the same -1, -2 and -3 ids that loadStreams handles, so
        // choosing one maps straight onto its special cases.
        allCategories.add(new com.valvanor.player.GetterSetter.LiveCategoryGetterSetter(-1, "ALL", 0, 0, ""));
        allCategories.add(new com.valvanor.player.GetterSetter.LiveCategoryGetterSetter(-2, "FAVOURITES", 0, 0, ""));
        allCategories.add(new com.valvanor.player.GetterSetter.LiveCategoryGetterSetter(-3, "RECENTLY WATCHED", 0, 0, ""));
        try {
            // If loading the real categories throws, the picker still opens with only the three
            // pseudo-categories.
            allCategories.addAll(AppState.allData.getLiveCategoryGetterSetters(activity));
        } catch (Exception e) {
        }

        // The category search narrows this copy while allCategories keeps the full set to filter
        // from.
        final ArrayList<com.valvanor.player.GetterSetter.LiveCategoryGetterSetter> displayCats = new ArrayList<>(allCategories);
        final ArrayList<com.valvanor.player.GetterSetter.LiveStreamGetterSetter> fullChannels = new ArrayList<>();
        final ArrayList<com.valvanor.player.GetterSetter.LiveStreamGetterSetter> displayChannels = new ArrayList<>();

        final NamePickerAdapter channelAdapter = new NamePickerAdapter();
        // The adapter holds a reference to displayChannels, so later edits to that list appear
        // after a notify.
        channelAdapter.items = displayChannels;
        channelAdapter.context = activity;
        // Passes the channel click on to the listener and the dialog.
        channelAdapter.listener = new ActionCallback(13, listener, dialog);
        // Converts 27 dp to pixels and rounds to the nearest pixel. For example, density 2.0 gives
        // 27 × 2 + 0.5 = 54.5, which truncates to 54 px.
        channelAdapter.rowPaddingPx = (int) (27 * activity.getResources().getDisplayMetrics().density + .5f);
        if (channelRecycler != null) {
            channelRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            channelRecycler.setAdapter(channelAdapter);
            RecyclerSetup.apply(channelRecycler);
            channelRecycler.setNestedScrollingEnabled(false);
        }

        // The channel lists start empty. Nothing else in this method fills them, so that happens
        // through this callback, which receives both lists and the channel adapter.
        final ChannelSearchCallback categoryAdapterCallback = new ChannelSearchCallback(channelSearch, activity, url, isPremium, progressBar, emptyView, streamIcon, name, fullChannels, displayChannels, channelAdapter);
        final CategoryAdapter categoryAdapter = new CategoryAdapter(1);
        categoryAdapter.callback = categoryAdapterCallback;
        categoryAdapter.items = displayCats;
        categoryAdapter.context = activity;
        // Starts with the "ALL" pseudo-category (-1) selected.
        categoryAdapter.selectedCategoryId = -1;
        categoryAdapter.mainUrl = PrefsHolder.get(activity).prefs.getString("username", "");
        if (categoryRecycler != null) {
            categoryRecycler.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
            categoryRecycler.setAdapter(categoryAdapter);
            RecyclerSetup.apply(categoryRecycler);
            categoryRecycler.setNestedScrollingEnabled(false);
        }

        // Either search field may be missing from the layout. Each filter gets its own display and
        // full list pair so it can narrow and restore results.
        if (catSearch != null) {
            CategoryFilter categoryFilter = new CategoryFilter(displayCats, allCategories, categoryAdapter);
            catSearch.addTextChangedListener(new TextChangeWatcher(3, categoryFilter));
        }
        if (channelSearch != null) {
            FilterableList channelFilter = new FilterableList(displayChannels, fullChannels, channelAdapter, emptyView);
            channelSearch.addTextChangedListener(new TextChangeWatcher(3, channelFilter));
        }

        dialog.setOnKeyListener(new DialogKeyListener(dialog, 1));
        // The dialog is returned after it is shown, so the caller can dismiss it later.
        dialog.show();
        return dialog;
    }
}

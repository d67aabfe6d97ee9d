/*
 * Acts only after each edit, reading the whole text. On the movie screen, the category box goes to
 * the category adapter. The stream box is stored, turned into a MovieQuery, given to the adapter
 * and loaded on a new thread. On the live screen, the category box goes through the category
 * adapter's Filter. The channel box either filters the current channels or, in search mode, runs
 * searchAll over the content store.
 */
package unnamed;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;
import com.valvanor.player.GetterSetter.MovieQuery;
import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Search boxes of the live and movie screens. Kind 0 filters the category list, kind 1 the
 * channels (live) or the movie query (movies, whose count then shows or hides the empty text). On
 * the live screen's search-only ALL view the channel text searches every channel loaded so far.
 */
public final class SearchTextWatcher implements TextWatcher {
    public final Object activity;
    public final int kind;

    public SearchTextWatcher(Object activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable editable) {
        String text = editable.toString();
        if (activity instanceof MovieStreamActivity) {
            MovieStreamActivity movies = (MovieStreamActivity) activity;
            if (kind == 0) {
                movies.categoryAdapter.filter(text);
            } else {
                movies.searchText = text.trim();
                MovieQuery query = movies.buildQuery(movies.currentCategoryId);
                movies.streamAdapter.submitQuery(query);
                // The same query object goes both to the adapter and to the loader, and each edit
                // starts a fresh thread with kind 7.
                new Thread(new LoadStreamsTask(movies, query, movies.currentCategoryId, 7)).start();
            }
            return;
        }
        ChannelLiveActivity live = (ChannelLiveActivity) activity;
        if (kind == 0) {
            live.categoryAdapter.getFilter().filter(text);
        } else if (live.isSearchMode) {
            searchAll(live, text.trim().toLowerCase(Locale.ROOT));
        } else {
            // filter returns the narrowed list, which becomes the screen's channel list; the empty
            // text shows only when that list has no channels.
            live.channelList = live.channelAdapter.filter(text);
            live.noStreamText.setText(live.getString(R.string.no_channel_found));
            live.noStreamText.setVisibility(live.channelList.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    // Channels of categories that are not locked, from the content store.
    static void searchAll(ChannelLiveActivity live, String query) {
        // Results are rebuilt from scratch on every edit; an empty query leaves them empty and
        // shows the search hint instead of "no channel found".
        live.searchResults.clear();
        if (!query.isEmpty()) {
            for (LiveStreamGetterSetter stream : AppState.allData.getLiveStreamGetterSetters()) {
                // A category counts as locked when LPTV_PREF holds true under its id as a string;
                // for example, category 12 is locked by the key "12".
                boolean locked = live.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE)
                        .getBoolean(String.valueOf(stream.getCategory_id()), false);
                if (!locked && stream.getName().toLowerCase(Locale.ROOT).contains(query)) {
                    live.searchResults.add(stream);
                }
            }
        }
        // A copy, so channelList and searchResults are separate lists and the next clear of
        // searchResults leaves channelList intact.
        live.channelList = new ArrayList<>(live.searchResults);
        live.channelAdapter.updateList(live.channelList, false, false);
        live.refreshChannelList();
        live.noStreamText.setText(live.getString(query.isEmpty() ? R.string.search_channels_hint : R.string.no_channel_found));
        live.noStreamText.setVisibility(live.channelList.isEmpty() ? View.VISIBLE : View.GONE);
    }
}

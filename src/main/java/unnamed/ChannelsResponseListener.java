/*
 * Merges one category's get_live_streams reply into the shared content store and then shows that
 * category on the live screen. A parse failure and an empty reply both end in the empty-list
 * message. Otherwise the category's cached streams are replaced, its count is saved, and the
 * category adapter is redrawn before loadCategory reads the updated store.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.android.volley.Response;
import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;
import com.jazzi.tv.R;

import java.util.ArrayList;

/**
 * get_live_streams for one category (category-loading mode): the streams join the content store,
 * the category's count is saved for the list badge, and the category is shown.
 */
public final class ChannelsResponseListener implements Response.Listener<String> {
    public final ChannelLiveActivity activity;

    public ChannelsResponseListener(ChannelLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        ArrayList<LiveStreamGetterSetter> streams;
        try {
            streams = ChannelLiveActivity.parseLiveStreams(activity, response);
        } catch (Exception e) {
            streams = new ArrayList<>();
        }
        if (streams.isEmpty()) {
            // Nothing to cache: show the empty category instead of asking again.
            activity.loadingProgress.setVisibility(View.GONE);
            activity.channelList = new ArrayList<>();
            activity.channelAdapter.updateList(activity.channelList, false, false);
            activity.refreshChannelList();
            activity.noStreamText.setText(activity.getString(R.string.no_channel_found));
            activity.noStreamText.setVisibility(View.VISIBLE);
            return;
        }
        // The category is read from the first stream only, so every stream in the reply is taken
        // to belong to it.
        int categoryId = streams.get(0).getCategory_id();
        // The reply replaces what is cached for the category: two loads of it (onCreate and
        // onResume) must not list its channels twice.
        ArrayList<LiveStreamGetterSetter> all = new ArrayList<>();
        for (LiveStreamGetterSetter cached : AppState.allData.getLiveStreamGetterSetters()) {
            if (cached.getCategory_id() != categoryId) all.add(cached);
        }
        // Example: with 3 cached streams of category 7 and 2 of category 9, a 4-stream reply for 7
        // leaves 2 + 4 = 6 streams in the store.
        all.addAll(streams);
        AppState.allData.setLiveStreams(all);
        // The count is stored as a string under a key built from the category id and the user,
        // e.g. tv_7_ followed by the username.
        activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit()
                .putString("tv_" + categoryId + "_" + activity.username, String.valueOf(streams.size())).apply();
        activity.categoryAdapter.notifyDataSetChanged();
        activity.loadCategory(categoryId);
    }
}

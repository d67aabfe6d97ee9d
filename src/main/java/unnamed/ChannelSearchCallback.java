/*
 * Fills the picker's channel list for the chosen category. It uses data already on the device
 * first, and sends a get_live_streams request only when a real category has nothing there. The
 * constructor stores the views and lists and loads ALL at once; onCategorySelected clears the
 * search and reloads. load either refreshes straight away or shows the progress bar and sends a
 * request. The request's reply or error ends in show, which hides the bar and refreshes the same
 * shownList, fullList and adapter.
 */
package unnamed;

import android.app.Activity;
import android.net.Uri;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.GetterSetter.LiveCategoryGetterSetter;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads the channels of the category picked in the channel picker into its channel list. They come
 * from the downloaded data (favourites and recently watched from the history, by user); a real
 * category that has none there is asked of the server (get_live_streams).
 */
public final class ChannelSearchCallback {
    public final EditText channelSearch;
    public final Activity activity;
    public final String username;
    public final boolean isPremium;
    public final ProgressBar progressBar;
    public final TextView emptyView;
    public final String password;
    public final String serverUrl;
    public final ArrayList fullList;
    public final ArrayList shownList;
    public final NamePickerAdapter adapter;

    /**
     * Every field must be assigned before the closing load(-1) runs, because load, show and
     * refreshChannelList read them.
     */
    public ChannelSearchCallback(EditText channelSearch, Activity activity, String username, boolean isPremium,
                                 ProgressBar progressBar, TextView emptyView, String password, String serverUrl,
                                 ArrayList fullList, ArrayList shownList, NamePickerAdapter adapter) {
        this.channelSearch = channelSearch;
        this.activity = activity;
        this.username = username;
        this.isPremium = isPremium;
        this.progressBar = progressBar;
        this.emptyView = emptyView;
        this.password = password;
        this.serverUrl = serverUrl;
        this.fullList = fullList;
        this.shownList = shownList;
        this.adapter = adapter;
        // The picker opens on ALL, the category its list starts with as selected.
        load(-1);
    }

    public void onCategorySelected(LiveCategoryGetterSetter category) {
        // A new category starts with an empty search.
        if (channelSearch != null) channelSearch.setText("");
        load(category.getCategory_id());
    }

    public void load(int id) {
        List items = ChannelListHelper.loadStreams(activity, username, id);
        // A negative id never goes to the server: it is refreshed even when empty. A category with
        // cached items is shown without a request too; e.g. id 5 with no cached items falls
        // through to the network path.
        if (!items.isEmpty() || id < 0) {
            ChannelListHelper.refreshChannelList(new ArrayList(items), shownList, fullList, adapter, emptyView);
            return;
        }
        if (progressBar != null) progressBar.setVisibility(View.VISIBLE);
        // Username and password are URI-encoded so characters such as & or spaces cannot break the
        // query string; the app-wide suffix goes last.
        String url = serverUrl + "/player_api.php?username=" + Uri.encode(username) + "&password=" + Uri.encode(password)
                + "&action=get_live_streams&category_id=" + id + AppState.getUrlSuffix(activity);
        ApiRequest request = new ApiRequest(Request.Method.GET, url, response -> {
            ArrayList channels;
            try {
                // A reply that fails to parse counts as no channels, so it still reaches show and
                // the progress bar is hidden.
                channels = ChannelLiveActivity.parseLiveStreams(null, (String) response);
            } catch (Exception e) {
                channels = new ArrayList();
            }
            show(channels);
        }, error -> show(new ArrayList()));
        // Timeout of 120000 ms with one retry; Volley grows the retry's timeout by the backoff
        // multiplier.
        request.setRetryPolicy(new DefaultRetryPolicy(120000, 1, 1f));
        RequestQueueHolder.getInstance(activity).add(request);
    }

    public void show(ArrayList channels) {
        // Reached from both the reply and the error path, so the bar is hidden whatever the
        // outcome.
        if (progressBar != null) progressBar.setVisibility(View.GONE);
        ChannelListHelper.refreshChannelList(channels, shownList, fullList, adapter, emptyView);
    }
}

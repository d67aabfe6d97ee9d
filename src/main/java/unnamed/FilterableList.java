/*
 * Serves two roles, chosen by which of its methods is called; the four fields are cast to
 * different types in each. filter rebuilds the filtered channel list from all items by a
 * case-insensitive name match, refreshes the adapter and toggles an empty-state label. onResponse
 * instead treats the fields as a map, a key, a counter and a pending action: it stores a trimmed
 * reply under the key and runs the action once the counter reaches zero.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.android.volley.Response;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Locale;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

public final class FilterableList implements TextFilterable, Response.Listener {
    public final Serializable filtered;
    public final Serializable allItems;
    public final Object adapter;
    public final Object emptyView;

    public FilterableList(Serializable filtered, Serializable allItems, Object adapter, Object emptyView) {
        this.filtered = filtered;
        this.allItems = allItems;
        this.adapter = adapter;
        this.emptyView = emptyView;
    }

    @Override
    public void filter(String text) {
        ArrayList<LiveStreamGetterSetter> list = (ArrayList<LiveStreamGetterSetter>) this.filtered;
        list.clear();
        ArrayList<LiveStreamGetterSetter> all = (ArrayList<LiveStreamGetterSetter>) this.allItems;
        // An empty query restores every channel.
        if (text.isEmpty()) {
            list.addAll(all);
        } else {
            // Lower-casing with Locale.US keeps the match independent of the device's language
            // settings.
            String lowerCase = text.toLowerCase(Locale.US);
            for (LiveStreamGetterSetter channel : all) {
                String name = channel.getName();
                if (name != null && name.toLowerCase(Locale.US).contains(lowerCase)) {
                    list.add(channel);
                }
            }
        }
        ((NamePickerAdapter) this.adapter).notifyDataSetChanged();
        TextView textView = (TextView) this.emptyView;
        // The empty-state label is only changed when there are channels at all, so a list that is
        // empty from the start leaves it as it is.
        if (textView != null && !all.isEmpty()) {
            textView.setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onResponse(Object response) {
        String res = (String) response;
        if (res != null && !res.trim().isEmpty()) {
            String trimmed = res.trim();
            ((ConcurrentHashMap) this.filtered).put((String) this.allItems, trimmed);
        }
        // The counter is decremented even for blank replies. With a counter of 3, the action
        // therefore runs after the third reply, whatever it held.
        if (((AtomicInteger) this.adapter).decrementAndGet() == 0) {
            ((PendingAction) this.emptyView).run();
        }
    }
}

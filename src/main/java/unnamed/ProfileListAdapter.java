/*
 * RecyclerView adapter that draws each profile through its activity, which it casts to Host on
 * every bind. The Host supplies the two text lines, the active tick, the click action and the
 * titles of the long-press menu. The adapter keeps the list object the caller passes in, so
 * changes the caller makes appear only after a notify call; clear empties that same list.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;

import java.util.List;

/**
 * The profile grid of the IKEv2 and proxy screens. A click hands the profile to the screen (a Host:
 * connect with it, or use it); a long click opens its menu (ids 1, 2, 3... in the order the Host
 * gives) handled by MenuActionHandler(menuKind, this, profile). The active profile is ticked.
 */
public final class ProfileListAdapter extends RecyclerView.Adapter<ItemListAdapter.Row> {
    public interface Host extends ItemListAdapter.Host {
        boolean isActive(Object item);

        void onItemClicked(Object item);
    }

    public final Activity activity;
    public final List items;
    public final int menuKind;

    public ProfileListAdapter(Activity activity, List items, int menuKind) {
        this.activity = activity;
        this.items = items;
        this.menuKind = menuKind;
    }

    /** Empties the list. */
    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    @Override
    public ItemListAdapter.Row onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses ItemListAdapter's row holder, so the inflated layout must contain the title, detail
        // and row_check views.
        return new ItemListAdapter.Row(LayoutInflater.from(activity).inflate(R.layout.item_settings_option, parent, false));
    }

    @Override
    public void onBindViewHolder(ItemListAdapter.Row row, int position) {
        Object item = items.get(position);
        // Precondition: the activity must implement Host, or this cast throws at the first bind.
        Host host = (Host) activity;
        // describe must return at least two strings: index 0 is the title and index 1 the detail
        // line.
        String[] text = host.describe(item);
        row.title.setText(text[0]);
        row.detail.setText(text[1]);
        // Visibility is set in both directions because recycled rows can still carry the tick of
        // an earlier item.
        row.itemView.findViewById(R.id.row_check).setVisibility(host.isActive(item) ? View.VISIBLE : View.GONE);
        row.itemView.setOnClickListener(v -> host.onItemClicked(item));
        row.itemView.setOnLongClickListener(v -> {
            PopupMenu menu = new PopupMenu(activity, v);
            String[] titles = host.menuItems(item);
            // Ids start at 1 and follow the titles' order. Example: {"Edit", "Delete"} gives Edit
            // id 1 at order 0 and Delete id 2 at order 1.
            for (int i = 0; i < titles.length; i++) menu.getMenu().add(0, i + 1, i, titles[i]);
            // A new handler is made for each long press, tied to this adapter and to the pressed
            // item.
            menu.setOnMenuItemClickListener(new MenuActionHandler(menuKind, this, item));
            menu.show();
            // Returning true consumes the long press, so the row's click action does not fire as
            // well.
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

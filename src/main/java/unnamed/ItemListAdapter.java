/*
 * Binds each entry of the given list to a settings-option row. The activity, which must implement
 * Host, supplies the two text lines at bind time and the menu titles at click time. The list is
 * kept by reference, not copied, so changes the screen makes appear once the adapter is notified.
 * Each menu choice goes to a MenuActionHandler along with the adapter and the tapped entry.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;

import java.util.List;

/**
 * A list of saved entries (EPG sources, VPN servers, WireGuard profiles) of a managing screen. The
 * screen (a Host) gives each entry's two text lines and its menu; a click opens the menu, whose items
 * have the ids 1, 2, 3... and go to MenuActionHandler(menuKind, this, entry).
 */
public final class ItemListAdapter extends RecyclerView.Adapter<ItemListAdapter.Row> {
    /** The managing screen. */
    public interface Host {
        /** Title and detail line of an entry. */
        String[] describe(Object item);

        /** Menu titles; the item ids are 1, 2, 3... in this order. */
        String[] menuItems(Object item);
    }

    public final Activity activity;
    public final List items;
    /**
     * Passed unchanged to every MenuActionHandler this adapter creates.
     */
    public final int menuKind;

    public ItemListAdapter(Activity activity, List items, int menuKind) {
        this.activity = activity;
        this.items = items;
        this.menuKind = menuKind;
    }

    public static final class Row extends RecyclerView.ViewHolder {
        public final TextView title, detail;

        public Row(View view) {
            super(view);
            title = view.findViewById(R.id.row_title);
            detail = view.findViewById(R.id.row_value);
            // The layout's check mark is always hidden here, so each row shows only its two text
            // lines.
            view.findViewById(R.id.row_check).setVisibility(View.GONE);
        }
    }

    @Override
    public Row onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Row(LayoutInflater.from(activity).inflate(R.layout.item_settings_option, parent, false));
    }

    @Override
    public void onBindViewHolder(Row row, int position) {
        Object item = items.get(position);
        // The activity is cast to Host on every bind, and describe must return at least two
        // strings, title first.
        String[] text = ((Host) activity).describe(item);
        row.title.setText(text[0]);
        row.detail.setText(text[1]);
        // The entry is captured at bind time, so the menu acts on the entry the row showed when it
        // was bound.
        row.itemView.setOnClickListener(v -> {
            PopupMenu menu = new PopupMenu(activity, v);
            String[] titles = ((Host) activity).menuItems(item);
            // Example: titles {"Edit", "Delete"} become items with ids 1 and 2, ordered 0 and 1.
            for (int i = 0; i < titles.length; i++) menu.getMenu().add(0, i + 1, i, titles[i]);
            // A new handler is made per click, carrying menuKind, this adapter and the entry.
            menu.setOnMenuItemClickListener(new MenuActionHandler(menuKind, this, item));
            menu.show();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

/*
 * Binds a list of SettingItem tiles to a RecyclerView: each tile view shows the item's icon and
 * title resources and its value text, and a click runs the item's action.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.SettingActivity;

import java.util.ArrayList;

/** The settings grid: icon, title and value line per tile; a click runs the tile's action. */
public final class SettingsAdapter extends RecyclerView.Adapter<TileViewHolder> {
    public final SettingActivity activity;
    /**
     * This is the caller's list itself, not a copy; updateItems refills it in place.
     */
    public final ArrayList<SettingItem> items;

    public SettingsAdapter(SettingActivity activity, ArrayList<SettingItem> items) {
        this.activity = activity;
        this.items = items;
    }

    public void updateItems(ArrayList<SettingItem> newItems) {
        items.clear();
        items.addAll(newItems);
        // Rebinds every tile, so changed value lines appear.
        notifyDataSetChanged();
    }

    @Override
    public TileViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new TileViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_setting_tile, parent, false));
    }

    @Override
    public void onBindViewHolder(TileViewHolder tile, int position) {
        SettingItem item = items.get(position);
        tile.icon.setImageResource(item.icon);
        tile.label.setText(item.title);
        // A null value shows as an empty line.
        tile.value.setText(item.value == null ? "" : item.value);
        // The listener is set on each bind because recycled views move to other positions.
        tile.itemView.setOnClickListener(v -> item.action.run());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

/*
 * Holds the icon, label and value views of one tile, found by id once per holder; if the layout
 * lacks an id, the matching field is null.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;

public final class TileViewHolder extends RecyclerView.ViewHolder {
    public final ImageView icon;
    public final TextView label;
    public final TextView value;

    public TileViewHolder(View view) {
        super(view);
        this.icon = view.findViewById(R.id.tile_icon);
        this.label = view.findViewById(R.id.tile_label);
        this.value = view.findViewById(R.id.tile_value);
    }
}

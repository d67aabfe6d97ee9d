/*
 * Looks up the channel row's number, name, logo, favourite mark and two selected-row panels once,
 * when the holder is created, so each bind only sets their text, image and visibility. Every id
 * must exist in the inflated row layout, or the matching field is null.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;

/** A channel row of the guide and catch-up screens. detailsView and actionsView show on the selected row. */
public final class LiveStreamViewHolder extends RecyclerView.ViewHolder {
    public final TextView number;
    public final TextView name;
    public final ImageView logo;
    public final ImageView favoriteButton;
    public final View detailsView;
    public final View actionsView;

    public LiveStreamViewHolder(View view) {
        super(view);
        number = view.findViewById(R.id.stream_number);
        name = view.findViewById(R.id.stream_name);
        logo = view.findViewById(R.id.stream_logo);
        favoriteButton = view.findViewById(R.id.stream_favourite);
        detailsView = view.findViewById(R.id.stream_selected_bg);
        actionsView = view.findViewById(R.id.stream_actions);
    }
}

/*
 * Looks up the views of one live channel row once, when the holder is made, so binding code can
 * set them without repeated findViewById calls.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;

/** One row of the live channel list (item_live_channel). */
public final class ChannelStreamViewHolder extends RecyclerView.ViewHolder {
    public final TextView number;
    public final ImageView logo;
    public final TextView name;
    /** Shown on the selected row: the programme on now. */
    public final View detailsView;
    public final TextView nowText;
    /** Shown on the selected row: favourite and guide-source buttons. */
    public final View actionsView;
    public final ImageView favoriteButton;
    public final View assignEpgButton;

    /**
     * Each id must exist in the inflated row layout; findViewById leaves the field null for any id
     * it cannot find.
     */
    public ChannelStreamViewHolder(View view) {
        super(view);
        number = view.findViewById(R.id.tv_channel_number);
        logo = view.findViewById(R.id.iv_channel_logo);
        name = view.findViewById(R.id.tv_channel_name);
        detailsView = view.findViewById(R.id.ll_channel_details);
        nowText = view.findViewById(R.id.tv_channel_now);
        actionsView = view.findViewById(R.id.ll_channel_actions);
        favoriteButton = view.findViewById(R.id.iv_favourite);
        assignEpgButton = view.findViewById(R.id.btn_assign_epg);
    }
}

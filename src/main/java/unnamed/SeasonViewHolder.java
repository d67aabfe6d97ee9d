/*
 * A bare holder whose view fields start null and stay null until the adapter assigns them; the
 * constructor only passes the row view up.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A season chip. SeasonAdapter looks the views up and fills the fields itself.
 */
public final class SeasonViewHolder extends RecyclerView.ViewHolder {
    public TextView seasonName;
    public TextView episodeCount;
    public View indicator;
    public View bottomLine;
    public View mainLayout;
    public View rootView;

    public SeasonViewHolder(View itemView) {
        super(itemView);
    }
}

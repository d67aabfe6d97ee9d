/*
 * Holds a feedback row's views in public fields; the constructor only passes the view to
 * RecyclerView.ViewHolder, so every field stays null until the adapter assigns it.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

/**
 * A row of the feedback-reason list; MixedAdapter looks the views up and fills them.
 */
public final class FeedbackReasonViewHolder extends RecyclerView.ViewHolder {
    public TextView title;
    public ImageView icon, divider;
    public LinearLayout parentLayout, titleLayout;

    public FeedbackReasonViewHolder(View view) {
        super(view);
    }
}

/*
 * Binds channel rows from a list held in a static field, so the constructor's list becomes the one
 * every reader of streams sees. Each bind fills the number, name and logo, shows the favourite
 * mark and the selected-row panels, and attaches a fresh click and focus listener for that
 * position.
 */
package unnamed;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;
import com.jazzi.tv.R;

import java.util.ArrayList;

/**
 * Channel list of the guide and catch-up screens. The shown list is the static streams, which
 * CategoryClickListener reads by position; a click goes to the listener's playChannel through
 * CategoryClickListener kind 1.
 */
public final class LiveStreamAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Shared by all instances: each new adapter replaces it, and getItemCount and onBindViewHolder
     * read it rather than a per-adapter list.
     */
    public static ArrayList streams = new ArrayList();
    /** The row that last had focus, so a screen can hand focus back to it on TV. */
    public static View focusedView;
    public static ImageView lastFavoriteButton;

    public final Activity activity;
    public final LiveStreamListener listener;
    /**
     * -1 means no row is expanded; onBindViewHolder shows the details and actions views only on
     * the row at this position.
     */
    public int selectedPosition = -1;
    /** True while streams holds a search result rather than the whole category. */
    public boolean filtered = false;

    public LiveStreamAdapter(Activity activity, ArrayList list, LiveStreamListener listener) {
        this.activity = activity;
        this.listener = listener;
        // Replaces the static list, so an adapter built earlier now reads this list too.
        streams = list;
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty, so the RecyclerView shows no rows instead of failing.
        return streams == null ? 0 : streams.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new LiveStreamViewHolder(LayoutInflater.from(activity).inflate(R.layout.item_epg_stream, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        LiveStreamViewHolder holder = (LiveStreamViewHolder) viewHolder;
        LiveStreamGetterSetter stream = (LiveStreamGetterSetter) streams.get(position);
        holder.number.setText(String.valueOf(stream.getNum()));
        holder.name.setText(stream.getName());
        String icon = stream.getStream_icon();
        // A missing or empty icon URL uses the built-in logo without starting a load.
        if (icon == null || icon.isEmpty()) {
            holder.logo.setImageResource(R.drawable.logo);
        } else {
            ImageRequest request = ImageLoader.instance.with(activity).load(icon);
            // The built-in logo also fills the wait and a failed load, so the row shows it while
            // the image loads and if the load fails.
            request.placeholderResId = R.drawable.logo;
            request.errorResId = R.drawable.logo;
            request.into(holder.logo);
        }
        holder.favoriteButton.setVisibility(stream.fave ? View.VISIBLE : View.GONE);
        // Example: selectedPosition 3 shows both panels on row 3 and hides them on every other
        // row; both are set on each bind because holders are reused.
        int shown = selectedPosition == position ? View.VISIBLE : View.GONE;
        holder.detailsView.setVisibility(shown);
        holder.actionsView.setVisibility(shown);
        // The listener captures this bind's position, so it is rebuilt on every bind to stay in
        // step with recycled holders.
        holder.itemView.setOnClickListener(new CategoryClickListener(position, 1, this, holder, stream));
        holder.itemView.setOnFocusChangeListener(new SearchFocusListener(1));
    }
}

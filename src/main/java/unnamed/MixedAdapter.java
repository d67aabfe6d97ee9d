/*
 * Drives one RecyclerView in one of two modes fixed by its constructor: a cast list for the movie
 * detail screen, or a list of feedback reasons. Each adapter method switches on viewType, so item
 * count, view creation and binding always agree on which layout and holder are used. Cast rows
 * show a name, a character line that is hidden when empty, and a photo loaded through ImageLoader;
 * reason rows show a title and icon, hide the first divider, and take half the screen width.
 * Clicks on a reason go to a DownloadLimitClickListener built with this adapter and the reason.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.MovieDetailActivity;
import com.valvanor.player.GetterSetter.FeedbackReason;
import com.jazzi.tv.R;

import java.util.ArrayList;

public final class MixedAdapter extends RecyclerView.Adapter {
    /**
     * 0 for cast mode and 1 for reasons mode; any non-zero value behaves like reasons mode.
     */
    public final int viewType;
    /**
     * Static, so every adapter instance shares the reasons list most recently passed to the
     * reasons constructor.
     */
    public static ArrayList reasons;
    /**
     * Holds the cast list in cast mode and the FeedbackListener in reasons mode, so it is only
     * cast to a list when viewType is 0.
     */
    public final Object items;
    public final Context context;

    public MixedAdapter(MovieDetailActivity context) {
        super();
        this.viewType = 0;
        // The cast list starts empty, so the count stays 0 until members are added to it.
        this.items = new ArrayList<CastMember>();
        this.context = context;
    }

    @Override
    public int getItemCount() {
        switch (viewType) {
            // Cast mode counts the adapter's own list; reasons mode counts the shared static list.
            case 0: return ((ArrayList) items).size();
            default: return reasons.size();
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (viewType) {
            case 0: {
                CastViewHolder castHolder = (CastViewHolder) holder;
                CastMember member = (CastMember) ((ArrayList) items).get(position);
                castHolder.name.setText(member.name);
                TextView characterView = castHolder.character;
                String character = member.character;
                if (character != null && !character.isEmpty()) {
                    characterView.setVisibility(View.VISIBLE);
                    characterView.setText(character);
                } else {
                    characterView.setVisibility(View.GONE);
                }
                ImageView photoView = castHolder.photo;
                String photoUrl = member.photoUrl;
                // Any error during image loading leaves the photo blank instead of breaking the
                // bind.
                try {
                    if (photoUrl != null) {
                        MovieDetailActivity activity = (MovieDetailActivity) context;
                        ImageRequest request = ImageLoader.instance.with(activity).load(photoUrl);
                        request.applyTransform();
                        request.into(photoView);
                    } else {
                        // A recycled holder may still have a pending request, so it is cleared
                        // before the image is blanked, or an earlier photo could arrive later.
                        ImageRequests.clear(photoView);
                        photoView.setImageDrawable(null);
                    }
                } catch (Throwable e) {
                    try {
                        photoView.setImageDrawable(null);
                    } catch (Throwable ignored) {}
                }
                return;
            }
            default:
                FeedbackReason reason = (FeedbackReason) reasons.get(position);
                ((FeedbackReasonViewHolder)holder).title.setText(reason.getTitle());
                ((FeedbackReasonViewHolder)holder).icon.setImageResource(reason.getImgId());

                // The first row hides its divider; on TV it also takes focus so the list opens
                // with a selection.
                if(position==0){
                    ((FeedbackReasonViewHolder)holder).divider.setVisibility(View.GONE);
                    if (AppState.isTv){
                        ((FeedbackReasonViewHolder)holder).titleLayout.setFocusableInTouchMode(true);
                        ((FeedbackReasonViewHolder)holder).titleLayout.requestFocus();
                    }

                } else {
                    ((FeedbackReasonViewHolder)holder).divider.setVisibility(View.VISIBLE);
                }

                ((FeedbackReasonViewHolder)holder).titleLayout.setOnClickListener(new DownloadLimitClickListener(2, this, reason));

                // Row width is half the display width, e.g. 1920px gives 960px; this needs context
                // to be an Activity.
                DisplayMetrics displayMetrics = new DisplayMetrics();
                ((Activity)context).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
                ((FeedbackReasonViewHolder)holder).parentLayout.getLayoutParams().width = (int) (displayMetrics.widthPixels / 2);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the adapter's own mode, not the viewType parameter, because getItemViewType is not
        // overridden.
        switch (this.viewType) {
            case 0:
                View v = LayoutInflater.from(context)
                        .inflate(R.layout.item_cast, parent, false);

                return new CastViewHolder(v);
            default:
                View reasonView = LayoutInflater.from(context).inflate(R.layout.item_menu_stream, parent, false);
                // The holder's views are looked up here once per inflated row, so binding never
                // calls findViewById.
                FeedbackReasonViewHolder feedbackReasonViewHolder = new FeedbackReasonViewHolder(reasonView);
                feedbackReasonViewHolder.title= reasonView.findViewById(R.id.txtTitle);
                feedbackReasonViewHolder.icon= reasonView.findViewById(R.id.itemImg);
                feedbackReasonViewHolder.divider= reasonView.findViewById(R.id.lineView);
                feedbackReasonViewHolder.parentLayout=reasonView.findViewById(R.id.parentLayout);
                feedbackReasonViewHolder.titleLayout=reasonView.findViewById(R.id.layoutTitle);

                return feedbackReasonViewHolder;
        }
    }

    /**
     * Reasons mode: it replaces the shared static list for all instances and keeps the listener in
     * items.
     */
    public MixedAdapter(Context context, ArrayList reasonsList, FeedbackListener listener){
        super();
        viewType=1;
        this.context=context;
        reasons=reasonsList;
        this.items=listener;
    }
}

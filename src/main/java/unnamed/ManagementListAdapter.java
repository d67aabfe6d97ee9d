/*
 * One adapter serves two list screens; kind picks the row layout and how a row is bound. context
 * and listener are public fields the screen must set before rows are created and bound, and every
 * entry in items must be of the type its kind expects.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.AllUsersListActivity;
import com.valvanor.player.GetterSetter.AppInfo;
import com.valvanor.player.GetterSetter.RecentUser;
import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.List;

/**
 * List adapter of the small management screens, by kind: 0 saved users (RecentUser; a click or
 * long click goes to the AllUsersListActivity listener), 1 installed video players (AppInfo:
 * label and package name).
 */
public final class ManagementListAdapter extends RecyclerView.Adapter {
    public final int kind;
    /**
     * Must be set before the first onCreateViewHolder, which inflates rows from it.
     */
    public Context context;
    public List items = new ArrayList();
    /**
     * For kind 0 it must be the AllUsersListActivity; kind 1 never reads it.
     */
    public Object listener;

    public ManagementListAdapter(int kind) {
        this.kind = kind;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int layout = kind == 0 ? R.layout.item_saved_user : R.layout.item_external_app;
        // An anonymous ViewHolder keeps no view fields, so each bind looks its views up by id.
        return new RecyclerView.ViewHolder(LayoutInflater.from(context).inflate(layout, parent, false)) {};
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (kind) {
            case 0: {
                RecentUser user = (RecentUser) items.get(position);
                ((TextView) holder.itemView.findViewById(R.id.saved_user_name)).setText(user.getUsername());
                AllUsersListActivity activity = (AllUsersListActivity) listener;
                // The position is read when the click happens, not captured at bind time, so a row
                // that has since moved reports where it is now.
                holder.itemView.setOnClickListener(v -> activity.onUserClicked(holder.getAdapterPosition()));
                holder.itemView.setOnLongClickListener(v -> {
                    activity.onUserLongClicked(holder.getAdapterPosition());
                    return true;
                });
                break;
            }
            default: {
                AppInfo app = (AppInfo) items.get(position);
                ((TextView) holder.itemView.findViewById(R.id.external_app_label)).setText(app.label);
                ((TextView) holder.itemView.findViewById(R.id.external_app_package)).setText(app.packageName);
            }
        }
        // On TV, rows become focusable so the D-pad can move through them.
        if (AppState.isTv) holder.itemView.setFocusableInTouchMode(true);
    }
}

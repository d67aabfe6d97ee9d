/*
 * Handles a dialog button press in one of three ways chosen by mode: mode 0 deletes a saved user
 * from the users list screen, mode 1 opens a channel picker for an EPG source, and any other mode
 * clears a stored EPG assignment. The target and data fields are cast differently in each mode, so
 * the constructor arguments must match the mode they are built for. Assignments are stored per
 * slot under keys built from the slot index, for slot 3 epg_3_source and epg_3_channel.
 */
package unnamed;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.Activities.AllUsersListActivity;
import com.valvanor.player.GetterSetter.EpgSource;
import com.valvanor.player.GetterSetter.RecentUser;
import com.jazzi.tv.R;

import java.util.ArrayList;

public final class DialogActionListener implements DialogInterface.OnClickListener {
    public final int mode;
    public final Object target;
    public final int position;
    public final Object data;

    public DialogActionListener(Object target, Object data, int position, int mode) {
        this.mode = mode;
        this.target = target;
        this.data = data;
        this.position = position;
    }

    /**
     * Always builds a mode 1 listener: the adapter becomes the target, and the list of EPG sources
     * becomes the data that the clicked item index selects from.
     */
    public DialogActionListener(ChannelAdapter adapter, int slotIndex, String label, ArrayList list) {
        this.mode = 1;
        this.target = adapter;
        this.position = slotIndex;
        this.data = list;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch (this.mode) {
            case 0:
                RecentUser user = (RecentUser) data;
                AllUsersListActivity activity = (AllUsersListActivity) target;
                // A failed repository removal leaves the row in the list, as the stored users
                // still hold it.
                try {
                    activity.userRepository.removeUser(user.getUsername());
                } catch (Exception e) {
                    dialogInterface.dismiss();
                    return;
                }
                ManagementListAdapter userAdapter = activity.userAdapter;
                // An out-of-range position leaves the list untouched instead of throwing.
                if (position >= 0 && position < userAdapter.items.size()) {
                    userAdapter.items.remove(position);
                    userAdapter.notifyItemRemoved(position);
                    // Rows after the removed one shift up. With 5 items and position 1 removed,
                    // the size becomes 4, so rows 1 to 3 (count 3) are rebound to show their new
                    // positions.
                    userAdapter.notifyItemRangeChanged(position, userAdapter.items.size() - position);
                }
                if (activity.userAdapter.items.size() == 0) {
                    activity.showEmptyState();
                }
                dialogInterface.dismiss();
                return;
            case 1:
                ChannelAdapter channelAdapter = (ChannelAdapter) target;
                dialogInterface.dismiss();
                // which is used as an index into the source list, so the list must be in the same
                // order as the entries the dialog showed.
                EpgSource epgSource = (EpgSource) ((ArrayList) data).get(which);
                Dialog dialog = new Dialog(channelAdapter.context, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                dialog.setContentView(R.layout.dialog_epg_channel_selection);
                // The dialog takes 90% of the screen width and 85% of its height. A 1080x1920
                // screen gives 972x1632, and the int cast drops any fraction.
                int dialogWidth = (int) (channelAdapter.context.getResources().getDisplayMetrics().widthPixels * 0.9d);
                int dialogHeight = (int) (channelAdapter.context.getResources().getDisplayMetrics().heightPixels * 0.85d);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setLayout(dialogWidth, dialogHeight);
                TextView titleView = dialog.findViewById(R.id.tvDialogTitle);
                TextView sourceNameView = dialog.findViewById(R.id.tvSourceName);
                EditText searchField = dialog.findViewById(R.id.etSearch);
                ProgressBar progressBar = dialog.findViewById(R.id.progressBar);
                TextView noChannelsView = dialog.findViewById(R.id.tvNoChannels);
                RecyclerView recyclerView = dialog.findViewById(R.id.rvChannels);
                Button removeButton = dialog.findViewById(R.id.btnRemoveAssignment);
                Button cancelButton = dialog.findViewById(R.id.btnCancel);
                View background = dialog.findViewById(R.id.bgView);
                titleView.setText(channelAdapter.context.getString(R.string.epg_assign_select_channel));
                sourceNameView.setText(channelAdapter.context.getString(R.string.epg_source_label_format, epgSource.getName()));
                SharedPreferences sharedPreferences = channelAdapter.context.getSharedPreferences("EPG_ASSIGNMENTS", Context.MODE_PRIVATE);
                int slot = this.position;
                // This is the channel already assigned to the slot, or empty when none is stored,
                // and it is passed on to the loading task.
                String assignedChannel = sharedPreferences.getString("epg_" + slot + "_channel", "");
                // The dialog opens in a loading state, with the spinner visible and both the list
                // and the empty message hidden.
                progressBar.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                noChannelsView.setVisibility(View.GONE);
                dialog.setOnKeyListener(new DialogKeyListener(dialog, 1));
                background.setOnClickListener(new DialogClickListener(dialog, 4));
                cancelButton.setOnClickListener(new DialogClickListener(dialog, 5));
                removeButton.setOnClickListener(new ClearAssignmentListener(channelAdapter, sharedPreferences, slot, dialog));
                dialog.show();
                // The dialog is shown before the channel load is started, and the task is given
                // every view it fills in along with the preferences, slot and dialog.
                EpgRepository.runInBackground(new ChannelLoadTask(channelAdapter, epgSource, progressBar, noChannelsView, recyclerView, assignedChannel, sharedPreferences, slot, dialog, searchField));
                return;
            default:
                ChannelAdapter adapter = (ChannelAdapter) target;
                ((SharedPreferences) data).edit().remove("epg_" + position + "_source").remove("epg_" + position + "_channel").apply();
                Context context = adapter.context;
                EpgRepository.getInstance(context).clearAssignment(position);
                Toast.makeText(context, context.getString(R.string.epg_assign_removed), Toast.LENGTH_SHORT).show();
                return;
        }
    }
}

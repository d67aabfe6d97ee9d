/*
 * Splits the guide-channel picker load across threads. run() fetches the source's channel ids,
 * then posts to the main looper. The posted block swaps the spinner for either the empty message
 * or a searchable EpgChannelPicker scrolled to the stream's current channel. The picker receives
 * this task itself, so the fields here are the state it needs later.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.GetterSetter.EpgSource;

import java.util.ArrayList;

/**
 * Background part of the guide-channel picker (DialogActionListener mode 1): reads the channel ids
 * of the chosen XMLTV source, then fills the dialog's list on the main thread. Picking a channel
 * assigns it to the stream (slot) in EPG_ASSIGNMENTS.
 */
public final class ChannelLoadTask implements Runnable {
    public final ChannelAdapter channelAdapter;
    public final EpgSource epgSource;
    public final ProgressBar progressBar;
    public final TextView emptyText;
    public final RecyclerView recyclerView;
    public final String currentChannel;
    public final SharedPreferences prefs;
    public final int slot;
    public final Dialog dialog;
    public final EditText searchField;

    public ChannelLoadTask(ChannelAdapter channelAdapter, EpgSource epgSource, ProgressBar progressBar, TextView emptyText,
                           RecyclerView recyclerView, String currentChannel, SharedPreferences prefs, int slot, Dialog dialog,
                           EditText searchField) {
        this.channelAdapter = channelAdapter;
        this.epgSource = epgSource;
        this.progressBar = progressBar;
        this.emptyText = emptyText;
        this.recyclerView = recyclerView;
        this.currentChannel = currentChannel;
        this.prefs = prefs;
        this.slot = slot;
        this.dialog = dialog;
        this.searchField = searchField;
    }

    @Override
    public void run() {
        // The lookup runs on whichever thread calls run(); only the posted block touches views.
        final ArrayList<String> channels = EpgRepository.getInstance(channelAdapter.context).getChannels(epgSource.getName());
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // If the dialog was closed while loading, the result is dropped and no view is
                // touched.
                if (!dialog.isShowing()) return;
                progressBar.setVisibility(View.GONE);
                // With no channels only the message shows; the list and search field stay unwired.
                if (channels.isEmpty()) {
                    emptyText.setVisibility(View.VISIBLE);
                    return;
                }
                EpgChannelPicker picker = new EpgChannelPicker(ChannelLoadTask.this, channels);
                recyclerView.setLayoutManager(new LinearLayoutManager(dialog.getContext()));
                recyclerView.setAdapter(picker);
                recyclerView.setVisibility(View.VISIBLE);
                // The picker listens to the search field, so typing narrows its rows.
                searchField.addTextChangedListener(picker);
                // A null or unlisted current channel gives -1, which leaves the list at the top.
                int current = channels.indexOf(currentChannel);
                if (current >= 0) recyclerView.scrollToPosition(current);
            }
        });
    }
}

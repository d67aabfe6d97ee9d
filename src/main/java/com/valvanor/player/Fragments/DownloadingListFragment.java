/*
 * Builds a list of downloads from fragment_downloading, listens for download events while the
 * fragment is started, and rebuilds its rows from a query of every download. onCreateView creates
 * the adapter and hands it the count, empty and content views so the adapter can update them
 * itself. onStart wraps a FragmentDownloadListener in a DownloadKindFilter for this subclass's
 * kind, registers it with FileOpener and asks for all downloads, which come back through onResult.
 * onStop removes that same listener. Subclasses choose the kind with episodes() and
 * listenerMode().
 */
package com.valvanor.player.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.Download;
import unnamed.DownloadAdapter;
import unnamed.DownloadKindFilter;
import unnamed.DownloadStatus;
import unnamed.FileOpener;
import unnamed.FragmentDownloadListener;
import unnamed.ResultCallback;

/**
 * Unfinished downloads of one kind with their progress and pause/resume, retry, restart and
 * delete; kept current by a FragmentDownloadListener. countText holds the number of unfinished rows.
 */
public abstract class DownloadingListFragment extends Fragment implements ResultCallback {
    public DownloadAdapter downloadAdapter;
    public TextView countText;
    public View emptyView;
    public View contentView;
    /**
     * The instance registered in onStart is kept here so that onStop removes exactly that object;
     * every start builds a new one.
     */
    public DownloadKindFilter listener;

    /**
     * True for episode downloads and false for movies. The value configures the adapter, the event
     * filter and the row filter in onResult.
     */
    abstract boolean episodes();

    /** The FragmentDownloadListener mode of this list. */
    abstract int listenerMode();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_downloading, container, false);
        countText = root.findViewById(R.id.downloading_count);
        emptyView = root.findViewById(R.id.downloading_empty);
        contentView = root.findViewById(R.id.downloading_content);
        RecyclerView list = root.findViewById(R.id.rv_downloading);
        downloadAdapter = new DownloadAdapter(requireContext(), episodes(), countText, emptyView, contentView);
        list.setLayoutManager(new LinearLayoutManager(requireContext()));
        list.setAdapter(downloadAdapter);
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // The listener is built here rather than in onCreateView, so events arrive only between
        // onStart and onStop.
        listener = new DownloadKindFilter(new FragmentDownloadListener(this, listenerMode()), episodes());
        FileOpener.fetch(requireContext()).addListener(listener);
        // This fragment is the callback, so the full list arrives in onResult.
        FileOpener.fetch(requireContext()).getDownloads(this);
    }

    @Override
    public void onStop() {
        super.onStop();
        FileOpener.fetch(requireContext()).removeListener(listener);
    }

    @Override
    public void onResult(Object result) {
        // The answer can arrive after the fragment has been removed, when its context and views
        // cannot be used, so it is dropped.
        if (!isAdded()) return;
        ArrayList<Download> rows = new ArrayList<>();
        // The raw cast needs a List of Download; any other element throws ClassCastException. Rows
        // that are COMPLETED or of the other kind are skipped. For example, a paused movie appears
        // in the movies list and not in the series list.
        for (Object o : (List) result) {
            Download d = (Download) o;
            if (d.getStatus() != DownloadStatus.COMPLETED && FileOpener.isEpisode(d.getFile()) == episodes()) rows.add(d);
        }
        // The whole row set is replaced on every answer, so an empty result clears the list.
        downloadAdapter.setDownloads(rows);
    }
}

/*
 * Lists completed downloads of one kind in a RecyclerView, with subclasses choosing the kind and
 * modes through three abstract methods. Between onStart and onStop a DownloadKindFilter-wrapped
 * listener is registered with FileOpener.fetch, and each start requests the download list. That
 * list comes back through onResult, which filters the rows, toggles the empty view and refreshes
 * the delete button. The delete button hands a copy of the adapter's selection to
 * DownloadActionTask and then clears it.
 */
package com.valvanor.player.Fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jazzi.tv.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import unnamed.Download;
import unnamed.DownloadActionTask;
import unnamed.DownloadKindFilter;
import unnamed.DownloadStatus;
import unnamed.DownloadedAdapter;
import unnamed.FileOpener;
import unnamed.FragmentDownloadListener;
import unnamed.ResultCallback;

/**
 * Finished downloads of one kind (movies or episodes). A tap plays the file, a long tap selects
 * it; the selection is deleted with DownloadActionTask.
 */
public abstract class DownloadedListFragment extends Fragment implements ResultCallback {
    /**
     * These views and the adapter are assigned in onCreateView and stay null before it runs.
     */
    public RecyclerView recyclerView;
    public TextView emptyView;
    public Button deleteButton;
    public DownloadedAdapter adapter;
    public DownloadKindFilter listener;

    /** True for the episodes list. */
    abstract boolean episodes();

    /** The FragmentDownloadListener / DownloadActionTask mode of this list. */
    abstract int listenerMode();

    abstract int taskType();

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_downloaded, container, false);
        recyclerView = root.findViewById(R.id.rv_downloaded);
        emptyView = root.findViewById(R.id.downloaded_empty);
        deleteButton = root.findViewById(R.id.btn_delete_selected);
        adapter = new DownloadedAdapter(this);
        recyclerView.setLayoutManager(new LinearLayoutManager(requireContext()));
        recyclerView.setAdapter(adapter);
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // findFirstVisibleItemPosition returns -1 when nothing is shown, hence the clamp
                // to 0 below.
                int first = ((LinearLayoutManager) recyclerView.getLayoutManager()).findFirstVisibleItemPosition();
                new DownloadActionTask(DownloadedListFragment.this, requireContext(), Math.max(first, 0), taskType())
                        .processSelection(new HashSet(adapter.selection));
                adapter.selection.clear();
                updateSelection();
            }
        });
        return root;
    }

    @Override
    public void onStart() {
        super.onStart();
        // A fresh listener is built on each start and kept in the field, so onStop removes exactly
        // the instance that was added.
        listener = new DownloadKindFilter(new FragmentDownloadListener(this, listenerMode()), episodes());
        FileOpener.fetch(requireContext()).addListener(listener);
        refreshDownloads();
    }

    @Override
    public void onStop() {
        super.onStop();
        FileOpener.fetch(requireContext()).removeListener(listener);
    }

    /** Reloads the finished downloads of this kind whose files still exist. */
    public void refreshDownloads() {
        FileOpener.fetch(requireContext()).getDownloads(this);
    }

    @Override
    public void onResult(Object result) {
        // Results that arrive after the fragment is detached are dropped, because requireContext
        // and getString would fail then.
        if (!isAdded()) return;
        ArrayList<Download> rows = new ArrayList<>();
        for (Object o : (List) result) {
            Download d = (Download) o;
            // A row must be completed, match this list's kind, and still exist as a regular file
            // on disk, so a completed download whose file was deleted is skipped.
            if (d.getStatus() == DownloadStatus.COMPLETED && FileOpener.isEpisode(d.getFile()) == episodes() && new File(d.getFile()).isFile()) {
                rows.add(d);
            }
        }
        adapter.setRows(rows);
        // An empty result shows the empty view and hides the list, and a non-empty one does the
        // opposite.
        emptyView.setVisibility(rows.isEmpty() ? View.VISIBLE : View.GONE);
        recyclerView.setVisibility(rows.isEmpty() ? View.GONE : View.VISIBLE);
        updateSelection();
    }

    /** Shows "Delete (n)" while rows are selected. */
    public void updateSelection() {
        int n = adapter.selection.size();
        deleteButton.setVisibility(n > 0 ? View.VISIBLE : View.GONE);
        // The count text is updated even while the button is hidden, so it is already correct when
        // the button appears.
        deleteButton.setText(getString(R.string.downloads_delete_selected, n));
    }
}

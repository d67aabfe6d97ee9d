/*
 * Episode variant of the downloaded list, with episodes true, listener mode 1 and task type 2. It
 * also makes the layout's refresh button visible and routes its clicks through ClickRouter mode 8.
 */
package com.valvanor.player.Fragments;

import android.os.Bundle;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.jazzi.tv.R;

import unnamed.ClickRouter;

/** Finished episode downloads, sorted by series; with a refresh button (ClickRouter 8). */
public class DownloadedSeriesFragment extends DownloadedListFragment {
    @Override
    boolean episodes() {
        return true;
    }

    @Override
    int listenerMode() {
        return 1;
    }

    @Override
    int taskType() {
        return 2;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        // onViewCreated runs after onCreateView, so the base class's views and adapter already
        // exist here.
        super.onViewCreated(view, savedInstanceState);
        View refresh = view.findViewById(R.id.btn_refresh_downloads);
        refresh.setVisibility(View.VISIBLE);
        refresh.setOnClickListener(new ClickRouter(8, this));
    }

    /**
     * Delegates to refreshDownloads, so the reloaded rows come back through onResult.
     */
    public void refreshList() {
        refreshDownloads();
    }
}

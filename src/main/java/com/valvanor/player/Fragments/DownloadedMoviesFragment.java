/*
 * Movie variant of the downloaded list: episodes false, listener mode 0 and task type 0.
 */
package com.valvanor.player.Fragments;

/** Finished movie downloads. */
public class DownloadedMoviesFragment extends DownloadedListFragment {
    @Override
    boolean episodes() {
        return false;
    }

    @Override
    int listenerMode() {
        return 0;
    }

    @Override
    int taskType() {
        return 0;
    }
}

/*
 * Movie variant of the unfinished-downloads list: non-episode files, listener mode 2.
 */
package com.valvanor.player.Fragments;

/** Unfinished movie downloads. */
public class DownloadingMoviesFragment extends DownloadingListFragment {
    @Override
    boolean episodes() {
        return false;
    }

    @Override
    int listenerMode() {
        return 2;
    }
}

/*
 * Episode variant of the unfinished-downloads list: episode files, listener mode 3.
 */
package com.valvanor.player.Fragments;

/** Unfinished episode downloads. */
public class DownloadingSeriesFragment extends DownloadingListFragment {
    @Override
    boolean episodes() {
        return true;
    }

    @Override
    int listenerMode() {
        return 3;
    }
}

/*
 * Builds a two-tab screen for movie downloads. It passes DownloadTabs code 6, the title string, a
 * fresh finished-downloads fragment and a fresh running-downloads fragment; all layout work
 * happens inside DownloadTabs.setUp.
 */
package com.valvanor.player.Activities;

import android.os.Bundle;

import com.valvanor.player.Fragments.DownloadedMoviesFragment;
import com.valvanor.player.Fragments.DownloadingMoviesFragment;
import com.valvanor.player.utility.BaseActivity;

import unnamed.DownloadTabs;

/** Downloaded and running movie downloads, in two tabs. */
public class DownloadedMoviesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadTabs.setUp(this, 6, com.jazzi.tv.R.string.downloads_movies, new DownloadedMoviesFragment(), new DownloadingMoviesFragment());
    }
}

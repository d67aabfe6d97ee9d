/*
 * Builds a two-tab screen for episode downloads. It passes DownloadTabs code 7, the title string,
 * a fresh finished-downloads fragment and a fresh running-downloads fragment; all layout work
 * happens inside DownloadTabs.setUp.
 */
package com.valvanor.player.Activities;

import android.os.Bundle;

import com.valvanor.player.Fragments.DownloadedSeriesFragment;
import com.valvanor.player.Fragments.DownloadingSeriesFragment;
import com.valvanor.player.utility.BaseActivity;

import unnamed.DownloadTabs;

/** Downloaded and running episode downloads, in two tabs. */
public class DownloadedSeriesActivity extends BaseActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        DownloadTabs.setUp(this, 7, com.jazzi.tv.R.string.downloads_series, new DownloadedSeriesFragment(), new DownloadingSeriesFragment());
    }
}

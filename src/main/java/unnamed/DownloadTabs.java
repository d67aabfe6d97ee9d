/*
 * Builds the download screen and swaps its container between two fragments as tabs change. setUp
 * sets the layout, title and back button, then adds the tabs in order (downloaded, then
 * downloading) and shows the downloaded fragment. Later tab picks replace the container with the
 * fragment matching the tab position.
 */
package unnamed;

import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.google.android.material.tabs.TabLayout;
import com.jazzi.tv.R;

/** The two tabs ("Downloaded", "Downloading") of DownloadedMoviesActivity / DownloadedSeriesActivity. */
public final class DownloadTabs implements TabLayout.OnTabSelectedListener {
    public final FragmentActivity activity;
    public final Fragment downloaded;
    public final Fragment downloading;

    DownloadTabs(FragmentActivity activity, Fragment downloaded, Fragment downloading) {
        this.activity = activity;
        this.downloaded = downloaded;
        this.downloading = downloading;
    }

    /** Fills activity_downloaded; backRouterId is the ClickRouter id that finishes the activity. */
    public static void setUp(FragmentActivity activity, int backRouterId, int titleRes, Fragment downloaded, Fragment downloading) {
        activity.setContentView(R.layout.activity_downloaded);
        ((TextView) activity.findViewById(R.id.downloaded_title)).setText(titleRes);
        activity.findViewById(R.id.btn_downloaded_back).setOnClickListener(new ClickRouter(backRouterId, activity));
        TabLayout tabs = activity.findViewById(R.id.downloaded_tabs);
        tabs.addTab(tabs.newTab().setText(R.string.downloads_tab_downloaded));
        tabs.addTab(tabs.newTab().setText(R.string.downloads_tab_downloading));
        DownloadTabs listener = new DownloadTabs(activity, downloaded, downloading);
        // Adding the first tab selects it before this listener is attached, so the first fragment
        // is shown by the direct call below, not by onTabSelected.
        tabs.addOnTabSelectedListener(listener);
        listener.show(downloaded);
    }

    void show(Fragment fragment) {
        activity.getSupportFragmentManager().beginTransaction().replace(R.id.downloaded_container, fragment).commit();
    }

    @Override
    public void onTabSelected(TabLayout.Tab tab) {
        // Position 0 is the downloaded tab; every other position shows the downloading fragment.
        show(tab.getPosition() == 0 ? downloaded : downloading);
    }

    @Override
    public void onTabUnselected(TabLayout.Tab tab) {
    }

    @Override
    public void onTabReselected(TabLayout.Tab tab) {
    }
}

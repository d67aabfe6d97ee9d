/*
 * Hosts three tab buttons over a single fragment container. showTab swaps in a new fragment for
 * the chosen tab, marks only that tab as selected and posts a FocusRequester for it. The tab views
 * are static, so they belong to the class rather than to one instance, and each onCreate
 * overwrites them.
 */
package com.valvanor.player.Activities;

import android.os.Build;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.valvanor.player.Fragments.LatestMoviesFragment;
import com.valvanor.player.Fragments.LatestSeriesFragment;
import com.valvanor.player.Fragments.MainDashboardFragment;
import com.valvanor.player.utility.BaseActivity;
import com.jazzi.tv.R;

import unnamed.FocusRequester;
import unnamed.FutureUtils;

/**
 * The dashboard: three tabs, home (every feature screen), the newest movies and the newest
 * series.
 */
public class NewDashboardActivity extends BaseActivity {
    public static View firstTab;
    public static View secondTab;
    public static View thirdTab;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_dashboard);
        firstTab = findViewById(R.id.tab_home);
        secondTab = findViewById(R.id.tab_movies);
        thirdTab = findViewById(R.id.tab_series);
        firstTab.setOnClickListener(v -> showTab(0));
        secondTab.setOnClickListener(v -> showTab(1));
        thirdTab.setOnClickListener(v -> showTab(2));
        // setPointerIcon exists only from API 24 (N), hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            for (View tab : new View[]{firstTab, secondTab, thirdTab}) {
                tab.setPointerIcon(FutureUtils.getSystemPointerIcon(this));
            }
        }
        // On recreation the fragment manager restores the fragment itself, so a tab is added only
        // on a fresh start.
        if (savedInstanceState == null) {
            showTab(0);
        }
    }

    /** Shows tab 0, 1 or 2 and gives it the focus. */
    public void showTab(int tab) {
        // Any value other than 0 or 1 falls through to the series fragment; 5, for example, shows
        // LatestSeriesFragment but leaves no tab selected.
        Fragment fragment = tab == 0 ? new MainDashboardFragment()
                : tab == 1 ? new LatestMoviesFragment() : new LatestSeriesFragment();
        // replace drops the previous tab's fragment, so switching back always builds a fresh one.
        getSupportFragmentManager().beginTransaction().replace(R.id.dashboard_content, fragment).commit();
        firstTab.setSelected(tab == 0);
        secondTab.setSelected(tab == 1);
        thirdTab.setSelected(tab == 2);
        // Posted, so the focus request runs on a later turn of the main loop rather than inside
        // the click.
        firstTab.post(new FocusRequester(tab));
    }
}

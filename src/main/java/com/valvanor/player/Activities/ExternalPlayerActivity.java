/*
 * Lists the installed apps that can open a video, in a four-column grid, for choosing an external
 * player. onCreate asks PackageManager which activities answer a view intent for a video URI,
 * turns each match into an AppInfo with label and package name, and hands the list to a
 * ManagementListAdapter whose listener is this activity. onResume rebuilds the shared download, TV
 * and theme state when it is missing and re-applies the full-screen flags.
 */
package com.valvanor.player.Activities;

import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.valvanor.player.GetterSetter.AppInfo;
import com.valvanor.player.fetch.fetch2.Fetch;
import com.valvanor.player.fetch.fetch2.FetchConfiguration;
import com.valvanor.player.utility.BaseActivity;
import com.jazzi.tv.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import unnamed.AccountState;
import unnamed.AppState;
import unnamed.ClickRouter;
import unnamed.ColorUtils;
import unnamed.ConfigProvider;
import unnamed.ErrorLogger;
import unnamed.ImageLoader;
import unnamed.LayoutHelper;
import unnamed.ManagementListAdapter;
import unnamed.ThemeManager;

public class ExternalPlayerActivity extends BaseActivity {

    /**
     * Filled once in onCreate and handed to the adapter as its items, so the adapter and this list
     * are the same object.
     */
    public ArrayList<AppInfo> apps = new ArrayList<>();
    public ManagementListAdapter appAdapter;
    public LinearLayout mainLayout, noDataLayout, progressLayout;
    public View backButton;
    public RecyclerView appsRecycler;
    public ImageView rootBgImage;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_external_player);

        mainLayout = findViewById(R.id.main_layout);
        LayoutHelper.apply(mainLayout);

        backButton = findViewById(R.id.backButton);

        backButton.setOnClickListener(new ClickRouter(12,this));

        rootBgImage = findViewById(R.id.rootBgImage);

        ConfigProvider provider = AccountState.provider;
        AccountState account = provider.get(getApplicationContext());
        // An empty background URL leaves the layout's own background in place.
        if (!account.getBackgroundUrl().isEmpty()) {
            ImageLoader.instance.with(this)
                    .load(account.getBackgroundUrl())
                    .into(rootBgImage);
        }
        HashMap<String, String> cache = AppState.cache;
        appsRecycler = findViewById(R.id.recyclerView);
        noDataLayout = findViewById(R.id.ll_no_data_found);
        progressLayout = findViewById(R.id.ll_progressbar);
        PackageManager pm = getPackageManager();
        // The URI points at a MediaStore video entry only so that the query matches players for
        // video content.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri
                .withAppendedPath(
                        MediaStore.Video.Media.INTERNAL_CONTENT_URI,
                        "1"));
        intent.setDataAndType(intent.getData(), "video/*");

        List<ResolveInfo> list = pm.queryIntentActivities(intent, 0);
        List<ResolveInfo> listComplex = getPackageManager()
                .queryIntentActivities(intent,
                        PackageManager.GET_META_DATA);


        // One AppInfo per resolved activity, so a package with two matching activities is listed
        // twice. A package whose info lookup fails is skipped after printing its stack trace.
        for (ResolveInfo resolveInfo : list) {
            try {
                ApplicationInfo applicationInfo = getPackageManager().getApplicationInfo(resolveInfo.activityInfo.packageName, 0);
                String mAppName = pm
                        .getApplicationLabel(applicationInfo).toString();

                apps.add(new AppInfo(mAppName, applicationInfo.packageName));
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
            }
        }


        // Null-checked because the layout may not contain the empty-state view; the list itself is
        // always attached.
        if (noDataLayout != null) {
            noDataLayout.setVisibility(apps.size() > 0 ? View.GONE : View.VISIBLE);
        }

        // The adapter is set up by direct field writes after construction; it needs context, items
        // and listener before notifyDataSetChanged draws the tiles.
        appAdapter = new ManagementListAdapter(1);
        appAdapter.context = this;
        appAdapter.items = apps;
        appAdapter.listener = this;
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        appsRecycler.setLayoutManager(layoutManager);
        appsRecycler.setAdapter(appAdapter);
        appsRecycler
                .setNestedScrollingEnabled(false);
        // The grid only stays focusable on TV, and there it takes focus at once so D-pad input
        // starts inside it.
        if (!AppState.isTv){
            appsRecycler.setFocusable(false);
        }
        appAdapter.notifyDataSetChanged();
        progressLayout.setVisibility(View.GONE);
        if (AppState.isTv){
            appsRecycler.requestFocus();
        }
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtils.getColor(this, R.color.colorPrimaryDark));

    }

    @Override
    public final void onResume() {
        super.onResume();
        // Same lazy setup as the other screens: it runs only when AppState.fetch is null and
        // refreshes the TV flag, download limits, theme and background choice in shared AppState.
        if (AppState.fetch == null) {
            AppState.isTv = AppState.isTvDevice(this);
            FetchConfiguration config = ErrorLogger.buildConfiguration(new FetchConfiguration.Builder(this)
                    .enableLogging(true)
                    .setDownloadConcurrentLimit(3), 1000L);
            AppState.fetch = Fetch.Impl.getInstance(config);
            AccountState account = AccountState.provider.get(this);
            if (account.getThemeMode() == 1) {
                ThemeManager.setNightMode(2);
                AppState.backgroundImage = this.getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");

            } else {
                ThemeManager.setNightMode(1);
                AppState.backgroundImage = this.getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");

            }
            LayoutHelper.apply(mainLayout);

        }
        // Runs on every resume because system UI visibility is lost when the window loses it; TV
        // and non-TV use different fixed values.
        LinearLayout mainLayout = findViewById(R.id.main_layout);
        mainLayout.setSystemUiVisibility(AppState.isTv ? 4871 : 2823);
    }
}

/*
 * Runs a two-pane variant of the multi-screen grid with a five-screen layout, using only videoBox1
 * and videoBox3 and two player fields. Setup follows the same order as the four-screen activity:
 * background images, preferences, an optional "Home" chooser dialog, window flags, then box
 * listeners. It uses the FiveScreen listener classes and leaves d-pad focus wiring to
 * CategoryLoader.setupScreenFocus. Back, pause and stop release both players, saving their
 * positions. onResume rebuilds the shared download client and theme when AppState.fetch is null.
 */
package com.valvanor.player.Activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.cardview.widget.CardView;

import com.valvanor.player.fetch.fetch2.Fetch;
import com.valvanor.player.fetch.fetch2.FetchConfiguration;
import com.valvanor.player.utility.BaseActivity;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jazzi.tv.R;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

import unnamed.ErrorLogger;
import unnamed.ImageRequest;
import unnamed.ClickRouter;
import unnamed.AccountState;
import unnamed.ChannelPickListener;
import unnamed.CategoryLoader;
import unnamed.AppState;
import unnamed.PrefsHolder;
import unnamed.AccountPrefs;
import unnamed.ColorUtils;
import unnamed.ChannelListHelper;
import unnamed.FiveScreenClickListener;
import unnamed.FiveScreenLongClickListener;
import unnamed.BackKeyDismissListener;
import unnamed.ThemeManager;
import unnamed.ImageLoader;
import unnamed.MenuActionHandler;

/**
 * Fields are public because listeners receive the activity itself and the static openScreen writes
 * streamKey directly.
 */
public class MultiScreenFiveActivity extends BaseActivity {

    public static final int DEFAULT_SCREEN = 0;
    public ImageView rootImage,rootBgImage;
    /**
     * No method here creates these players; each stays null until assigned elsewhere and is reset
     * to null by its release method.
     */
    public SimpleExoPlayer player1,player2;
    public SharedPreferences prefs;
    public String username,password,serverUrl,accountToken,deviceId;
    public String streamKey = "";
    public AccountState settingsHolder;
    public Dialog optionsDialog;
    /**
     * Only boxes 1 and 3 are looked up; views for other boxes are never bound in this class.
     */
    public LinearLayout videoBox1, videoBox3;
    public PlayerView videoView1, videoView3;
    public String streamFormat = "";
    public long position1 = 0;
    public long position2 = 0;

    public MultiScreenFiveActivity() {
        new ArrayList<>();
        new ArrayList<>();
    }

    @Override
    public void onBackPressed() {
        // The release calls are null-checked, so the onPause and onStop that follow do nothing
        // more.
        super.onBackPressed();
        finish();
        releasePlayer1();
        releasePlayer2();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView, or Android throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vlcplayer_multiplayer5);

        rootImage = (ImageView) findViewById(R.id.rootImg);
        // A null value or "default" leaves the layout's image; otherwise bg_light shows while the
        // image loads.
        if(AppState.backgroundImage != null){
            if (!AppState.backgroundImage.equals("default")) {
                ImageRequest request = ImageLoader.instance.with(MultiScreenFiveActivity.this).load(AppState.backgroundImage);
                request.placeholderResId = R.drawable.bg_light;
                request.into(rootImage);
            }
        }
        rootBgImage = findViewById(R.id.rootBgImage);
        settingsHolder = AccountState.provider.get(getApplicationContext());
        if (!settingsHolder.getBackgroundUrl().isEmpty())
            ImageLoader.instance.with(MultiScreenFiveActivity.this).load(settingsHolder.getBackgroundUrl()).into(rootBgImage);




        // Callers must supply the "key" extra, because equals is called on it below.
        streamKey = getIntent().getStringExtra("key");
        PrefsHolder holder = PrefsHolder.get(MultiScreenFiveActivity.this);
        prefs = holder.prefs;
        streamFormat = AccountPrefs.get(MultiScreenFiveActivity.this).prefs.getString("StreamFormat", "");
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");
        serverUrl = AccountState.provider.get(MultiScreenFiveActivity.this).getServerUrl();


        if (streamKey.equals("Home")) {
            optionsDialog = new Dialog(MultiScreenFiveActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            optionsDialog.setContentView(R.layout.screen_selector_popup);

            // The dialog is 99% of the display, truncated: 1280x720 gives 1267.2 and 712.8, which
            // become 1267 by 712.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
            int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);

            optionsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            optionsDialog.getWindow().setLayout(width, height);
            optionsDialog.setCancelable(false);

            LinearLayout screenPopup = optionsDialog.findViewById(R.id.screenPopup);

            final CardView defaultCardView = optionsDialog.findViewById(R.id.deafult);
            final CardView screen1CardView = optionsDialog.findViewById(R.id.screen1);
            final CardView screen2CardView = optionsDialog.findViewById(R.id.screen2);
            final CardView screen3CardView = optionsDialog.findViewById(R.id.screen3);
            final CardView screen4CardView = optionsDialog.findViewById(R.id.screen4);
            final CardView screen5CardView = optionsDialog.findViewById(R.id.screen5);
            final ImageView cancelIcon = optionsDialog.findViewById(R.id.img_cancel);
            // The key listener here is built with index 4, where the four-screen activity passes
            // 3.
            optionsDialog.setOnKeyListener(new BackKeyDismissListener(4,MultiScreenFiveActivity.this));

            // Indexes differ from the four-screen activity: default 7, screen1 8, screen2 to
            // screen5 0 to 3, cancel 4. The boxes below use 5 and 6, so the index values do not
            // carry across the two activities.
            defaultCardView.setOnClickListener(new FiveScreenClickListener(this,7));

            screen1CardView.setOnClickListener(new FiveScreenClickListener(this,8));

            screen2CardView.setOnClickListener(new FiveScreenClickListener(this,0));

            screen3CardView.setOnClickListener(new FiveScreenClickListener(this,1));
            screen4CardView.setOnClickListener(new FiveScreenClickListener(this,2));
            screen5CardView.setOnClickListener(new FiveScreenClickListener(this,3));
            cancelIcon.setOnClickListener(new FiveScreenClickListener(this,4));

            optionsDialog.show();
        }
        videoView1 = (PlayerView) findViewById(R.id.video_view_1);
        videoBox1 = (LinearLayout) findViewById(R.id.app_video_box1_1);
        // On TV, box1 takes focus so d-pad navigation starts there; on touch devices it gets the
        // focused-outline drawable as a fixed highlight.
        if(AppState.isTv){
            videoBox1.setFocusableInTouchMode(true);
            videoBox1.requestFocus();
        } else {
            videoBox1.setBackground(getResources().getDrawable(R.drawable.shape_checkbox_focused));
        }
        videoView3 = (PlayerView) findViewById(R.id.video_view_3);
        videoBox3 = (LinearLayout) findViewById(R.id.app_video_box_3);


        // Clearing translucent status and drawing system bar backgrounds let setStatusBarColor
        // apply.
        Window view = MultiScreenFiveActivity.this.getWindow();
        view.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        view.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        view.setStatusBarColor(ColorUtils.getColor(this, R.color.colorPrimaryDark));
        view.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        view.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
                );

        videoBox1.setOnClickListener(new FiveScreenClickListener(this,5));
        videoBox3.setOnClickListener(new FiveScreenClickListener(this,6));
        // Long-click indexes 0 and 1 map to box1 and box3.
        videoBox1.setOnLongClickListener(new FiveScreenLongClickListener(this,0));
        videoBox3.setOnLongClickListener(new FiveScreenLongClickListener(this,1));

        View btnBack = findViewById(R.id.btn_back_multiscreen);
        if (btnBack != null) {
            // Index 15 separates this back button from the four-screen activity's 14.
            btnBack.setOnClickListener(new ClickRouter(15,this));
        }

        // Focus links for this layout come from this call, not from setNextFocus calls in the
        // activity.
        CategoryLoader.setupScreenFocus(this);

    }

    /**
     * The position is saved before release, and the field is nulled so repeated calls do nothing.
     */
    public final void releasePlayer1() {
        if (player1 != null) {
            position1 = player1.getCurrentPosition();
            player1.release();
            player1 = null;
        }
    }

    public final void releasePlayer2() {
        if (player2 != null) {
            position2 = player2.getCurrentPosition();
            player2.release();
            player2 = null;
        }
    }

    /**
     * Uses the same reflection as the four-screen activity to force menu icons through PopupMenu's
     * private mPopup. If that fails, the menu is shown without icons.
     */
    public final void showScreenMenu(View btnGloble, String screenId) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.MenuItems);
        PopupMenu menu = new PopupMenu(wrapper, btnGloble);
        menu.inflate(R.menu.menu_multiplayer);

        try {
            Field field = PopupMenu.class.getDeclaredField("mPopup");
            field.setAccessible(true);

            Object menuPopupHelper = field.get(menu);
            Class<?> classPopupHelper = Class.forName(
                    menuPopupHelper.getClass().getName()
            );

            Method showIconsMethod = classPopupHelper
                    .getDeclaredMethod("setForceShowIcon", boolean.class);
            showIconsMethod.invoke(menuPopupHelper, true);
        } catch (Exception e) {
            Log.w("TAG", "error forcing menu icons to show", e);
        }

        // Menu item clicks go to a MenuActionHandler built with index 3, where the four-screen
        // activity passes 2.
        menu.setOnMenuItemClickListener(new MenuActionHandler(3,this, screenId));

        menu.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null shared download client triggers rebuilding of device type, download client, theme
        // and background, as in the four-screen activity.
        if(AppState.fetch == null){
            AppState.isTv = AppState.isTvDevice(this);
            FetchConfiguration fetchConf = ErrorLogger.buildConfiguration(new FetchConfiguration.Builder(this)
                    .enableLogging(true).setDownloadConcurrentLimit(3), 1000L);
            AppState.fetch = Fetch.Impl_2.getInstance(fetchConf);
            AccountState accountState = AccountState.provider.get(this);
            // Theme mode 1 chooses night mode and "darkImage"; any other value chooses day mode
            // and "lightImage", and the "default" fallback skips loading.
            if(accountState.getThemeMode() == 1){
                ThemeManager.setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                AppState.backgroundImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            } else{
                ThemeManager.setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                AppState.backgroundImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            }

            if(AppState.backgroundImage != null){
                if (!AppState.backgroundImage.equals("default")) {
                    ImageRequest request = ImageLoader.instance.with(MultiScreenFiveActivity.this).load(AppState.backgroundImage);
                    request.placeholderResId = R.drawable.bg_light;
                    request.into(rootImage);
                }
            }
        }
        FrameLayout rlMain = findViewById(R.id.main_layout);
        // The same immersive flags as onCreate are set again on main_layout.
        rlMain.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION // hide nav bar
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_FULLSCREEN // hide status bar
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                        | View.SYSTEM_UI_FLAG_LOW_PROFILE
        );
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Both players are released on pause; onStop then finds null fields.
        releasePlayer1();
        releasePlayer2();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // We must release player when app is stopping
        releasePlayer1();
        releasePlayer2();
    }

    /**
     * Stores the key before opening the channel picker, which uses the credentials from onCreate
     * and listener index 17 (16 in the four-screen activity).
     */
    public static void openScreen(MultiScreenFiveActivity activity, String key) {
        activity.streamKey = key;
        ChannelListHelper.showChannelPicker(activity, activity.username, activity.password,
                activity.serverUrl, new ChannelPickListener(17, activity));
    }
}

/*
 * Runs a multi-screen player with two video boxes, 1 and 3, each built from a PlayerView, an
 * add-channel layout and a clickable box layout. onCreate loads the background and logo images,
 * reads the stored credentials, server URL and stream format, may show a screen selector dialog,
 * attaches click and long-click listeners to the boxes and makes the window fullscreen. openScreen
 * opens a channel picker for a box key, and showMenu opens a popup menu bound to one. The players
 * in player1 and player3 are released on pause, stop and back, with their positions saved first.
 * onResume does one-time process-wide setup through AppState while no Fetch instance exists.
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
import java.util.ArrayList;

import unnamed.AccountState;
import unnamed.AppState;
import unnamed.AccountPrefs;
import unnamed.CategoryLoader;
import unnamed.ClickRouter;
import unnamed.ColorUtils;
import unnamed.ErrorLogger;
import unnamed.ChannelListHelper;
import unnamed.ChannelPickListener;
import unnamed.BackKeyDismissListener;
import unnamed.FourScreenClickListener;
import unnamed.FourScreenLongClickListener;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.MenuActionHandler;
import unnamed.PrefsHolder;
import unnamed.ThemeManager;

public class MultiScreenFourActivity extends BaseActivity {

    public static final int DEFAULT_INDEX;

    static {
        DEFAULT_INDEX = 0;
    }

    public String pendingChannel;
    public SharedPreferences preferences;
    public String username;
    public String password;
    public String serverAddress;
    public AccountState appSettings;
    public ImageView rootImage;
    public ImageView rootBgImage;

    public PlayerView playerView1;
    public PlayerView playerView3;


    public Dialog screenDialog;
    /**
     * Starts empty and takes the intent's "key" extra in onCreate. openScreen later overwrites it
     * with the key passed to it.
     */
    public String screenKey = "";

    public LinearLayout addChannel1Layout, addChannel3Layout;
    public LinearLayout videoBox1Layout, videoBox3Layout;
    public SimpleExoPlayer player1;
    public SimpleExoPlayer player3;
    public String savedChannel;

    /**
     * The stream format stored under "StreamFormat" in AccountPrefs. It stays empty when nothing
     * is stored.
     */
    public String streamFormat = "";
    /**
     * Playback position in milliseconds, captured by releasePlayer1 just before the release, so it
     * outlives player1 once that field is null. position3 does the same for player3. Both start at
     * 0.
     */
    public long position1 = 0;
    public long position3 = 0;

    public MultiScreenFourActivity() {
        new ArrayList<>();
        new ArrayList<>();
    }

    @Override
    public final void onStop() {
        super.onStop();
        // Each release method nulls its field after releasing. Calling them again here, after
        // onPause has already released the players, therefore does nothing.
        releasePlayer1();
        releasePlayer3();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
        releasePlayer1();
        releasePlayer3();

    }

    @Override
    public final void onPause() {
        super.onPause();
        releasePlayer1();
        releasePlayer3();

    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vlcplayer_multiplayer4);
        this.rootImage = (ImageView) findViewById(R.id.rootImg);
        // The image is loaded only when AppState holds a real value. Null or the "default"
        // sentinel leaves rootImage untouched. The bg_light placeholder shows until the request
        // completes.
        if (!(AppState.backgroundImage == null || AppState.backgroundImage.equals("default"))) {
            ImageRequest request = ImageLoader.instance.with(this).load(AppState.backgroundImage);
            request.placeholderResId = R.drawable.bg_light;
            request.into(this.rootImage);
        }
        this.rootBgImage = (ImageView) findViewById(R.id.rootBgImage);
        this.appSettings = AccountState.provider.get(getApplicationContext());
        // isEmpty is called on getLogoUrl directly, so it must return a non-null string. An empty
        // URL skips the logo load.
        if (!this.appSettings.getLogoUrl().isEmpty()) {
            ImageLoader.instance.with(this).load(this.appSettings.getLogoUrl()).into(this.rootBgImage);
        }
        // The launching intent must carry a "key" extra, because equals is called on it below.
        // Only the value "Home" opens the selector dialog.
        this.screenKey = getIntent().getStringExtra("key");
        this.preferences = PrefsHolder.get(this).prefs;
        this.streamFormat = AccountPrefs.get(this).prefs.getString("StreamFormat", "");
        this.username = this.preferences.getString("username", "");
        this.password = this.preferences.getString("password", "");
        this.serverAddress = AccountState.provider.get(this).getServerUrl();
        if (this.screenKey.equals("Home")) {
            this.screenDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            this.screenDialog.setContentView(R.layout.screen_selector_popup);
            // The dialog covers 99% of the display in each direction, and the int cast truncates.
            // For example, a 1920 x 1080 display gives 1900 x 1069 pixels.
            int width = (int) (((double) getResources().getDisplayMetrics().widthPixels) * 0.99d);
            int height = (int) (((double) getResources().getDisplayMetrics().heightPixels) * 0.99d);
            // Setting the window background to transparent removes the theme's dialog frame, so
            // only the popup layout is visible.
            this.screenDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            this.screenDialog.getWindow().setLayout(width, height);
            // Because the dialog is not cancellable, touches outside it do not dismiss it. Key
            // presses go to BackKeyDismissListener instead.
            this.screenDialog.setCancelable(false);
            LinearLayout dialog = (LinearLayout) this.screenDialog.findViewById(R.id.screenPopup);
            CardView deafult = (CardView) this.screenDialog.findViewById(R.id.deafult);
            CardView second = (CardView) this.screenDialog.findViewById(R.id.screen1);
            CardView three = (CardView) this.screenDialog.findViewById(R.id.screen2);
            CardView four = (CardView) this.screenDialog.findViewById(R.id.screen3);
            CardView five = (CardView) this.screenDialog.findViewById(R.id.screen4);
            CardView six = (CardView) this.screenDialog.findViewById(R.id.screen5);
            ImageView cancel = (ImageView) this.screenDialog.findViewById(R.id.img_cancel);
            this.screenDialog.setOnKeyListener(new BackKeyDismissListener(5, this));
            deafult.setOnClickListener(new FourScreenClickListener(this, 7));
            second.setOnClickListener(new FourScreenClickListener(this, 8));
            three.setOnClickListener(new FourScreenClickListener(this, 0));
            four.setOnClickListener(new FourScreenClickListener(this, 1));
            five.setOnClickListener(new FourScreenClickListener(this, 2));
            six.setOnClickListener(new FourScreenClickListener(this, 3));
            cancel.setOnClickListener(new FourScreenClickListener(this, 4));
            this.screenDialog.show();
        }
        this.addChannel1Layout = (LinearLayout) findViewById(R.id.ll_add_channel_1);
        this.playerView1 = (PlayerView) findViewById(R.id.video_view_1);
        this.videoBox1Layout = (LinearLayout) findViewById(R.id.app_video_box1_1);
        this.videoBox3Layout = (LinearLayout) findViewById(R.id.app_video_box_3);
        // On TV, box 1 becomes focusable in touch mode and takes focus, so D-pad input starts
        // there. On touch devices it gets the focused shape as its background instead, so it looks
        // selected. AppState.isTv is assigned only in onResume's first-time setup, which runs
        // after this onCreate.
        if (AppState.isTv) {
            this.videoBox1Layout.setFocusableInTouchMode(true);
            this.videoBox1Layout.requestFocus();
        } else {
            this.videoBox1Layout.setBackground(getResources().getDrawable(R.drawable.shape_checkbox_focused));
        }
        this.addChannel3Layout = (LinearLayout) findViewById(R.id.ll_add_channel_3);
        this.playerView3 = (PlayerView) findViewById(R.id.video_view_3);
        // Clearing the translucent flag and enabling system bar backgrounds lets setStatusBarColor
        // take effect. FLAG_FULLSCREEN then hides the status bar.
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(ColorUtils.getColor(this, R.color.colorPrimaryDark));
        w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        w.getDecorView().setSystemUiVisibility(4871);
        this.videoBox1Layout.setOnClickListener(new FourScreenClickListener(this, 5));
        this.videoBox3Layout.setOnClickListener(new FourScreenClickListener(this, 6));
        this.videoBox1Layout.setOnLongClickListener(new FourScreenLongClickListener(this, 0));
        this.videoBox3Layout.setOnLongClickListener(new FourScreenLongClickListener(this, 1));
        View btnBack = findViewById(R.id.btn_back_multiscreen);
        // The lookup returns null when the layout has no back button, and the listener is attached
        // only when the view exists.
        if (btnBack != null) {
            btnBack.setOnClickListener(new ClickRouter(16, this));
        }
        CategoryLoader.setupScreenFocus(this);

    }

    /**
     * Stores key in screenKey, then shows the channel picker with the username, password and
     * server URL read in onCreate. Call it only after onCreate has run, or those fields are still
     * null.
     */
    public static void openScreen(MultiScreenFourActivity activity, String key) {
        activity.screenKey = key;
        ChannelListHelper.showChannelPicker(activity, activity.username, activity.password, activity.serverAddress, new ChannelPickListener(18, activity));
    }


    @Override
    public final void onResume() {
        super.onResume();
        // AppState.fetch is process-wide. While it is null, setup of downloads, TV detection, theme
        // and background runs here. Once it is set, later resumes skip all of it.
        if (AppState.fetch == null) {
            AppState.isTv = AppState.isTvDevice(this);
            FetchConfiguration configuration = ErrorLogger.buildConfiguration(new FetchConfiguration.Builder(this).enableLogging(true).setDownloadConcurrentLimit(3), 1000L);
            AppState.fetch = Fetch.Impl.getInstance(configuration);
            if (AccountState.provider.get(this).getThemeMode() == 1) {
                ThemeManager.setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                AppState.backgroundImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            } else {
                ThemeManager.setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                AppState.backgroundImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            }
            // onCreate may have run while AppState.backgroundImage was still unset, so the image is
            // loaded again once it is known.
            if (!(AppState.backgroundImage == null || AppState.backgroundImage.equals("default"))) {
                ImageRequest request = ImageLoader.instance.with(this).load(AppState.backgroundImage);
                request.placeholderResId = R.drawable.bg_light;
                request.into(this.rootImage);
            }
        }
        // This runs on every resume, not only during first-time setup. It applies to main_layout
        // the same visibility value that onCreate set on the decor view.
        findViewById(R.id.main_layout).setSystemUiVisibility(4871);
    }

    public final void showMenu(View v, String key) {
        // The ContextThemeWrapper applies the MenuItems style to this popup only, leaving the
        // activity's own theme unchanged.
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.MenuItems);
        PopupMenu popupMenu = new PopupMenu(ctw, v);
        popupMenu.inflate(R.menu.menu_multiplayer);
        // mPopup and setForceShowIcon are private platform members reached by reflection. Any
        // failure is logged and the menu is shown without icons.
        try {
            // Force the popup helper to show the menu item icons
            Field mPopup = PopupMenu.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            Object menuHelper = mPopup.get(popupMenu);
            menuHelper.getClass().getDeclaredMethod("setForceShowIcon", new Class[]{Boolean.TYPE}).invoke(menuHelper, new Object[]{Boolean.valueOf(true)});
        } catch (Exception e) {
            Log.w("TAG", "error forcing menu icons to show", e);
        }
        // The handler gets this activity together with key, so the chosen item is handled for the
        // same key the menu was opened with.
        popupMenu.setOnMenuItemClickListener(new MenuActionHandler(4, this, key));
        popupMenu.show();
    }

    /**
     * Saves player1's position, releases the player and nulls the field. When player1 is already
     * null, nothing happens and position1 keeps its earlier value.
     */
    public final void releasePlayer1() {
        if (this.player1 != null) {
            this.position1 = this.player1.getCurrentPosition();
            this.player1.release();
            this.player1 = null;
        }
    }

    /**
     * Same steps as releasePlayer1, applied to player3 and position3.
     */
    public final void releasePlayer3() {
        if (this.player3 != null) {
            this.position3 = this.player3.getCurrentPosition();
            this.player3.release();
            this.player3 = null;
        }
    }

 
}

/*
 * Runs a multi-screen player with four video boxes, numbered 1 to 4, each built from a PlayerView,
 * an add-channel layout and a clickable box layout. onCreate loads the background and logo images,
 * reads the stored credentials, server URL and stream format, and may show a screen selector
 * dialog. It then wires every box to MultiScreenClickListener and MultiScreenLongClickListener
 * instances, makes the window fullscreen and builds an explicit D-pad focus graph over the back
 * button and the boxes. openScreen opens a channel picker for a box key, and showMenu opens a
 * popup menu bound to one. Every player is released on pause, stop and back, with its position
 * saved first.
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

import unnamed.AccountPrefs;
import unnamed.AccountState;
import unnamed.AppState;
import unnamed.CategoryLoader;
import unnamed.ChannelListHelper;
import unnamed.ChannelPickListener;
import unnamed.ClickRouter;
import unnamed.ColorUtils;
import unnamed.ErrorLogger;
import unnamed.BackKeyDismissListener;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.MenuActionHandler;
import unnamed.MultiScreenClickListener;
import unnamed.MultiScreenLongClickListener;
import unnamed.PrefsHolder;
import unnamed.ThemeManager;

public class MultiScreenOneActivity extends BaseActivity {

    /**
     * Fixed at 0 by the static block. It is passed as the index for the default selector card and
     * for box 1's long-click listener.
     */
    public static final int DEFAULT_INDEX;
    public String password;
    public AccountState appSettings;
    public Dialog screenDialog;
    /**
     * Empty until onCreate copies the intent's "key" extra into it. openScreen replaces it with
     * the key it is given.
     */
    public String screenKey = "";
    public ImageView rootImage;
    public ImageView rootBgImage;
    public SharedPreferences preferences;
    public String serverAddress;
    public String username;

    public PlayerView playerView1;
    public PlayerView playerView2;
    public PlayerView playerView3;
    public PlayerView playerView4;
    public String pendingChannel;
    /**
     * The value read from "StreamFormat" in AccountPrefs, or empty when that entry is absent.
     */
    public String streamFormat = "";

    public String pendingGroup;

    static {
        DEFAULT_INDEX = 0;
    }


    public LinearLayout addChannel1Layout, addChannel3Layout, addChannel2Layout, addChannel4Layout;
    public LinearLayout videoBox1Layout, videoBox2Layout, videoBox3Layout, videoBox4Layout;
    public SimpleExoPlayer player1;
    public SimpleExoPlayer player4;
    public SimpleExoPlayer player2;
    public SimpleExoPlayer player3;
    /**
     * Last playback position of player1 in milliseconds, written by releasePlayer1 before the
     * release. It is 0 until the first release. The other three position fields follow the same
     * rule for their players.
     */
    public long position1 = 0;
    public long position4 = 0;
    public long position2 = 0;
    public long position3 = 0;

    public MultiScreenOneActivity() {
    }

    @Override
    public final void onStop() {
        super.onStop();
        // The release methods each check for null and clear their field, so this second round
        // after onPause does nothing for players that are already gone.
        releasePlayer1();
        releasePlayer4();
        releasePlayer2();
        releasePlayer3();
    }

    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        finish();
        releasePlayer1();
        releasePlayer4();
        releasePlayer2();
        releasePlayer3();

    }

    @Override
    public final void onPause() {
        super.onPause();
        releasePlayer1();
        releasePlayer4();
        releasePlayer2();
        releasePlayer3();
    }


    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vlcplayer_multiplayer1);
        this.rootImage = (ImageView) findViewById(R.id.rootImg);
        // The image is loaded only when AppState.backgroundImage is neither null nor the "default"
        // sentinel. bg_light shows as a placeholder while it loads.
        if (!(AppState.backgroundImage == null || AppState.backgroundImage.equals("default"))) {
            ImageRequest request = ImageLoader.instance.with(this).load(AppState.backgroundImage);
            request.placeholderResId = R.drawable.bg_light;
            request.into(this.rootImage);
        }
        this.rootBgImage = (ImageView) findViewById(R.id.rootBgImage);
        this.appSettings = AccountState.provider.get(getApplicationContext());
        // isEmpty is called on getLogoUrl directly, so a null logo URL is not handled here. An
        // empty string skips the load.
        if (!this.appSettings.getLogoUrl().isEmpty()) {
            ImageLoader.instance.with(this).load(this.appSettings.getLogoUrl()).into(this.rootBgImage);
        }
        // equals is called on this value below, so the intent must supply "key". Any value other
        // than "Home" skips the selector dialog.
        this.screenKey = getIntent().getStringExtra("key");
        this.preferences = PrefsHolder.get(this).prefs;
        this.streamFormat = AccountPrefs.get(this).prefs.getString("StreamFormat", "");
        this.username = this.preferences.getString("username", "");
        this.password = this.preferences.getString("password", "");
        this.serverAddress = AccountState.provider.get(this).getServerUrl();
        if (this.screenKey.equals("Home")) {
            this.screenDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            this.screenDialog.setContentView(R.layout.screen_selector_popup);
            // Each side is 99% of the display, truncated toward zero. A 1280 x 720 display, for
            // example, gives 1267 x 712.
            int width = (int) (((double) getResources().getDisplayMetrics().widthPixels) * 0.99d);
            int height = (int) (((double) getResources().getDisplayMetrics().heightPixels) * 0.99d);
            this.screenDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            this.screenDialog.getWindow().setLayout(width, height);
            // Outside touches cannot close the dialog. Key events are routed to
            // BackKeyDismissListener.
            this.screenDialog.setCancelable(false);
            LinearLayout dialog = (LinearLayout) this.screenDialog.findViewById(R.id.screenPopup);
            CardView deafult = (CardView) this.screenDialog.findViewById(R.id.deafult);
            CardView second = (CardView) this.screenDialog.findViewById(R.id.screen1);
            CardView three = (CardView) this.screenDialog.findViewById(R.id.screen2);
            CardView four = (CardView) this.screenDialog.findViewById(R.id.screen3);
            CardView five = (CardView) this.screenDialog.findViewById(R.id.screen4);
            CardView six = (CardView) this.screenDialog.findViewById(R.id.screen5);
            ImageView cancel = (ImageView) this.screenDialog.findViewById(R.id.img_cancel);
            this.screenDialog.setOnKeyListener(new BackKeyDismissListener(6, this));
            deafult.setOnClickListener(new MultiScreenClickListener(this, DEFAULT_INDEX));
            second.setOnClickListener(new MultiScreenClickListener(this, 1));
            three.setOnClickListener(new MultiScreenClickListener(this, 2));
            four.setOnClickListener(new MultiScreenClickListener(this, 3));
            five.setOnClickListener(new MultiScreenClickListener(this, 4));
            six.setOnClickListener(new MultiScreenClickListener(this, 5));
            cancel.setOnClickListener(new MultiScreenClickListener(this, 7));
            this.screenDialog.show();
        }

        this.addChannel1Layout = findViewById(R.id.ll_add_channel_1);
        this.playerView1 = findViewById(R.id.video_view_1);
        this.videoBox1Layout = findViewById(R.id.app_video_box1_1);

        // A TV device gets box 1 focused in touch mode so the D-pad starts there. Elsewhere the
        // box gets the focused shape as its background. onResume sets isTv only during first-time
        // setup, which follows this onCreate.
        if (AppState.isTv) {
            this.videoBox1Layout.setFocusableInTouchMode(true);
            this.videoBox1Layout.requestFocus();
        } else {
            this.videoBox1Layout.setBackground(getResources().getDrawable(R.drawable.shape_checkbox_focused));
        }

        this.addChannel3Layout = (LinearLayout) findViewById(R.id.ll_add_channel_3);
        this.playerView3 = (PlayerView) findViewById(R.id.video_view_3);
        this.videoBox3Layout = (LinearLayout) findViewById(R.id.app_video_box_3);
        this.addChannel2Layout = (LinearLayout) findViewById(R.id.ll_add_channel_2);
        this.playerView2 = (PlayerView) findViewById(R.id.video_view_2);
        this.videoBox2Layout = (LinearLayout) findViewById(R.id.app_video_box_2);
        this.addChannel4Layout = (LinearLayout) findViewById(R.id.ll_add_channel_4);
        this.playerView4 = (PlayerView) findViewById(R.id.video_view_4);
        this.videoBox4Layout = (LinearLayout) findViewById(R.id.app_video_box_4);
        Window w = getWindow();
        // The translucent status flag is cleared and bar backgrounds are enabled so the status bar
        // color applies. FLAG_FULLSCREEN then hides the bar.
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(ColorUtils.getColor(this, R.color.colorPrimaryDark));
        w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        w.getDecorView().setSystemUiVisibility(4871);
        this.videoBox1Layout.setOnClickListener(new MultiScreenClickListener(this, 6));
        this.videoBox3Layout.setOnClickListener(new MultiScreenClickListener(this, 8));
        this.videoBox2Layout.setOnClickListener(new MultiScreenClickListener(this, 9));
        this.videoBox4Layout.setOnClickListener(new MultiScreenClickListener(this, 10));
        this.videoBox1Layout.setOnLongClickListener(new MultiScreenLongClickListener(this, DEFAULT_INDEX));
        this.videoBox3Layout.setOnLongClickListener(new MultiScreenLongClickListener(this, 1));
        this.videoBox2Layout.setOnLongClickListener(new MultiScreenLongClickListener(this, 2));
        this.videoBox4Layout.setOnLongClickListener(new MultiScreenLongClickListener(this, 3));
        View btnBack = findViewById(R.id.btn_back_multiscreen);
        // The listener is attached only when the layout contains the back button.
        if (btnBack != null) {
            btnBack.setOnClickListener(new ClickRouter(17, this));
        }

        // The back button and the four boxes are looked up again so that any missing view is null
        // and can be skipped below.
        View backView = findViewById(R.id.btn_back_multiscreen);
        View v1 = findViewById(R.id.app_video_box1_1);
        View v2 = findViewById(R.id.app_video_box_2);
        View v3 = findViewById(R.id.app_video_box_3);
        View v4 = findViewById(R.id.app_video_box_4);
        CategoryLoader.linkFocus(backView, v1, v2, v3, v4);

        // In this focus graph, box 1 is the top item, and boxes 2, 3 and 4 form a row beneath it.
        // A direction pointing at a view's own id keeps focus where it is. Box 1's left and right
        // therefore go nowhere, and its up goes to the back button when present.
        if (v1 != null) {
            v1.setNextFocusUpId(backView != null ? R.id.btn_back_multiscreen : R.id.app_video_box1_1);
            v1.setNextFocusLeftId(R.id.app_video_box1_1);
            v1.setNextFocusRightId(R.id.app_video_box1_1);
            // Down picks the first present box among 2, 3 and 4. For example, with box 2 missing
            // it moves to box 3, and with boxes 2 to 4 all missing focus stays on box 1.
            v1.setNextFocusDownId(v2 != null ? R.id.app_video_box_2 : (v3 != null ? R.id.app_video_box_3 : (v4 != null ? R.id.app_video_box_4 : R.id.app_video_box1_1)));
        }
        if (v2 != null) {
            v2.setNextFocusUpId(R.id.app_video_box1_1);
            v2.setNextFocusLeftId(R.id.app_video_box_2);
            // Right moves to box 3, or to box 4 when box 3 is missing, and stays on box 2 when
            // both are absent.
            v2.setNextFocusRightId(v3 != null ? R.id.app_video_box_3 : (v4 != null ? R.id.app_video_box_4 : R.id.app_video_box_2));
            v2.setNextFocusDownId(R.id.app_video_box_2);
        }
        if (v3 != null) {
            v3.setNextFocusUpId(R.id.app_video_box1_1);
            // Left and right each fall back to box 3 itself when the neighbour on that side is
            // missing. With box 2 absent, left on box 3 keeps focus.
            v3.setNextFocusLeftId(v2 != null ? R.id.app_video_box_2 : R.id.app_video_box_3);
            v3.setNextFocusRightId(v4 != null ? R.id.app_video_box_4 : R.id.app_video_box_3);
            v3.setNextFocusDownId(R.id.app_video_box_3);
        }
        if (v4 != null) {
            v4.setNextFocusUpId(R.id.app_video_box1_1);
            // Left prefers box 3, then box 2. Right and down keep focus on box 4, which ends the
            // row.
            v4.setNextFocusLeftId(v3 != null ? R.id.app_video_box_3 : (v2 != null ? R.id.app_video_box_2 : R.id.app_video_box_4));
            v4.setNextFocusRightId(R.id.app_video_box_4);
            v4.setNextFocusDownId(R.id.app_video_box_4);
        }
        if (backView != null) {
            // Down from the back button always enters the grid at box 1.
            backView.setNextFocusDownId(R.id.app_video_box1_1);
        }


    }

    /**
     * Sets screenKey to key and then opens the channel picker with the username, password and
     * server URL from onCreate. It must not run before onCreate, while those fields are null.
     */
    public static void openScreen(MultiScreenOneActivity activity, String key) {
        activity.screenKey = key;
        ChannelListHelper.showChannelPicker(activity, activity.username, activity.password, activity.serverAddress, new ChannelPickListener(19, activity));
    }



    @Override
    public final void onResume() {
        super.onResume();
        // AppState.fetch is shared across the process. A null value means downloads, TV detection,
        // theme and background are not yet set up, so they are initialised here once and skipped
        // on later resumes.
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
            // onCreate can run before AppState.backgroundImage is first assigned, so the image load is
            // repeated once the value is known.
            if (!(AppState.backgroundImage == null || AppState.backgroundImage.equals("default"))) {
                ImageRequest request = ImageLoader.instance.with(this).load(AppState.backgroundImage);
                request.placeholderResId = R.drawable.bg_light;
                request.into(this.rootImage);
            }
        }
        // Runs on every resume and re-applies to main_layout the same visibility value that
        // onCreate set on the decor view.
        findViewById(R.id.main_layout).setSystemUiVisibility(4871);
    }

    public final void showMenu(View v, String key) {
        // Wrapping the context applies the MenuItems style to this popup alone, not to the
        // activity.
        ContextThemeWrapper ctw = new ContextThemeWrapper(this, R.style.MenuItems);
        PopupMenu popupMenu = new PopupMenu(ctw, v);
        popupMenu.inflate(R.menu.menu_multiplayer);
        // mPopup and setForceShowIcon are private platform members accessed by reflection. If
        // anything here throws, the error is logged and the menu is shown without icons.
        try {
            // Force the popup helper to show the menu item icons
            Field mPopup = PopupMenu.class.getDeclaredField("mPopup");
            mPopup.setAccessible(true);
            Object menuHelper = mPopup.get(popupMenu);
            menuHelper.getClass().getDeclaredMethod("setForceShowIcon", new Class[]{Boolean.TYPE}).invoke(menuHelper, new Object[]{Boolean.valueOf(true)});
        } catch (Exception e) {
            Log.w("TAG", "error forcing menu icons to show", e);
        }
        // The handler receives this activity and key, so the selected action is handled for the
        // key this menu was opened with.
        popupMenu.setOnMenuItemClickListener(new MenuActionHandler(5, this, key));
        popupMenu.show();
    }

    /**
     * Records player1's position, releases it and sets the field to null. A null player1 leaves
     * position1 unchanged, so repeated calls are harmless.
     */
    public final void releasePlayer1() {
        if (this.player1 != null) {
            this.position1 = this.player1.getCurrentPosition();
            this.player1.release();
            this.player1 = null;
        }
    }

    /**
     * Same steps as releasePlayer1, for player3 and position3.
     */
    public final void releasePlayer3() {
        if (this.player3 != null) {
            this.position3 = this.player3.getCurrentPosition();
            this.player3.release();
            this.player3 = null;
        }
    }

    /**
     * Same steps as releasePlayer1, for player2 and position2.
     */
    public final void releasePlayer2() {
        if (this.player2 != null) {
            this.position2 = this.player2.getCurrentPosition();
            this.player2.release();
            this.player2 = null;
        }
    }

    /**
     * Same steps as releasePlayer1, for player4 and position4.
     */
    public final void releasePlayer4() {
        if (this.player4 != null) {
            this.position4 = this.player4.getCurrentPosition();
            this.player4.release();
            this.player4 = null;
        }
    }
}

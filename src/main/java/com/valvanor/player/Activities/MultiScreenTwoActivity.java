/*
 * Runs a three-pane multi-view screen in which each pane can hold its own ExoPlayer. onCreate
 * loads the background images, reads the stream key and the saved login, wires every pane to the
 * shared click and long-click listeners, and shows a layout chooser first when launched from home.
 * openScreen stores the target key in streamKey and opens ChannelListHelper's picker with this
 * screen's pickCode. The three players are released together on pause, stop and back, and the
 * release methods tolerate repeated calls. Subclasses change only the layout and the three codes.
 */
package com.valvanor.player.Activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.ContextThemeWrapper;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.PopupMenu;

import androidx.appcompat.app.AppCompatDelegate;

import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.PlayerView;
import com.jazzi.tv.R;
import com.valvanor.player.fetch.fetch2.Fetch;
import com.valvanor.player.fetch.fetch2.FetchConfiguration;
import com.valvanor.player.utility.BaseActivity;

import unnamed.AccountPrefs;
import unnamed.AccountState;
import unnamed.AppState;
import unnamed.ChannelListHelper;
import unnamed.ChannelPickListener;
import unnamed.ClickRouter;
import unnamed.ColorUtils;
import unnamed.ErrorLogger;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.MenuActionHandler;
import unnamed.PrefsHolder;
import unnamed.ThemeManager;
import unnamed.ThreeScreenClickListener;
import unnamed.ThreeScreenLongClickListener;

/**
 * Three panes: box 1 large on the left, boxes 2 and 3 stacked on the right. Pane N plays playerN
 * (slot "one".."three"). MultiScreenThreeActivity is the same screen with another arrangement.
 */
public class MultiScreenTwoActivity extends BaseActivity {
    public static final int DEFAULT_SCREEN = 0;

    // Layout and the codes of the shared listeners; MultiScreenThreeActivity sets its own.
    public int layoutId = R.layout.activity_vlcplayer_multiplayer2;
    /**
     * Field initializers run before a subclass constructor body, so MultiScreenThreeActivity's 18,
     * 6 and 20 replace 19, 7 and 21.
     */
    public int routerCode = 19, menuCode = 7, pickCode = 21;

    public SimpleExoPlayer player1, player2, player3;
    public LinearLayout videoBox1, videoBox2, videoBox3;
    public PlayerView videoView1, videoView2, videoView3;
    public LinearLayout container1, container2, container3;
    public Dialog optionsDialog;
    /**
     * Replaced by the intent's "key" extra in onCreate (null when the extra is absent) and later
     * by openScreen.
     */
    public String streamKey = "";
    public String username, password, serverUrl;
    public String streamFormat = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(layoutId);
        AccountState account = AccountState.provider.get(getApplicationContext());
        if (!account.getBackgroundUrl().isEmpty())
            ImageLoader.instance.with(this).load(account.getBackgroundUrl()).into(findViewById(R.id.rootBgImage));
        loadThemeImage();

        streamKey = getIntent().getStringExtra("key");
        SharedPreferences prefs = PrefsHolder.get(this).prefs;
        // StreamFormat comes from the account prefs, while username and password come from the
        // prefs held by PrefsHolder.
        streamFormat = AccountPrefs.get(this).prefs.getString("StreamFormat", "");
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");
        serverUrl = account.getServerUrl();

        // Only a launch with the key "Home" shows the chooser. It is built before the pane views
        // are looked up, and its listeners run only later, on user action.
        if ("Home".equals(streamKey)) showChooser();

        videoBox1 = findViewById(R.id.app_video_box1_1);
        videoBox2 = findViewById(R.id.app_video_box_2);
        videoBox3 = findViewById(R.id.app_video_box_3);
        videoView1 = findViewById(R.id.video_view_1);
        videoView2 = findViewById(R.id.video_view_2);
        videoView3 = findViewById(R.id.video_view_3);
        container1 = findViewById(R.id.ll_add_channel_1);
        container2 = findViewById(R.id.ll_add_channel_2);
        container3 = findViewById(R.id.ll_add_channel_3);
        // On TV the first pane takes focus for the remote; on touch devices it only gets the
        // focused-style background.
        if (AppState.isTv) {
            videoBox1.setFocusableInTouchMode(true);
            videoBox1.requestFocus();
        } else {
            videoBox1.setBackground(getResources().getDrawable(R.drawable.shape_checkbox_focused));
        }
        // The status bar is coloured and the window goes fullscreen; onResume sets the same
        // visibility value again on main_layout.
        Window w = getWindow();
        w.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        w.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        w.setStatusBarColor(ColorUtils.getColor(this, R.color.colorPrimaryDark));
        w.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        w.getDecorView().setSystemUiVisibility(4871);

        LinearLayout[] boxes = {videoBox1, videoBox2, videoBox3};
        for (int i = 0; i < 3; i++) {
            // The click code is 6 for pane 1 and 7 + i for the others, giving 8 and 9. The
            // long-click code is the pane index, 0 to 2.
            boxes[i].setOnClickListener(new ThreeScreenClickListener(this, i == 0 ? 6 : 7 + i));
            boxes[i].setOnLongClickListener(new ThreeScreenLongClickListener(this, i));
        }
        View back = findViewById(R.id.btn_back_multiscreen);
        // The back view is optional; a layout without it simply gets no listener.
        if (back != null) back.setOnClickListener(new ClickRouter(routerCode, this));
    }

    /** The layout chooser of a launch from home: six cards and an X (codes as in MultiScreenActivity). */
    public void showChooser() {
        optionsDialog = new Dialog(this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
        optionsDialog.setContentView(R.layout.screen_selector_popup);
        optionsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // The chooser takes 99% of the screen in each direction.
        optionsDialog.getWindow().setLayout((int) (getResources().getDisplayMetrics().widthPixels * 0.99),
                (int) (getResources().getDisplayMetrics().heightPixels * 0.99));
        // Not cancelable, so Back does not cancel the dialog by default. Keys go to
        // ThreeScreenClickListener code 7, the same code as the X button.
        optionsDialog.setCancelable(false);
        optionsDialog.setOnKeyListener(new ThreeScreenClickListener(this, 7));
        int[] cards = {R.id.deafult, R.id.screen1, R.id.screen2, R.id.screen3, R.id.screen4, R.id.screen5};
        for (int i = 0; i < cards.length; i++) {
            // Cards get codes 0 to 5 in array order, starting with deafult.
            optionsDialog.findViewById(cards[i]).setOnClickListener(new ThreeScreenClickListener(this, i));
        }
        optionsDialog.findViewById(R.id.img_cancel).setOnClickListener(new ThreeScreenClickListener(this, 7));
        optionsDialog.show();
    }

    public void loadThemeImage() {
        // Skipped while no image is chosen (null) or the choice is "default"; otherwise bg_light
        // shows until the image loads.
        if (AppState.backgroundImage != null && !AppState.backgroundImage.equals("default")) {
            ImageRequest request = ImageLoader.instance.with(this).load(AppState.backgroundImage);
            request.placeholderResId = R.drawable.bg_light;
            request.into(findViewById(R.id.rootImg));
        }
    }

    public static void openScreen(MultiScreenTwoActivity activity, String key) {
        activity.streamKey = key;
        // streamKey is written first, so it already holds the target key when the picker's
        // listener runs.
        ChannelListHelper.showChannelPicker(activity, activity.username, activity.password,
                activity.serverUrl, new ChannelPickListener(activity.pickCode, activity));
    }

    /** Popup menu of one pane (Edit / Remove). */
    public void showScreenMenu(View anchor, String slot) {
        PopupMenu menu = new PopupMenu(new ContextThemeWrapper(this, R.style.MenuItems), anchor);
        menu.inflate(R.menu.menu_multiplayer);
        // The handler carries the pane's slot name along with this screen's menuCode.
        menu.setOnMenuItemClickListener(new MenuActionHandler(menuCode, this, slot));
        menu.show();
    }

    public final void releasePlayer1() {
        // The null check plus reset makes a second call a no-op, which matters because pause, stop
        // and back all call releaseAll.
        if (player1 != null) {
            player1.release();
            player1 = null;
        }
    }

    public final void releasePlayer2() {
        if (player2 != null) {
            player2.release();
            player2 = null;
        }
    }

    public final void releasePlayer3() {
        if (player3 != null) {
            player3.release();
            player3 = null;
        }
    }

    public void releaseAll() {
        releasePlayer1();
        releasePlayer2();
        releasePlayer3();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        releaseAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Same once-per-process set-up as the other screens.
        if (AppState.fetch == null) {
            AppState.isTv = AppState.isTvDevice(this);
            // At most three downloads run at once. 1000L is passed to
            // ErrorLogger.buildConfiguration together with the builder.
            FetchConfiguration config = ErrorLogger.buildConfiguration(new FetchConfiguration.Builder(this)
                    .enableLogging(true).setDownloadConcurrentLimit(3), 1000L);
            AppState.fetch = Fetch.Impl.getInstance(config);
            // Theme mode 1 means dark, which selects both the night mode and the darkImage key;
            // any other value means light.
            boolean dark = AccountState.provider.get(this).getThemeMode() == 1;
            ThemeManager.setNightMode(dark ? AppCompatDelegate.MODE_NIGHT_YES : AppCompatDelegate.MODE_NIGHT_NO);
            // Falls back to "default", which loadThemeImage treats as no image.
            AppState.backgroundImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString(dark ? "darkImage" : "lightImage", "default");
            loadThemeImage();
        }
        findViewById(R.id.main_layout).setSystemUiVisibility(4871);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Players are released on pause, so returning to the screen starts with all three null.
        releaseAll();
    }

    @Override
    protected void onStop() {
        super.onStop();
        releaseAll();
    }
}

/*
 * Runs a full-screen grid of four video panes, each a box holding a PlayerView, and shares its
 * state through public fields that the listener objects built with this activity can reach.
 * onCreate loads the background images, reads credentials and stream format from preferences,
 * attaches a click and a long-click listener to each box, and sets the d-pad focus links by hand.
 * When the launching intent's "key" extra is "Home", a near-full-screen chooser dialog is shown
 * first. Each nullable player field is released by its releasePlayerN method, which first saves
 * the playback position; back, pause and stop all call these. onResume rebuilds the shared
 * download client, theme and background when AppState.fetch is null.
 */
package com.valvanor.player.Activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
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
import unnamed.ScreenClickListener;
import unnamed.ScreenLongClickListener;
import unnamed.ColorUtils;
import unnamed.ChannelListHelper;
import unnamed.BackKeyDismissListener;
import unnamed.ThemeManager;
import unnamed.ImageLoader;
import unnamed.MenuActionHandler;

/**
 * Fields are public because listeners receive the activity itself and openScreen, which is static,
 * writes streamKey directly.
 */
public class MultiScreenActivity extends BaseActivity {

    public static final int DEFAULT_SCREEN = 0;
    public ImageView rootImage,rootBgImage;
    /**
     * No method in this class creates a player; each field stays null until assigned from outside,
     * and its releasePlayerN sets it back to null.
     */
    public SimpleExoPlayer player1,player2,player3,player4;
    public SharedPreferences prefs;
    public String username,password,serverUrl,accountToken,deviceId;
    /**
     * Overwritten in onCreate by the intent's "key" extra, so callers must start the activity with
     * that extra, because onCreate calls equals on it.
     */
    public String streamKey = "";
    public AccountState table;
    public Dialog optionsDialog;
    public LinearLayout videoBox1, videoBox2, videoBox3, videoBox4;
    public PlayerView videoView1, videoView2, videoView3, videoView4;
    public LinearLayout container1, container2, container3, container4;
    public String streamFormat = "";
    /**
     * Position in milliseconds, saved when the matching player is released; it keeps its value
     * after the player field is nulled.
     */
    public long position1 = 0;
    public long position2 = 0;
    public long position3 = 0;
    public long position4 = 0;

    public MultiScreenActivity() {
        new ArrayList<>();
        new ArrayList<>();
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        if (AppState.isTv) {
            if (event.getAction() == KeyEvent.ACTION_DOWN) {
                switch (event.getKeyCode()) {
                    case KeyEvent.KEYCODE_ENTER:
                    case KeyEvent.KEYCODE_NUMPAD_ENTER:
                    case KeyEvent.KEYCODE_DPAD_CENTER:
                        View focusedView = getCurrentFocus();
                        // Text fields are skipped so that enter still reaches the input instead of
                        // being turned into a click.
                        if (focusedView != null && !(focusedView instanceof EditText)) {
                            focusedView.performClick();
                            return true; // Event handled
                        }
                        break;
                }
            }
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onBackPressed() {
        // The release calls are null-checked, so the later onPause and onStop calls find null
        // fields and do nothing.
        super.onBackPressed();
        finish();
        releasePlayer1();
        releasePlayer2();
        releasePlayer3();
        releasePlayer4();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // requestWindowFeature must run before setContentView; Android throws if a feature is
        // requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_vlcplayer_multiplayer);

        rootImage = (ImageView) findViewById(R.id.rootImg);
        // A null value or the value "default" means no custom image, and the layout's own drawable
        // stays; otherwise bg_light shows while the image loads.
        if(AppState.backgroundImage != null){
            if (!AppState.backgroundImage.equals("default")) {
                ImageRequest request = ImageLoader.instance.with(MultiScreenActivity.this).load(AppState.backgroundImage);
                request.placeholderResId = R.drawable.bg_light;
                request.into(rootImage);
            }
        }

        rootBgImage = (ImageView) findViewById(R.id.rootBgImage);
        table = AccountState.provider.get(getApplicationContext());
        // An empty URL skips loading, leaving rootBgImage as the layout defines it.
        if (!table.getBackgroundUrl().isEmpty())
            ImageLoader.instance.with(MultiScreenActivity.this).load(table.getBackgroundUrl()).into(rootBgImage);

        streamKey = getIntent().getStringExtra("key");
        PrefsHolder holder = PrefsHolder.get(MultiScreenActivity.this);
        prefs = holder.prefs;
        // The stream format comes from a different preference holder than the username and
        // password below.
        streamFormat = AccountPrefs.get(MultiScreenActivity.this).prefs.getString("StreamFormat", "");
        username = prefs.getString("username", "");
        password = prefs.getString("password", "");
        serverUrl = AccountState.provider.get(MultiScreenActivity.this).getServerUrl();

        // Only the "Home" key opens the chooser; any other key goes straight to the grid.
        if (streamKey.equals("Home")) {
            optionsDialog = new Dialog(MultiScreenActivity.this, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
            optionsDialog.setContentView(R.layout.screen_selector_popup);

            // The dialog is sized to 99% of the display, truncated by the int cast: on 1920x1080,
            // 1900.8 becomes 1900 and 1069.2 becomes 1069.
            int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.99);
            int height = (int) (getResources().getDisplayMetrics().heightPixels * 0.99);

            optionsDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
            optionsDialog.getWindow().setLayout(width, height);
            // With cancelable off, back and outside touches do not dismiss the dialog; key events
            // still reach the key listener set below.
            optionsDialog.setCancelable(false);

            LinearLayout screenPopup = optionsDialog.findViewById(R.id.screenPopup);
            optionsDialog.setOnKeyListener(new BackKeyDismissListener(3,MultiScreenActivity.this));
            final CardView defaultCardView = optionsDialog.findViewById(R.id.deafult);
            final CardView screen1CardView = optionsDialog.findViewById(R.id.screen1);
            final CardView screen2CardView = optionsDialog.findViewById(R.id.screen2);
            final CardView screen3CardView = optionsDialog.findViewById(R.id.screen3);
            final CardView screen4CardView = optionsDialog.findViewById(R.id.screen4);
            final CardView screen5CardView = optionsDialog.findViewById(R.id.screen5);
            final ImageView cancelIcon = optionsDialog.findViewById(R.id.img_cancel);

            // One listener class serves every card, told apart only by its index: 0 to 5 for the
            // cards and 7 for cancel. The video boxes below use 6 and 8 to 10, so the two sets do
            // not overlap.
            defaultCardView.setOnClickListener(new ScreenClickListener(this,0));
            screen1CardView.setOnClickListener(new ScreenClickListener(this,1));
            screen2CardView.setOnClickListener(new ScreenClickListener(this,2));
            screen3CardView.setOnClickListener(new ScreenClickListener(this,3));

            screen4CardView.setOnClickListener(new ScreenClickListener(this,4));

            screen5CardView.setOnClickListener(new ScreenClickListener(this,5));

            cancelIcon.setOnClickListener(new ScreenClickListener(this,7));

            optionsDialog.show();
        }

        container1 = findViewById(R.id.ll_add_channel_1);
        videoBox1 = findViewById(R.id.app_video_box1_1);
        // On TV, box1 takes focus so d-pad navigation starts there; on touch devices it instead
        // gets the focused-outline drawable as a fixed highlight.
        if(AppState.isTv){
            videoBox1.setFocusableInTouchMode(true);
            videoBox1.requestFocus();
        } else {
            videoBox1.setBackground(getResources().getDrawable(R.drawable.shape_checkbox_focused));
        }
        videoView1 = (PlayerView) findViewById(R.id.video_view_1);
        videoBox3 = (LinearLayout) findViewById(R.id.app_video_box_3);
        container3 = findViewById(R.id.ll_add_channel_3);
        videoView3 = (PlayerView) findViewById(R.id.video_view_3);
        videoBox2 = (LinearLayout) findViewById(R.id.app_video_box_2);
        container2 = findViewById(R.id.ll_add_channel_2);
        videoView2 = (PlayerView) findViewById(R.id.video_view_2);
        videoBox4 = (LinearLayout) findViewById(R.id.app_video_box_4);
        container4 = findViewById(R.id.ll_add_channel_4);
        videoView4 = (PlayerView) findViewById(R.id.video_view_4);

        // Clearing translucent status and adding FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS are needed for
        // setStatusBarColor to take effect.
        Window view = MultiScreenActivity.this.getWindow();
        view.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        view.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        view.setStatusBarColor(ColorUtils.getColor(this, R.color.colorPrimaryDark));
        view.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // onResume sets the same immersive flags again on main_layout.
        view.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_FULLSCREEN
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                | View.SYSTEM_UI_FLAG_LOW_PROFILE
        );


        
        // Click indexes follow box numbers, but long-click indexes go box1=0, box3=1, box2=2,
        // box4=3, which is the same order the focus links give the grid.
        videoBox1.setOnClickListener(new ScreenClickListener(this,6));
        videoBox2.setOnClickListener(new ScreenClickListener(this,8));
        videoBox3.setOnClickListener(new ScreenClickListener(this,9));
        videoBox4.setOnClickListener(new ScreenClickListener(this,10));
        videoBox1.setOnLongClickListener(new ScreenLongClickListener(this,0));
        videoBox3.setOnLongClickListener(new ScreenLongClickListener(this,1));
        videoBox2.setOnLongClickListener(new ScreenLongClickListener(this,2));
        videoBox4.setOnLongClickListener(new ScreenLongClickListener(this,3));
        View btnBack = findViewById(R.id.btn_back_multiscreen);
        if (btnBack != null) {
            int screen14 = 14;
            // The four-screen back button uses index 14; the five-screen activity passes 15.
            btnBack.setOnClickListener(new ClickRouter(screen14,this));
        }

        View backBtn = findViewById(R.id.btn_back_multiscreen);
        View box1 = findViewById(R.id.app_video_box1_1);
        View box2 = findViewById(R.id.app_video_box_2);
        View box3 = findViewById(R.id.app_video_box_3);
        View box4 = findViewById(R.id.app_video_box_4);

        // The explicit setNextFocus calls below run after linkFocus, so for every direction they
        // set, their values take effect last.
        CategoryLoader.linkFocus(backBtn, box1, box2, box3, box4);

        // D-pad focus order between the back button and the video boxes
        if (box1 != null) {
            // The links treat the boxes as a 2x2 grid: box1 and box3 on top, box2 and box4 below.
            // Up from the top row goes to the back button when it exists.
            box1.setNextFocusUpId(backBtn != null ? R.id.btn_back_multiscreen : R.id.app_video_box1_1);
            // Pointing a direction at the view itself keeps focus in place at a grid edge instead
            // of letting Android search for a nearby view.
            box1.setNextFocusLeftId(R.id.app_video_box1_1);

            if (box3 != null) {
                box1.setNextFocusRightId(R.id.app_video_box_3);
            } else {
                box1.setNextFocusRightId(R.id.app_video_box1_1);
            }

            if (box2 != null) {
                box1.setNextFocusDownId(R.id.app_video_box_2);
            } else {
                box1.setNextFocusDownId(R.id.app_video_box1_1);
            }
        }

        if (box2 != null) {
            box2.setNextFocusUpId(R.id.app_video_box1_1);
            box2.setNextFocusLeftId(R.id.app_video_box_2);

            if (box4 != null) {
                box2.setNextFocusRightId(R.id.app_video_box_4);
            } else {
                box2.setNextFocusRightId(R.id.app_video_box_2);
            }

            // Down from the bottom row keeps focus on box2.
            box2.setNextFocusDownId(R.id.app_video_box_2);
        }

        if (box3 != null) {
            box3.setNextFocusUpId(backBtn != null ? R.id.btn_back_multiscreen : R.id.app_video_box_3);
            box3.setNextFocusLeftId(R.id.app_video_box1_1);
            box3.setNextFocusRightId(R.id.app_video_box_3);

            if (box4 != null) {
                box3.setNextFocusDownId(R.id.app_video_box_4);
            } else {
                box3.setNextFocusDownId(R.id.app_video_box_3);
            }
        }

        if (box4 != null) {
            // Up from box4 returns to box3, the box above it in the grid.
            box4.setNextFocusUpId(R.id.app_video_box_3);

            if (box2 != null) {
                box4.setNextFocusLeftId(R.id.app_video_box_2);
            } else {
                box4.setNextFocusLeftId(R.id.app_video_box_4);
            }

            box4.setNextFocusRightId(R.id.app_video_box_4);
            box4.setNextFocusDownId(R.id.app_video_box_4);
        }

        if (backBtn != null) {
            // From the back button, down enters the grid at box1 and right goes to box3 when
            // present.
            backBtn.setNextFocusDownId(R.id.app_video_box1_1);
            if (box3 != null) {
                backBtn.setNextFocusRightId(R.id.app_video_box_3);
            } else {
                backBtn.setNextFocusRightId(R.id.app_video_box1_1);
            }
        }


    }


    /**
     * The position is read before release, and the field is nulled afterwards so that a repeated
     * call is a no-op.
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
    public final void releasePlayer3() {
        if (player3 != null) {
            position3 = player3.getCurrentPosition();
            player3.release();
            player3 = null;
        }
    }
    public final void releasePlayer4() {
        if (player4 != null) {
            position4 = player4.getCurrentPosition();
            player4.release();
            player4 = null;
        }
    }

    /**
     * Builds a popup styled by MenuItems, anchored to the given view. Its item clicks go to a
     * MenuActionHandler built with index 2 and the screenId.
     */
    public final void showScreenMenu(View btnGloble, String screenId) {
        ContextThemeWrapper wrapper = new ContextThemeWrapper(this, R.style.MenuItems);
        PopupMenu menu = new PopupMenu(wrapper, btnGloble);
        menu.inflate(R.menu.menu_multiplayer);

        try {
            // mPopup is a private PopupMenu field, and setForceShowIcon is looked up on the
            // runtime class of its value, so both lookups depend on the platform build.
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
            // This depends on framework internals. If the field or method is not found, the menu
            // is shown without icons.
            Log.w("TAG", "error forcing menu icons to show", e);
        }

        menu.setOnMenuItemClickListener(new MenuActionHandler(2,this, screenId));

        menu.show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A null AppState.fetch means the shared state is not set up yet, so device type, the
        // download client (at most 3 concurrent downloads), theme and background image are all
        // rebuilt here.
        if(AppState.fetch == null){
            AppState.isTv = AppState.isTvDevice(this);
            FetchConfiguration fetchConf = ErrorLogger.buildConfiguration(new FetchConfiguration.Builder(this)
                    .enableLogging(true).setDownloadConcurrentLimit(3), 1000L);
            AppState.fetch = Fetch.Impl_2.getInstance(fetchConf);
            AccountState accountState = AccountState.provider.get(this);
            // Theme mode 1 selects night mode and the "darkImage" key; any other value selects day
            // mode and "lightImage". Both fall back to "default", which skips loading.
            if(accountState.getThemeMode() == 1){
                ThemeManager.setNightMode(AppCompatDelegate.MODE_NIGHT_YES);
                AppState.backgroundImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("darkImage", "default");
            } else{
                ThemeManager.setNightMode(AppCompatDelegate.MODE_NIGHT_NO);
                AppState.backgroundImage = getSharedPreferences("LPTV_PREF", MODE_PRIVATE).getString("lightImage", "default");
            }

            if(AppState.backgroundImage != null){
                if (!AppState.backgroundImage.equals("default")) {
                    ImageRequest request = ImageLoader.instance.with(MultiScreenActivity.this).load(AppState.backgroundImage);
                    request.placeholderResId = R.drawable.bg_light;
                    request.into(rootImage);
                }
            }
        }
        FrameLayout rlMain = findViewById(R.id.main_layout);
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
        // Pausing releases every player, so playback does not continue in the background; the
        // later onStop calls then find nulls.
        releasePlayer1();
        releasePlayer2();
        releasePlayer3();
        releasePlayer4();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // We must release player when app is stopping
        releasePlayer1();
        releasePlayer2();
        releasePlayer3();
        releasePlayer4();


    }

    /**
     * Stores the key first so that code triggered by the picker can read it, then opens the
     * channel picker with the credentials onCreate loaded. It must not run before onCreate, or
     * those fields are still null.
     */
    public static void openScreen(MultiScreenActivity activity, String key) {
        activity.streamKey = key;
        ChannelListHelper.showChannelPicker(activity, activity.username, activity.password,
                activity.serverUrl, new ChannelPickListener(16, activity));
    }
}

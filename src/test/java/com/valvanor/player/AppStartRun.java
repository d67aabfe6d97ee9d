/*
 * Drives the app through its real start under Robolectric, saving a PNG of the decor view at each
 * screen. It starts the server, builds each activity from the Intent the previous screen fired,
 * and presses the buttons a user would. The order follows the app's flow: splash, login with a
 * code, splash again, the content chooser dialog, the dashboard, then each visible card's screen
 * and the two dashboard tabs. Robolectric does not launch started activities by itself, so every
 * step builds the next one by hand.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.AppTestSupport.awaitStarted;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.EditText;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.LoginActivity;
import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import panelserver.PanelServer;

/**
 * The README's start command (`mvn test -Dtest=AppStartRun`): runs the app from its launcher
 * against the stand-in server as a new user who types an activation code, follows the screens it
 * opens up to the dashboard and from there every feature screen, and writes a PNG of each screen to
 * target/screens/. Not a test of the suite (its name matches no test pattern).
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
public class AppStartRun {
    /**
     * A path relative to the process working directory.
     */
    private final File screens = new File("target/screens");

    @Test
    public void run() throws Exception {
        PanelServer server = AppTestSupport.startServer();
        screens.mkdirs();
        // setup runs create, start, resume and visible, so the splash has laid out and begun its
        // own work before the snapshot.
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        snap(splash.getWindow().getDecorView(), "01-splash");
        // The screen is built with the Intent that awaitStarted returns, so that Intent's extras
        // reach onCreate.
        Activity login = Robolectric.buildActivity(LoginActivity.class, awaitStarted(LoginActivity.class)).setup().get();
        ((EditText) login.findViewById(R.id.rl_activeCode)).setText("12345678");
        snap(login.getWindow().getDecorView(), "02-login");
        // After submit the app goes back to the splash, which is rebuilt from its new Intent on
        // the next line.
        login.findViewById(R.id.rl_bt_submit).performClick();
        Robolectric.buildActivity(SplashActivity.class, awaitStarted(SplashActivity.class)).setup();
        // The run polls until the latest dialog is showing before it reads the chooser, since the
        // splash does not show it at once.
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog chooser = ShadowDialog.getLatestDialog();
        snap(chooser.getWindow().getDecorView(), "03-content-chooser");
        chooser.findViewById(R.id.btn_content_ok).performClick();
        NewDashboardActivity dashboard = Robolectric.buildActivity(NewDashboardActivity.class,
                awaitStarted(NewDashboardActivity.class)).setup().get();
        snap(dashboard.getWindow().getDecorView(), "04-dashboard");
        String[] names = {"live", "movies", "series", "guide", "catchup", "multiscreen", "downloads", "settings"};
        int[] cards = {R.id.card_live, R.id.card_movies, R.id.card_series, R.id.card_guide, R.id.card_catchup,
                R.id.card_multiscreen, R.id.card_downloads, R.id.card_settings};
        // Hidden cards are skipped without shifting the numbering. For example, if the guide card
        // is hidden there is no 08-guide file, and catchup stays 09.
        for (int i = 0; i < cards.length; i++) {
            View card = dashboard.findViewById(cards[i]);
            if (card.getVisibility() != View.VISIBLE) {
                continue;
            }
            card.performClick();
            // awaitAnyStarted returns whichever Intent the card fired, and the class is loaded
            // from its component name, so any screen type can be built.
            Intent opened = AppTestSupport.awaitAnyStarted();
            Activity screen = Robolectric.buildActivity(
                    Class.forName(opened.getComponent().getClassName()).asSubclass(Activity.class), opened).setup().get();
            // Waits once, pauses half a second, then waits again, giving posted and background
            // work time to finish before drawing.
            AppTestSupport.await(() -> true);
            Thread.sleep(500);
            AppTestSupport.await(() -> true);
            snap(screen.getWindow().getDecorView(), String.format("%02d-%s", 5 + i, names[i]));
        }
        // Tabs switch content in place on the dashboard, so the same activity is drawn again
        // rather than a new one built.
        dashboard.findViewById(R.id.tab_movies).performClick();
        AppTestSupport.await(() -> true);
        snap(dashboard.getWindow().getDecorView(), "13-dashboard-latest-movies");
        dashboard.findViewById(R.id.tab_series).performClick();
        AppTestSupport.await(() -> true);
        snap(dashboard.getWindow().getDecorView(), "14-dashboard-latest-series");
        server.stop();
    }

    private void snap(View view, String name) throws IOException {
        // A view not laid out yet (width or height 0) is drawn at 960 by 540, the pixel size the
        // w960dp-h540dp mdpi qualifiers give.
        int width = view.getWidth() > 0 ? view.getWidth() : 960;
        int height = view.getHeight() > 0 ? view.getHeight() : 540;
        // Measuring and laying out with exact specs forces a full layout pass at that size, so
        // draw has sizes to paint even for a dialog window.
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(new File(screens, name + ".png"))) {
            // PNG compression ignores the quality value; 100 is passed only because the argument
            // is required.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

/*
 * Checks that NewDashboardActivity's cards start each feature screen and that the options dialog
 * reaches account info and logs the user out. setUp starts the server, hands applyRemoteConfig a
 * map with the server URL and the catch-up and downloads flags, marks the session logged in, and
 * only then builds the dashboard. Each click is followed by awaitStarted, which drains the queue
 * of started intents, so every screen is checked on its own.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.awaitStarted;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.AccountInfoActivity;
import com.valvanor.player.Activities.CatchUpActivity;
import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.DownloadsActivity;
import com.valvanor.player.Activities.EpgCategoryActivity;
import com.valvanor.player.Activities.LoginUsernamePasswordActivity;
import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.Activities.MultiScreenActivity;
import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SeriesCategoryActivity;
import com.valvanor.player.Activities.SettingActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;

import panelserver.PanelServer;
import unnamed.AccountState;
import unnamed.PrefsHolder;

/** The dashboard reaches every feature screen, and logout ends the session. */
@RunWith(RobolectricTestRunner.class)
public class DashboardTest {
    private PanelServer server;
    private NewDashboardActivity dashboard;

    @Before
    public void setUp() throws Exception {
        server = AppTestSupport.startServer();
        HashMap<String, String> config = new HashMap<>();
        // The config points at this test's server, whose port changes from run to run.
        config.put("server_url", server.baseUrl());
        // Flags are passed as the string "true". The catch-up and downloads cards are among those
        // clicked below.
        config.put("catchup_enabled", "true");
        config.put("downloads_enabled", "true");
        AccountState.provider.get(RuntimeEnvironment.getApplication()).applyRemoteConfig(config);
        PrefsHolder.get(RuntimeEnvironment.getApplication()).setLoggedIn(true);
        // setup() runs create, start and resume, so the cards exist and respond to clicks.
        dashboard = Robolectric.buildActivity(NewDashboardActivity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void homeCardsOpenEveryFeatureScreen() {
        // cards and screens are parallel arrays: clicking cards[i] must start screens[i], so a new
        // card needs entries at the same index in both.
        int[] cards = {R.id.card_live, R.id.card_movies, R.id.card_series, R.id.card_guide, R.id.card_catchup,
                R.id.card_multiscreen, R.id.card_downloads, R.id.card_settings};
        Class<?>[] screens = {ChannelLiveActivity.class, MovieStreamActivity.class, SeriesCategoryActivity.class,
                EpgCategoryActivity.class, CatchUpActivity.class, MultiScreenActivity.class, DownloadsActivity.class,
                SettingActivity.class};
        for (int i = 0; i < cards.length; i++) {
            dashboard.findViewById(cards[i]).performClick();
            // The cast is unchecked. awaitStarted fails after 20 s if the expected screen never
            // starts.
            awaitStarted((Class<? extends Activity>) screens[i]);
        }
    }

    @Test
    public void optionsOpenAccountInfoAndLogOut() {
        dashboard.findViewById(R.id.card_options).performClick();
        // getLatestDialog returns the options dialog the card click just showed.
        Dialog options = ShadowDialog.getLatestDialog();
        options.findViewById(R.id.option_account).performClick();
        awaitStarted(AccountInfoActivity.class);
        // Opening the options again gives a fresh dialog for the logout path.
        dashboard.findViewById(R.id.card_options).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.option_logout).performClick();
        // The latest dialog is now the logout confirmation, and its yes button completes the
        // logout.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_logout_yes).performClick();
        awaitStarted(LoginUsernamePasswordActivity.class);
        // Logout must clear the logged-in flag and leave no stored username. The "" default means
        // a removed key and an empty value both pass.
        assertFalse(PrefsHolder.get(RuntimeEnvironment.getApplication()).isLoggedIn());
        assertEquals("", PrefsHolder.get(RuntimeEnvironment.getApplication()).prefs.getString("username", ""));
    }
}

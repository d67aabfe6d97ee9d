/*
 * Tests the start path under Robolectric: the splash fetches the remote configuration, the user
 * logs in with an activation code or a username and password, saved users are reused or deleted,
 * and the content load opens the dashboard. Each test starts a local PanelServer. configure()
 * applies the server's base URL and an eight-character code length to the account state, as a
 * fetched configuration would, and loginWithCode and typeCredentials build the login screens after
 * it. Results are read from started intents, toasts, PrefsHolder's stored preferences and AppState
 * after the load.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static com.valvanor.player.AppTestSupport.awaitStarted;
import static com.valvanor.player.MultiScreenTest.row;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.AccountInfoActivity;
import com.valvanor.player.Activities.AllUsersListActivity;
import com.valvanor.player.Activities.LoginActivity;
import com.valvanor.player.Activities.LoginUsernamePasswordActivity;
import com.valvanor.player.Activities.NewDashboardActivity;
import com.valvanor.player.Activities.SplashActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Locale;

import panelserver.PanelServer;
import remoteconfig.RemoteConfig;
import unnamed.AccountState;
import unnamed.AppState;
import unnamed.PrefsHolder;

/** The start path: launcher, login, content load, dashboard. */
@RunWith(RobolectricTestRunner.class)
public class StartPathTest {
    private PanelServer server;

    @Before
    public void setUp() throws Exception {
        // A fresh server per test; configure() and RemoteConfig both read their addresses from it.
        server = AppTestSupport.startServer();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /**
     * Must run before a login screen is built, because the screens take the server URL and the
     * code length from the account state.
     */
    private void configure() {
        HashMap<String, String> config = new HashMap<>();
        config.put("server_url", server.baseUrl());
        // Eight matches the length of every code the tests type.
        config.put("auth_code_length", "8");
        AccountState.provider.get(RuntimeEnvironment.getApplication()).applyRemoteConfig(config);
    }

    private LoginActivity loginWithCode(String code) {
        configure();
        // setup runs create, start and resume, so the code field and submit button exist before
        // the code is typed.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.rl_activeCode)).setText(code);
        login.findViewById(R.id.rl_bt_submit).performClick();
        return login;
    }

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void newUserIsSentFromSplashToLogin() {
        // With nothing logged in, the splash ends at LoginActivity, and by then the server URL
        // from the fetched configuration is stored in the account state.
        Robolectric.buildActivity(SplashActivity.class).setup();
        awaitStarted(LoginActivity.class);
        assertEquals(server.baseUrl(), AccountState.provider.get(RuntimeEnvironment.getApplication()).getServerUrl());
    }

    @Test
    public void configFailureWithoutSavedConfigShowsError() {
        // Loopback port 1 has nothing listening, so the configuration fetch fails and, with
        // nothing saved, the splash shows the error.
        RemoteConfig.endpoint = "http://127.0.0.1:1/config";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> splash.errorText.getVisibility() == View.VISIBLE);
        assertTrue(splash.errorText.getText().toString().startsWith("Configuration error"));
    }

    @Test
    public void configFailureGoesOnWithTheSavedConfig() {
        configure(); // saved by an earlier start
        RemoteConfig.endpoint = "http://127.0.0.1:1/config";
        // The same failing endpoint, but with a saved configuration the splash goes on to login
        // and keeps its error text hidden.
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        awaitStarted(LoginActivity.class);
        assertEquals(View.GONE, splash.errorText.getVisibility());
    }

    @Test
    public void configWithoutServerShowsItsError() {
        RemoteConfig.endpoint = server.baseUrl() + "/player_api.php"; // a reply without server_url
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        await(() -> splash.errorText.getVisibility() == View.VISIBLE);
        assertEquals(string(R.string.error_auth_server_config), splash.errorText.getText().toString());
    }

    @Test
    public void activationCodeLogsInAndReturnsToSplash() {
        loginWithCode("12345678");
        Intent next = awaitStarted(SplashActivity.class);
        // A successful code hands control back to the splash with isFromLogin set, and demo is
        // stored as the username.
        assertTrue(next.getBooleanExtra("isFromLogin", false));
        assertTrue(PrefsHolder.get(RuntimeEnvironment.getApplication()).isLoggedIn());
        assertEquals("demo", PrefsHolder.get(RuntimeEnvironment.getApplication()).prefs.getString("username", ""));
    }

    @Test
    public void unknownOrEmptyCodeShowsItsMessage() {
        // An empty code is rejected with its own message.
        LoginActivity login = loginWithCode("");
        assertEquals(string(R.string.error_auth_empty_activation_code), ShadowToast.getTextOfLatestToast());
        ((EditText) login.findViewById(R.id.rl_activeCode)).setText("99999999");
        ((EditText) login.findViewById(R.id.rl_activeCode)).onEditorAction(EditorInfo.IME_ACTION_DONE); // the keyboard's "done"
        await(() -> string(R.string.error_auth_wrong_credential).equals(ShadowToast.getTextOfLatestToast()));
        // The other buttons still work after the failures: one opens the username form, refresh
        // restarts the splash and finishes the login screen, and no login is stored.
        login.userNameButton.performClick();
        awaitStarted(LoginUsernamePasswordActivity.class);
        login.refreshButton.performClick();
        awaitStarted(SplashActivity.class);
        assertTrue(login.isFinishing());
        assertFalse(PrefsHolder.get(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void languageChosenOnLoginIsKeptForTheNextStart() {
        Locale before = Locale.getDefault();
        try {
            configure();
            LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
            login.findViewById(R.id.btnLanguage).performClick();
            ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
            // The JVM default and Robolectric's qualifiers are both reset to English, so French at
            // the next splash can only come from the stored choice.
            Locale.setDefault(Locale.ENGLISH); // a new start of the app
            RuntimeEnvironment.setQualifiers("en");
            SplashActivity next = Robolectric.buildActivity(SplashActivity.class).setup().get();
            assertEquals("fr", next.getResources().getConfiguration().locale.getLanguage());
            assertEquals("Chargement de la configuration\u2026", next.statusText.getText().toString()); // its shipped texts
        } finally {
            Locale.setDefault(before);
        }
    }

    @Test
    public void bannedDisabledAndExpiredAccountsAreRefused() {
        // One code and two credential pairs, each with its own message; after the last refusal the
        // form's progress bar is hidden again and nothing is logged in.
        loginWithCode("11223344");
        await(() -> string(R.string.error_auth_code_banned).equals(ShadowToast.getTextOfLatestToast()));
        typeCredentials("disabled", "disabled123");
        await(() -> string(R.string.error_auth_code_disabled).equals(ShadowToast.getTextOfLatestToast()));
        LoginUsernamePasswordActivity form = typeCredentials("expired", "expired123");
        await(() -> string(R.string.error_auth_login_failed).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, form.progressBar.getVisibility());
        assertFalse(PrefsHolder.get(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void unreachableServerShowsItsMessage() {
        // Stopping the server before the code is sent makes the request fail, which must show the
        // offline message and hide the progress bar.
        server.stop();
        LoginActivity login = loginWithCode("12345678");
        await(() -> string(R.string.error_network_server_offline).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, login.progressBar.getVisibility());
    }

    /**
     * A new form is built on each call after configure; nothing is awaited here, so callers wait
     * for the toast or the started screen themselves.
     */
    private LoginUsernamePasswordActivity typeCredentials(String username, String password) {
        configure();
        LoginUsernamePasswordActivity form = Robolectric.buildActivity(LoginUsernamePasswordActivity.class).setup().get();
        form.usernameField.setText(username);
        form.passwordField.setText(password);
        form.findViewById(R.id.btn_login).performClick();
        return form;
    }

    @Test
    public void usernameAndPasswordLogIn() {
        // A login through the form stores the typed username, as a code login does.
        typeCredentials("family", "family123");
        awaitStarted(SplashActivity.class);
        assertEquals("family", PrefsHolder.get(RuntimeEnvironment.getApplication()).prefs.getString("username", ""));
    }

    @Test
    public void passwordWithReservedCharactersLogsInAndShowsTheAccount() {
        // The password holds &, a space and #, which have meaning in a URL, yet the login succeeds
        // and the account screen then loads guest's details.
        typeCredentials("guest", "p&ss word#1");
        awaitStarted(SplashActivity.class);
        AccountInfoActivity account = Robolectric.buildActivity(AccountInfoActivity.class).setup().get();
        await(() -> account.details.getText().toString().startsWith("Username: guest\nStatus: Active"));
    }

    /** The saved users as the form's button lists them after family logged in with the form and logged out. */
    private AllUsersListActivity savedUsers() {
        typeCredentials("family", "family123");
        awaitStarted(SplashActivity.class);
        // Clearing all prefs logs out but leaves family in the saved-user list the form's button
        // opens.
        PrefsHolder.get(RuntimeEnvironment.getApplication()).clearAll(); // what the dashboard's log-out does
        Robolectric.buildActivity(LoginUsernamePasswordActivity.class).setup().get().findViewById(R.id.btn_saved_users).performClick();
        // The list screen is built from the intent the button started, so it is the instance the
        // form asked for.
        return Robolectric.buildActivity(AllUsersListActivity.class, awaitStarted(AllUsersListActivity.class)).setup().get();
    }

    @Test
    public void savedUserLogsInWithATap() {
        savedUsers();
        typeCredentials("family", "wrong"); // refused, so the saved entry keeps its password
        await(() -> string(R.string.error_auth_wrong_credential).equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the saved row starts the form; the form built from that intent logs in with the
        // stored password without any typing, ending at the splash.
        row(Robolectric.buildActivity(AllUsersListActivity.class).setup().get().userList, "family").performClick();
        Robolectric.buildActivity(LoginUsernamePasswordActivity.class, awaitStarted(LoginUsernamePasswordActivity.class)).setup();
        awaitStarted(SplashActivity.class);
        assertTrue(PrefsHolder.get(RuntimeEnvironment.getApplication()).isLoggedIn());
        assertEquals("family", PrefsHolder.get(RuntimeEnvironment.getApplication()).prefs.getString("username", ""));
    }

    @Test
    public void deletedSavedUserIsNoLongerListed() {
        AllUsersListActivity users = savedUsers();
        // A long press asks for confirmation, and the positive button deletes the entry.
        row(users.userList, "family").performLongClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        await(() -> users.emptyView.getVisibility() == View.VISIBLE);
        // A newly built list is empty too, so the deletion was stored and not only removed from
        // the first screen.
        AllUsersListActivity again = Robolectric.buildActivity(AllUsersListActivity.class).setup().get();
        assertEquals(View.VISIBLE, again.emptyView.getVisibility());
    }

    @Test
    public void wrongPasswordShowsItsMessage() {
        LoginUsernamePasswordActivity form = typeCredentials("demo", "wrong");
        await(() -> string(R.string.error_auth_wrong_credential).equals(ShadowToast.getTextOfLatestToast()));
        // After a wrong password the form stays visible so the user can try again.
        assertEquals(View.VISIBLE, form.contentView.getVisibility());
        assertFalse(PrefsHolder.get(RuntimeEnvironment.getApplication()).isLoggedIn());
    }

    @Test
    public void contentLoadFillsTheStoreAndOpensTheDashboard() {
        loginWithCode("12345678");
        awaitStarted(SplashActivity.class);
        // A second splash, started after login, shows the content chooser dialog, which appears
        // only after loading begins, hence the wait.
        Robolectric.buildActivity(SplashActivity.class).setup();
        await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        Dialog chooser = ShadowDialog.getLatestDialog();
        // After the series item is clicked and the choice confirmed, the load runs and opens the
        // dashboard.
        chooser.findViewById(R.id.item_series).performClick();
        chooser.findViewById(R.id.btn_content_ok).performClick();
        awaitStarted(NewDashboardActivity.class);
        assertTrue(AppState.contentLoaded);
        // Live streams, categories, movies and the EPG of newsone.demo are loaded, while series
        // come back empty.
        assertEquals(7, AppState.allData.getLiveStreamGetterSetters().size());
        assertEquals(3, AppState.allData.getLiveCategoryGetterSetters(RuntimeEnvironment.getApplication()).size());
        assertEquals(6, AppState.allData.getMovieStreamsGetterSetters().size());
        assertEquals(0, AppState.allData.getSeriesStreamsGetterSetters().size());
        assertFalse(AppState.allData.getLiveEpgGetterSetters("newsone.demo").isEmpty());
    }
}

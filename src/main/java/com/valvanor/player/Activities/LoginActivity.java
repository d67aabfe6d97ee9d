/*
 * Login screen that accepts either an activation code or a username and password, and sends each
 * to the server's player_api.php through Volley. onCreate applies branding, shows the device MAC
 * address, and shapes the form from stored settings (whether the username button is shown and how
 * long a code may be). Its buttons share LoginClickListener with separate indices.
 * submitActivationCode and loginWithCredentials both read the server URL from AccountState and
 * hand the result to their own listeners, which receive this activity. onResume restores shared
 * AppState when it is missing and keeps the window in immersive full screen.
 */
package com.valvanor.player.Activities;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.valvanor.player.fetch.fetch2.Fetch;
import com.valvanor.player.fetch.fetch2.FetchConfiguration;
import com.valvanor.player.utility.BaseActivity;
import com.jazzi.tv.R;

import java.util.Arrays;

import unnamed.AccountState;
import unnamed.ActivationResponseListener;
import unnamed.ApiRequest;
import unnamed.AppConstants;
import unnamed.AppState;
import unnamed.ColorUtils;
import unnamed.ConfigProvider;
import unnamed.EditorActionListener;
import unnamed.ErrorLogger;
import unnamed.ImageLoader;
import unnamed.ImageRequest;
import unnamed.LanguageClickListener;
import unnamed.LayoutHelper;
import unnamed.LoginClickListener;
import unnamed.LoginErrorListener;
import unnamed.LoginResponseListener;
import unnamed.RequestQueueHolder;
import unnamed.ThemeManager;

public class LoginActivity extends BaseActivity {
    public static final int DEFAULT_INDEX = 0;
    public EditText activationCodeField;
    public Button refreshButton;
    public Button submitButton;
    public ProgressBar progressBar;
    public RelativeLayout mainLayout;
    public ImageView logoView;
    public ImageView rootBgImage;
    public View languageButton;
    /**
     * Shared key-down rule: on TV, Enter and D-pad center click the focused view unless it is a
     * text field.
     */
    public Dialog dialog;
    public String message="";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_login);

        logoView = findViewById(R.id.iv_logo);
        mainLayout = findViewById(R.id.main_layout);
        TextView macField = findViewById(R.id.macAddress);
        // The MAC address is shown because loginWithCredentials sends it with the login request.
        macField.setText(AppState.getMacAddress(this));
        LayoutHelper.apply(mainLayout);
        rootBgImage = findViewById(R.id.rootBgImage);

        ConfigProvider provider = AccountState.provider;
        AccountState account = provider.get(getApplicationContext());
        if (!account.getBackgroundUrl().isEmpty()) {
            ImageLoader.instance.with(this)
                    .load(account.getBackgroundUrl())
                    .into(rootBgImage);
        }
        // The bundled logo doubles as placeholder and error image, and it is used directly when no
        // logo URL is set.
        if (!account.getLogoUrl().isEmpty()) {
            ImageRequest logoRequest = ImageLoader.instance
                    .with(this)
                    .load(account.getLogoUrl());
            logoRequest.placeholderResId = R.drawable.logo;
            logoRequest.errorResId = R.drawable.logo;
            logoRequest.into(logoView);
        } else {
            logoView.setImageResource(R.drawable.logo);
        }
        activationCodeField = findViewById(R.id.rl_activeCode);
        submitButton = findViewById(R.id.rl_bt_submit);
        userNameButton = findViewById(R.id.userName);
        SharedPreferences sharedPrefs = provider.get(this).prefs;
        // The setting defaults to true, so the username/password button is hidden only when it is
        // explicitly stored as false.
        if (!sharedPrefs.getBoolean("auth_show_username_password", true)) {
            userNameButton.setVisibility(View.GONE);
        }

        // A length of 0 or less leaves the field unlimited. Otherwise the filter is appended to
        // those the field already has, not swapped in: one existing filter and a length of 8 gives
        // two filters, with LengthFilter(8) last.
        int codeLength = sharedPrefs.getInt("auth_code_length", 0);
        if (codeLength > 0) {
            InputFilter[] existing = activationCodeField.getFilters();
            InputFilter[] updated = Arrays.copyOf(existing, existing.length + 1);
            updated[updated.length - 1] = new InputFilter.LengthFilter(sharedPrefs.getInt("auth_code_length", 0));
            activationCodeField.setFilters(updated);
        }

        refreshButton = findViewById(R.id.rl_bt_refresh);
        progressBar = findViewById(R.id.progressBar);
        languageButton = findViewById(R.id.btnLanguage);
        // Each control passes an index to its listener so one listener class can tell the submit,
        // username and refresh buttons apart.
        languageButton.setOnClickListener(new LanguageClickListener(this,DEFAULT_INDEX));
        activationCodeField.setOnEditorActionListener(new EditorActionListener(this,3));
        submitButton.setOnClickListener(new LoginClickListener(this,DEFAULT_INDEX));
        userNameButton.setOnClickListener(new LoginClickListener(this,1));
        refreshButton.setOnClickListener(new LoginClickListener(this,2));
        Window window = this.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(ColorUtils.getColor(this, R.color.colorPrimaryDark));
        activationCodeField.requestFocus();
        String seed = AppConstants.TAG;
        message=(LayoutHelper.decrypt("pRzyVQBm0QEbGeWfNKBkIAnQYN9ZI37CIQ/zluxd6uTtWDks/9m7bunxYJVnGDra"));
    }

    // In charge of dispatching special key events including the DPAD_CENTER event.
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {

        if(AppState.isTv && event.getAction() == KeyEvent.ACTION_DOWN &&
                (event.getKeyCode() == KeyEvent.KEYCODE_ENTER ||
                        event.getKeyCode() == KeyEvent.KEYCODE_NUMPAD_ENTER ||
                        event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER)){
            View currentFocus = getCurrentFocus();
            if (currentFocus != null && !(currentFocus instanceof EditText)) {
                currentFocus.performClick();
                return true;
            }
        }

        return super.dispatchKeyEvent(event);
    }

    @Override
    public final void onResume() {
        // Runs on every return to the screen; the shared AppState setup inside runs only when
        // fetch is null.
        super.onResume();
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
        // On TV the sticky immersive flag hides the bars again by itself after they are revealed;
        // other devices use plain immersive, where they stay until the flags are applied again, as
        // happens on each resume.
        mainLayout.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LOW_PROFILE
                | (AppState.isTv ? View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY : View.SYSTEM_UI_FLAG_IMMERSIVE));
    }
    public Button userNameButton;

    /**
     * Static, so the listeners can call it with the activity. Username and password are
     * URL-encoded and the MAC address is added as is, e.g. user "a b", password "p":
     * ".../player_api.php?username=a%20b&password=p&mac=..." followed by the address.
     */
    public static void loginWithCredentials(LoginActivity activity, String username, String password) {
        AccountState account = AccountState.provider.get(activity);
        String baseUrl = account.getServerUrl();
        String macAddress = AppState.getMacAddress(activity);
        StringBuilder sb = new StringBuilder();
        sb.append(baseUrl).append("/player_api.php?username=").append(Uri.encode(username)).append("&password=").append(Uri.encode(password)).append("&mac=").append(macAddress);
        String url = sb.toString();
        LoginResponseListener responseListener = new LoginResponseListener(activity);
        LoginErrorListener errorListener = new LoginErrorListener(activity);
        ApiRequest request = new ApiRequest(Request.Method.GET, url, responseListener, errorListener);
        // A 6 s first timeout and one retry; the 1.0 multiplier doubles it to 12 s, so an
        // unreachable server fails after about 18 s.
        request.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1.0f));
        RequestQueueHolder.getInstance(activity.getApplicationContext()).add(request);
    }


    /**
     * Checks the input before showing progress, so an empty code only shows a toast. Once the
     * spinner is shown, an empty server URL hides it again, so it is never left running.
     */
    public final void submitActivationCode() {
        String code = ErrorLogger.getTextOf(activationCodeField);
        if (code.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_auth_empty_activation_code), Toast.LENGTH_SHORT).show();
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        String baseUrl = AccountState.provider.get(this).getServerUrl();
        if (baseUrl.isEmpty()) {
            Toast.makeText(this, getString(R.string.error_auth_server_config), Toast.LENGTH_LONG).show();
            progressBar.setVisibility(View.GONE);
            return;
        }
        String url = baseUrl.concat("/player_api.php?action=getactivecodepass");
        // The request URL does not contain the code; the code goes to ActivationResponseListener
        // together with this activity, and errors share LoginErrorListener with the credential
        // login.
        ApiRequest request = new ApiRequest(Request.Method.GET, url, new ActivationResponseListener(this, code), new LoginErrorListener(this));
        request.setRetryPolicy(new DefaultRetryPolicy(6000, 1, 1.0f));
        RequestQueueHolder.getInstance(getApplicationContext()).add(request);
    }

}

/*
 * Drives the username-and-password form on top of LoginActivity's login logic, binding that
 * class's mainLayout and progressBar fields to this screen's own layout. Every view transition
 * goes through LoginAnimationTask with codes 0 to 2, run directly or through a main-looper
 * Handler. submit checks both fields, runs one step at once and schedules the next 200 ms later.
 * openNextScreen then hands the credentials to loginWithCredentials.
 */
package com.valvanor.player.Activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.Toast;

import com.jazzi.tv.R;

import unnamed.ClickRouter;
import unnamed.ErrorLogger;
import unnamed.LoginAnimationTask;
import unnamed.ScrollHintHider;

/**
 * Login with username and password. It is the login screen with another form: the request, the
 * reply handling and the error messages are LoginActivity's. A saved user picked in
 * AllUsersListActivity arrives as extras and logs in at once.
 */
public class LoginUsernamePasswordActivity extends LoginActivity {
    public View loadingView;
    public View contentView;
    public EditText usernameField;
    public EditText passwordField;
    /**
     * Bound to the main looper, so posted tasks always run on the UI thread.
     */
    public final Handler handler = new Handler(Looper.getMainLooper());

    public static void start(Activity activity) {
        activity.startActivity(new Intent(activity, LoginUsernamePasswordActivity.class));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_username_password);
        // mainLayout and progressBar belong to LoginActivity; they are set here because this
        // screen inflates a different layout.
        mainLayout = findViewById(R.id.main_layout);
        progressBar = findViewById(R.id.progressBar);
        loadingView = findViewById(R.id.loadingView);
        contentView = findViewById(R.id.contentView);
        usernameField = findViewById(R.id.et_username);
        passwordField = findViewById(R.id.et_password);
        ScrollView scrollView = findViewById(R.id.scrollView);
        // ScrollHintHider is given both the scroll view and the hint view, and is called on every
        // scroll change.
        scrollView.getViewTreeObserver().addOnScrollChangedListener(
                new ScrollHintHider(scrollView, findViewById(R.id.scrollHint)));
        findViewById(R.id.btn_login).setOnClickListener(v -> submit());
        findViewById(R.id.btn_saved_users).setOnClickListener(new ClickRouter(13, this));
        String savedUser = getIntent().getStringExtra("username");
        // Extras from a saved user fill both fields and log in without a tap. The initial
        // animation post is skipped because submit starts its own sequence.
        if (savedUser != null) {
            usernameField.setText(savedUser);
            passwordField.setText(getIntent().getStringExtra("password"));
            submit();
        } else {
            handler.post(new LoginAnimationTask(this, 0));
        }
    }

    /** Fades the loading view in, then logs in. */
    public void submit() {
        // Neither field may be empty. The check runs before any animation, so a failure shows only
        // the toast.
        if (ErrorLogger.getTextOf(usernameField).isEmpty() || ErrorLogger.getTextOf(passwordField).isEmpty()) {
            Toast.makeText(this, getString(R.string.error_auth_empty_credentials), Toast.LENGTH_SHORT).show();
            return;
        }
        new LoginAnimationTask(this, 2).run();
        // Task 2 runs now and task 1 follows after 200 ms, giving the first step time to show.
        handler.postDelayed(new LoginAnimationTask(this, 1), 200);
    }

    /** Shows the form again with the progress bar and sends the login; a success saves the user and opens Splash. */
    public void openNextScreen() {
        new LoginAnimationTask(this, 0).run();
        String username = ErrorLogger.getTextOf(usernameField);
        String password = ErrorLogger.getTextOf(passwordField);
        progressBar.setVisibility(View.VISIBLE);
        loginWithCredentials(this, username, password);
    }
}

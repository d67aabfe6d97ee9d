/*
 * One listener class for the three login buttons, told apart by the kind given at construction.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.valvanor.player.Activities.LoginActivity;
import com.valvanor.player.Activities.LoginUsernamePasswordActivity;
import com.valvanor.player.Activities.SplashActivity;

/**
 * Login screen buttons: 0 submits the activation code, 1 opens the username/password form, 2
 * reloads the configuration through the splash screen.
 */
public final class LoginClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final int kind;

    public LoginClickListener(LoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.submitActivationCode();
                return;
            case 1:
                LoginUsernamePasswordActivity.start(activity);
                return;
            // Any kind other than 0 and 1 takes this path.
            default:
                activity.startActivity(new Intent(activity, SplashActivity.class));
                // Finishing the login screen removes it from the back stack, so back from the
                // splash screen does not return to it.
                activity.finish();
        }
    }
}

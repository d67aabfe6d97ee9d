/*
 * Runnable that switches the login screen between its loading and content views, or moves on to
 * the next screen, depending on mode. Mode 0 hides loading and fades content in over 200 ms, 1
 * opens the next screen, and any other value hides content and fades loading in.
 */
package unnamed;

import android.view.View;

import com.valvanor.player.Activities.LoginUsernamePasswordActivity;

public final class LoginAnimationTask implements Runnable {

    public final int mode;
    public final LoginUsernamePasswordActivity activity;

    public LoginAnimationTask(LoginUsernamePasswordActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }


    @Override
    public void run() {
        LoginUsernamePasswordActivity a = activity;
        switch (mode) {
            case 0:
                a.loadingView.setVisibility(View.GONE);
                a.contentView.setAlpha(0f);
                a.contentView.setVisibility(View.VISIBLE);
                a.contentView.animate().alpha(1f).setDuration(200).start();
                break;
            case 1:
                // Skipped when the activity is finishing or destroyed, so a late run does not
                // start navigation from a screen that is gone.
                if (a.isFinishing() || a.isDestroyed()) break;
                a.openNextScreen();
                break;
            default:
                a.contentView.setVisibility(View.GONE);
                a.loadingView.setAlpha(0f);
                a.loadingView.setVisibility(View.VISIBLE);
                a.loadingView.animate().alpha(1f).setDuration(200).start();
                break;
        }
    }
    
}

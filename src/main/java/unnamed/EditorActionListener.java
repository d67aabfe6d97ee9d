/*
 * Submits the activation code whenever the keyboard action fires on the field this listener is
 * attached to.
 */
package unnamed;

import android.view.KeyEvent;
import android.widget.TextView;

import com.valvanor.player.Activities.LoginActivity;

/**
 * The keyboard's action key on the activation code field submits the code.
 */
public final class EditorActionListener implements TextView.OnEditorActionListener {
    public final LoginActivity activity;
    public final int kind;

    public EditorActionListener(LoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        activity.submitActivationCode();
        // Returning true marks the action as handled, so the default behaviour for the key does
        // not run.
        return true;
    }
}

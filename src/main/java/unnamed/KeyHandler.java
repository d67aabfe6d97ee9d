package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * First key step of the browse screens: on TV, OK/Enter on a focused search box opens the soft
 * keyboard (a remote has no other way to reach it).
 */
public final class KeyHandler {
    public final Activity activity;

    public KeyHandler(Activity activity) {
        this.activity = activity;
    }

    public boolean handle(KeyEvent event) {
        int key = event.getKeyCode();
        if (!AppState.isTv || event.getAction() != KeyEvent.ACTION_DOWN
                || (key != KeyEvent.KEYCODE_DPAD_CENTER && key != KeyEvent.KEYCODE_ENTER && key != KeyEvent.KEYCODE_NUMPAD_ENTER)) {
            return false;
        }
        View focused = activity.getCurrentFocus();
        if (!(focused instanceof EditText)) {
            return false;
        }
        InputMethodManager keyboard = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        keyboard.showSoftInput(focused, InputMethodManager.SHOW_FORCED);
        return true;
    }
}

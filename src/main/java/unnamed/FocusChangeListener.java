/*
 * Ties the soft keyboard to focus, using the InputMethodManager from the view's context: shown
 * when the view gains focus, hidden when it loses focus. Every kind goes through the same code.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Search boxes of the browse screens (kinds 0/1 live, 2/3 movies, 4/5 series, categories then
 * items): the soft keyboard opens while the box has focus and closes when it leaves.
 */
public final class FocusChangeListener implements View.OnFocusChangeListener {
    public final int kind;

    public FocusChangeListener(int kind) {
        this.kind = kind;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        InputMethodManager keyboard = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null; in that case the focus change does nothing.
        if (keyboard == null) {
            return;
        }
        if (hasFocus) {
            keyboard.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
        } else {
            // Hiding uses the window token of the view losing focus, with no flags.
            keyboard.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

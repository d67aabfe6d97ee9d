/*
 * One focus listener serving two uses, chosen by mode. Any mode other than 1 drives the soft
 * keyboard, and mode 1 records the focused row in a static field.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Mode 0 (search fields): shows the soft keyboard while the field has focus and hides it when
 * focus leaves. Mode 1 (channel rows): remembers the focused row in LiveStreamAdapter.focusedView.
 */
public final class SearchFocusListener implements View.OnFocusChangeListener {
    public final int mode;

    public SearchFocusListener(int mode) {
        this.mode = mode;
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        switch (mode) {
            case 1:
                // Losing focus is ignored, so focusedView keeps the last row that had focus.
                if (hasFocus) LiveStreamAdapter.focusedView = view;
                return;
            default:
                InputMethodManager imm = (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                // SHOW_IMPLICIT marks the keyboard as not explicitly requested; hiding it goes
                // through the field's window token.
                if (hasFocus) imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
                else imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}

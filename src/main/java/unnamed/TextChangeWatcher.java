/*
 * Forwards every finished edit of a text field to target's filter, passing the field's full
 * current text.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

/** Search box watcher. Kind 3: each change narrows the TextFilterable target to the new text. */
public final class TextChangeWatcher implements TextWatcher {
    public final int kind;
    public final Object target;

    public TextChangeWatcher(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    /**
     * Only the after-change hook acts. target must implement TextFilterable, or each edit throws
     * ClassCastException.
     */
    @Override
    public void afterTextChanged(Editable s) {
        ((TextFilterable) target).filter(s.toString());
    }
}

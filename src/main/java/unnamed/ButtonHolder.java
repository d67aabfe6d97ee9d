/*
 * Keeps a row's button so the row's click handling can pass the click on to it.
 */
package unnamed;

import android.view.View;

/** A row that forwards its click to its button (ClickRouter 10). */
public final class ButtonHolder {
    public final View button;

    public ButtonHolder(View button) {
        this.button = button;
    }
}

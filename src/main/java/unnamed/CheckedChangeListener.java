/*
 * Writes a radio button's value into a shared one-slot array when it becomes checked. Unchecking
 * leaves the slot alone, so the last checked button wins.
 */
package unnamed;

import android.widget.CompoundButton;

/** A radio button of a choice kept in holder[0]: checking it stores its value there. */
public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final int[] holder;
    public final int value;

    public CheckedChangeListener(int[] holder, int value) {
        this.holder = holder;
        this.value = value;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // The array lets several listeners, one per button, share a single mutable choice.
        if (isChecked) holder[0] = value;
    }
}

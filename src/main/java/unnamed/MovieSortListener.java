/*
 * Four instances are attached, one per radio button, and each holds the other three buttons so
 * that checking any one clears the rest. The chosen key is only stored in pendingText; no sorting
 * runs here.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.valvanor.player.Activities.MovieStreamActivity;

/**
 * Keeps the four movie sort radio buttons mutually exclusive. The checked one records its key in
 * pendingText (mode 0 "Normal", 1 "A-Z", 2 "Z-A", 3 "Server") and unchecks the three others.
 */
public final class MovieSortListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * Indexed by mode, so mode must be 0-3 or KEYS[mode] throws.
     */
    public static final String[] KEYS = {"Normal", "A-Z", "Z-A", "Server"};
    public final MovieStreamActivity activity;
    public final RadioButton first, second, third;
    public final int mode;

    public MovieSortListener(MovieStreamActivity activity, RadioButton first, RadioButton second, RadioButton third, int mode) {
        this.activity = activity;
        this.first = first;
        this.second = second;
        this.third = third;
        this.mode = mode;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean isChecked) {
        // Unchecking also calls this listener, including the setChecked(false) calls below on the
        // other buttons' listeners; returning early stops those from overwriting pendingText.
        if (!isChecked) return;
        activity.pendingText = KEYS[mode];
        first.setChecked(false);
        second.setChecked(false);
        third.setChecked(false);
    }
}

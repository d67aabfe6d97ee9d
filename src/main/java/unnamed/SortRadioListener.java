/*
 * Makes three sort radio buttons on the episode screen behave as one group. The button that
 * becomes checked writes its label to the activity's sortOrder and unchecks the other two;
 * unchecking events are ignored.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.valvanor.player.Activities.EpisodeActivity;

public final class SortRadioListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 gives Normal, 1 gives A-Z and any other value gives Z-A.
     */
    public final int sortMode;

    public final EpisodeActivity activity;
    /**
     * The other two buttons of the group; each button needs its own listener built with its
     * partners.
     */
    public final RadioButton firstButton;
    public final RadioButton secondButton;

    public SortRadioListener(EpisodeActivity activity, RadioButton firstButton, RadioButton secondButton, int sortMode) {
        this.sortMode = sortMode;

        this.activity = activity;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // A partner set to unchecked fires its own listener with false, which does nothing, so the
        // change does not cascade.
        switch (sortMode) {
            case 0:
                if (isChecked) {
                    activity.sortOrder = "Normal";
                    firstButton.setChecked(false);
                    secondButton.setChecked(false);
                }
                break;
            case 1:
                if (isChecked) {
                    activity.sortOrder = "A-Z";
                    firstButton.setChecked(false);
                    secondButton.setChecked(false);
                }
                break;
            default:
                if (isChecked) {
                    activity.sortOrder = "Z-A";
                    firstButton.setChecked(false);

                    secondButton.setChecked(false);
                }
                break;
        }
    }
}

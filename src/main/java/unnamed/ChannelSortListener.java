/*
 * Keeps sort radio buttons on the live channel screen mutually exclusive. Each of the three
 * buttons gets its own instance, built with its mode and the other two buttons. Only a change to
 * checked does anything.
 */
package unnamed;

import android.widget.CompoundButton;
import android.widget.RadioButton;

import com.valvanor.player.Activities.ChannelLiveActivity;

/**
 * Makes three radio buttons act as one group. When checked, a button writes its label to the
 * activity's pendingText (mode 0 "Normal", 1 "A-Z", any other mode "Z-A") and unchecks the other
 * two.
 */
public final class ChannelSortListener implements CompoundButton.OnCheckedChangeListener {
    /**
     * 0 and 1 have their own labels; every other value falls to the Z-A branch.
     */
    public final int sortMode;
    public final ChannelLiveActivity activity;
    public final RadioButton firstButton;
    /**
     * These must be the other two buttons of the group; passing the listener's own button would
     * uncheck it right after it was checked.
     */
    public final RadioButton secondButton;


    public ChannelSortListener(ChannelLiveActivity activity, RadioButton firstButton, RadioButton secondButton,int sortMode) {
        this.sortMode = sortMode;
        this.activity = activity;
        this.firstButton = firstButton;
        this.secondButton = secondButton;
    }

    @Override
    public final void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {

        // Unchecking the partners fires their listeners with isChecked false, which they ignore,
        // so the group settles after one pass.
        switch (this.sortMode) {
            case 0:
                if (isChecked) {
                    activity.pendingText = "Normal";
                    firstButton.setChecked(false);
                    secondButton.setChecked(false);
                }
                break;
            case 1:
                if (isChecked) {
                    activity.pendingText = "A-Z";
                    firstButton.setChecked(false);
                    secondButton.setChecked(false);
                }
                break;
            default:
                if (isChecked) {
                    activity.pendingText = "Z-A";
                    firstButton.setChecked(false);

                    secondButton.setChecked(false);
                }
                break;
        }
    }
}

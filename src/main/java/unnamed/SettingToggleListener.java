/*
 * Reacts to a checked-state change in one of two ways chosen by type. With type 0, the target
 * LinearLayout is shown while checked and removed from layout with GONE while unchecked. With any
 * other type, the state is copied into the SettingActivity's isUpdating flag.
 */
package unnamed;

import android.view.KeyEvent;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.LinearLayout;

import com.valvanor.player.Activities.SettingActivity;

public final class SettingToggleListener implements CompoundButton.OnCheckedChangeListener {
    public final int type;
    public final KeyEvent.Callback target;

    public SettingToggleListener(KeyEvent.Callback target, int type) {
        this.type = type;
        this.target = target;
    }

    @Override
    public final void onCheckedChanged(CompoundButton group, boolean isChecked) {
        switch (this.type) {
            case 0:
                if (isChecked) {
                    ((LinearLayout) target).setVisibility(View.VISIBLE);
                    return;
                } else {
                    ((LinearLayout) target).setVisibility(View.GONE);
                    return;
                }
            default:
                ((SettingActivity) target).isUpdating = isChecked;
        }
    }
}

/*
 * One long-click listener class for two player buttons, chosen by kind; any kind other than 0
 * takes the URL path.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.jazzi.tv.R;

/**
 * Long presses on the live player's buttons. 0 (picture-in-picture): switches automatic
 * picture-in-picture on leaving the app on or off. 1 (settings): shows the playing stream's URL.
 */
public final class LongClickListener implements View.OnLongClickListener {
    public final ChannelLiveActivity activity;
    public final int kind;

    public LongClickListener(ChannelLiveActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public boolean onLongClick(View view) {
        if (kind == 0) {
            PlaybackState state = activity.playbackState;
            state.setAutoPip(!state.autoPip);
            // autoPip is read after setAutoPip, so the toast names the new setting.
            Toast.makeText(activity, state.autoPip ? R.string.player_auto_pip_on : R.string.player_auto_pip_off, Toast.LENGTH_SHORT).show();
        } else {
            Toast.makeText(activity, activity.currentStreamUrlText(), Toast.LENGTH_LONG).show();
        }
        // Returning true consumes the long press, so the button's normal click does not also run.
        return true;
    }
}

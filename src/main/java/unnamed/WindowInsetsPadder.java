/*
 * Window-insets listener for the player and live-channel screens. When insets arrive, it clears
 * the padding of the exo_progress view and consumes the system window insets. The mode decides
 * which activity type the stored activity is cast to.
 */
package unnamed;

import android.view.View;
import android.view.WindowInsets;

import androidx.fragment.app.FragmentActivity;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.CustomPlayerUI.PlayerActivity;
import com.jazzi.tv.R;

public final class WindowInsetsPadder implements View.OnApplyWindowInsetsListener {

    public final int mode;
    public final FragmentActivity activity;

    public WindowInsetsPadder(FragmentActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }


    @Override
    public WindowInsets onApplyWindowInsets(View v, WindowInsets insets) {
        switch (mode) {
            default:
                // Any mode other than 0 casts to PlayerActivity, so the activity passed in must
                // match the mode or the cast throws ClassCastException.
                PlayerActivity activity = (PlayerActivity) this.activity;
                if (insets != null) {
                    // When insets are present, the progress bar's padding is cleared and the
                    // system window insets are consumed. The consumed copy, or null, is what gets
                    // returned.
                    activity.findViewById(R.id.exo_progress).setPadding(0, 0, 0, 0);
                    insets = insets.consumeSystemWindowInsets();
                }
                return insets;
            case 0:
                ChannelLiveActivity liveActivity = (ChannelLiveActivity) this.activity;
                if (insets != null) {
                    liveActivity.findViewById(R.id.exo_progress).setPadding(0, 0, 0, 0);
                    insets = insets.consumeSystemWindowInsets();
                }
                // A null insets value is passed straight back without touching the progress bar.
                return insets;
        }
    }
    
}

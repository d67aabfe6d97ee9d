/*
 * Dispatches a click by its kind number to an action on owner, casting owner and arg to the types
 * that kind expects; a mismatched pair throws ClassCastException at click time. Every kind not
 * matched, not only 17, falls to the default branch, which treats both owner and arg as TextViews.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.valvanor.player.Activities.CatchUpActivity;
import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.EpgCategoryActivity;
import com.valvanor.player.Activities.SeasonActivity;
import com.valvanor.player.GetterSetter.EpisodeGetterSetter;
import com.valvanor.player.vpnFiles.IKEv2ConnectionActivity;

/**
 * Clicks that need the clicked item. Kinds: 0 and 7 switch to the tab's screen (arg = activity
 * class), 1 picks a catch-up day, 6 a guide date, 2 opens the live player's settings popup above
 * arg, 9 confirms closing the IKEv2 connection (arg = the dialog), 14 restarts an episode from the
 * beginning, 17 expands or collapses a changelog entry (owner = its text, arg = its arrow).
 */
public final class ViewClickListener implements View.OnClickListener {
    public final int kind;
    public final Object owner;
    public final Object arg;

    public ViewClickListener(int kind, Object owner, Object arg) {
        this.kind = kind;
        this.owner = owner;
        this.arg = arg;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
            case 7: {
                Activity activity = (Activity) owner;
                // The raw Class cast accepts any Activity class in arg. Finishing the current
                // screen after starting the next keeps tab switches from stacking screens on the
                // back stack.
                activity.startActivity(new Intent(activity, (Class) arg));
                activity.finish();
                return;
            }
            case 1:
                ((CatchUpActivity) owner).selectDay((String) arg);
                return;
            case 2:
                ((ChannelLiveActivity) owner).showSettingsPopup((View) arg);
                return;
            case 6:
                ((EpgCategoryActivity) owner).filterByDate((String) arg);
                return;
            case 9:
                ((Dialog) arg).dismiss();
                ((IKEv2ConnectionActivity) owner).disconnect();
                return;
            case 14:
                ((SeasonActivity) owner).playEpisode((EpisodeGetterSetter) arg, true);
                return;
            default: {
                TextView description = (TextView) owner;
                // Anything not VISIBLE, INVISIBLE included, counts as closed, so the first click
                // on an INVISIBLE description opens it.
                boolean open = description.getVisibility() != View.VISIBLE;
                description.setVisibility(open ? View.VISIBLE : View.GONE);
                ((TextView) arg).setText(open ? "\u25B2" : "\u25BC");
            }
        }
    }
}

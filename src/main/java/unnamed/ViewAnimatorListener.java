/*
 * Animator listener whose mode fixes the target's type: 0 and 1 are the two circle tap views, 2 is
 * a PlaybackFragment and any other value is a PlaybackSupportFragment. For tap views, the start
 * makes the view visible, and the end runs its onEnd unless the view was dismissed. For the
 * fragments, the start turns off child-layout animation on the vertical grid, and the end turns it
 * back on when the background alpha is positive. Cancel and repeat do nothing, but a cancelled
 * Animator still calls onAnimationEnd, so the end handling also runs after a cancel.
 */
package unnamed;

import android.animation.Animator;
import android.view.View;

import androidx.leanback.app.PlaybackFragment;
import androidx.leanback.app.PlaybackSupportFragment;
import androidx.leanback.widget.ItemBridgeAdapter;
import androidx.leanback.widget.VerticalGridView;

import com.valvanor.player.CustomPlayerUI.dtpv.youtube.views.CircleClipTapView;
import com.valvanor.player.PlayerVlcSky.youtube.views.CircleClipTapViewSky;

public final class ViewAnimatorListener implements Animator.AnimatorListener{
    public final int mode;
    public final Object target;
    public ViewAnimatorListener(final int mode, final Object target) {
        this.mode = mode;
        this.target = target;
    }

    @Override
    public void onAnimationCancel(final Animator animator) {
    }

    @Override
    public void onAnimationEnd(final Animator animator) {
        // The end step switches on the same mode as the start step, so both act on the same view
        // or grid.
        switch (this.mode) {
            case 0: {
                final CircleClipTapView circleClipTapView = (CircleClipTapView)target;
                // A dismissed view skips onEnd, so its follow-up action does not run after
                // dismissal.
                if (!circleClipTapView.dismissed) {
                    circleClipTapView.onEnd.run();
                    return;
                }
                break;
            }
            case 1: {
                final CircleClipTapViewSky circleClipTapViewSky = (CircleClipTapViewSky)target;
                // The same rule applies to the second tap view type.
                if (!circleClipTapViewSky.dismissed) {
                    circleClipTapViewSky.onEnd.run();
                    return;
                }
                break;
            }
            case 2: {
                final PlaybackFragment playbackFragment = (PlaybackFragment)target;
                // Child-layout animation, which onAnimationStart switched off, is switched back on
                // only when the background alpha is positive. The grid may be null.
                if ((Integer) LibraryMembers.get(playbackFragment, "mBgAlpha") > 0) {
                    if (((VerticalGridView) LibraryMembers.call(playbackFragment, "getVerticalGridView")) != null) {
                        ((VerticalGridView) LibraryMembers.call(playbackFragment, "getVerticalGridView")).setAnimateChildLayout(true);
                    }
                }
                else {
                    final VerticalGridView gridView = ((VerticalGridView) LibraryMembers.call(playbackFragment, "getVerticalGridView"));
                    if (gridView != null && gridView.getSelectedPosition() == 0) {
                        final ItemBridgeAdapter.ViewHolder firstItem = (ItemBridgeAdapter.ViewHolder) gridView.findViewHolderForAdapterPosition(0);
                        return;
                    }
                }
                break;
            }
            default: {
                final PlaybackSupportFragment playbackSupportFragment = (PlaybackSupportFragment)target;
                // Mode 2's end handling, repeated for the support-library fragment: the grid
                // regains child-layout animation only while mBgAlpha is above 0.
                if ((Integer) LibraryMembers.get(playbackSupportFragment, "mBgAlpha") > 0) {
                    if (((VerticalGridView) LibraryMembers.call(playbackSupportFragment, "getVerticalGridView")) != null) {
                        ((VerticalGridView) LibraryMembers.call(playbackSupportFragment, "getVerticalGridView")).setAnimateChildLayout(true);
                    }
                }
                else {
                    final VerticalGridView gridView = ((VerticalGridView) LibraryMembers.call(playbackSupportFragment, "getVerticalGridView"));
                    if (gridView != null && gridView.getSelectedPosition() == 0) {
                        final ItemBridgeAdapter.ViewHolder firstItem = (ItemBridgeAdapter.ViewHolder) gridView.findViewHolderForAdapterPosition(0);
                        return;
                    }
                }
                break;
            }
        }
    }

    @Override
    public void onAnimationRepeat(final Animator animator) {
    }

    @Override
    public void onAnimationStart(final Animator animator) {
        switch (this.mode) {
            // The tap view is shown as the animation begins, so it is visible for its whole run.
            case 0:
                ((CircleClipTapView)target).setVisibility(View.VISIBLE);
                return;
            case 1:
                ((CircleClipTapViewSky)target).setVisibility(View.VISIBLE);
                return;
            case 2:
                final PlaybackFragment playbackFragment = (PlaybackFragment)target;
                // A null grid leaves nothing to change, and the end step checks for null in the
                // same way.
                if (((VerticalGridView) LibraryMembers.call(playbackFragment, "getVerticalGridView")) != null) {
                    ((VerticalGridView) LibraryMembers.call(playbackFragment, "getVerticalGridView")).setAnimateChildLayout(false);
                    return;
                }
                break;
            default:
                final PlaybackSupportFragment playbackSupportFragment = (PlaybackSupportFragment)target;
                // Support-library version of mode 2's start step.
                if (((VerticalGridView) LibraryMembers.call(playbackSupportFragment, "getVerticalGridView")) != null) {
                    ((VerticalGridView) LibraryMembers.call(playbackSupportFragment, "getVerticalGridView")).setAnimateChildLayout(false);
                    return;
                }
                break;
        }
    }
}

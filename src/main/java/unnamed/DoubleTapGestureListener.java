/*
 * Interprets taps on a player view. Single confirmed taps show or hide the controller, or flash a
 * lock message, while a double tap enters a handled state during which down, single-tap-up and
 * double-tap-up events are consumed. The constructor used picks the mode, 0 for
 * DoubleTapPlayerView and 1 for DoubleTapPlayerViewSky, and every callback branches on it, reading
 * global player and lock flags from the matching activity. tapHandled is the shared state:
 * onDoubleTap sets it and schedules resetRunnable after delayMillis, and while it stays true
 * onSingleTapConfirmed returns true without touching the controller.
 */
package unnamed;

import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.CustomPlayerUI.PlayerActivity;
import com.valvanor.player.CustomPlayerUI.dtpv.DoubleTapPlayerView;
import com.valvanor.player.PlayerVlcSky.DoubleTapPlayerViewSky;
import com.google.android.exoplayer2.BasePlayer;
import com.google.android.exoplayer2.ui.StyledPlayerView;

public final class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {

    public static final int MODE_PLAYER;
    public static final int DEFAULT_MODE = 0;
    private static final long DEFAULT_DELAY_MS = 650L;

    /**
     * Stored as the common supertype; onSingleTapConfirmed casts it back to the view class that
     * matches mode.
     */
    public final StyledPlayerView playerView;
    /**
     * Created with the no-argument constructor, so it binds to the Looper of the constructing
     * thread, which must have one.
     */
    public final Handler handler;
    public final Runnable resetRunnable;
    public final int mode;
    public long delayMillis;
    public boolean tapHandled;
    /**
     * Cast to PlayerTapTarget in mode 0 and to SkyTapTarget otherwise, so it must be null or of
     * the type matching mode.
     */
    public Object tapTarget;

    static {
        MODE_PLAYER = 0;
    }

    public DoubleTapGestureListener(DoubleTapPlayerView playerView) {
        this.mode = DEFAULT_MODE;
        this.playerView = playerView;
        this.handler = new Handler();
        // The runnable's argument differs per constructor; onDoubleTap is what posts it.
        this.resetRunnable = new DelayedTapRunnable(18, this);
        this.delayMillis = DEFAULT_DELAY_MS;
    }

    public DoubleTapGestureListener(DoubleTapPlayerViewSky playerView) {
        this.mode = 1;
        this.playerView = playerView;
        this.handler = new Handler();
        this.resetRunnable = new DelayedTapRunnable(19, this);
        this.delayMillis = DEFAULT_DELAY_MS;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Both modes behave alike here, differing only in the target type. Returning true during a
        // handled double tap claims the event; otherwise the base class answers.
        switch (mode) {
            case DEFAULT_MODE:
                if (tapHandled) {

                    PlayerTapTarget target = (PlayerTapTarget) tapTarget;
                    if (target != null) {
                        e.getX();
                        e.getY();
                    }
                    return true;
                }
                return super.onDown(e);

            default:
                if (tapHandled) {
                    SkyTapTarget target = (SkyTapTarget) tapTarget;
                    if (target != null) {
                        e.getX();
                        e.getY();
                    }
                    return true;
                }
                return super.onDown(e);
        }
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        Runnable runnable = resetRunnable;

        switch (mode) {
            case DEFAULT_MODE:
                // A second double tap while one is handled is consumed without rescheduling, so
                // the original delay keeps running.
                if (tapHandled) {
                    return true;
                }

                tapHandled = true;

                // Removing before posting leaves at most one pending run of the runnable on this
                // handler.
                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, delayMillis);

                PlayerTapTarget target = (PlayerTapTarget) tapTarget;
                if (target != null) {
                    e.getX();
                    e.getY();
                }
                return true;

            default:
                if (tapHandled) {
                    return true;
                }

                tapHandled = true;

                handler.removeCallbacks(runnable);
                handler.postDelayed(runnable, delayMillis);

                SkyTapTarget skyTarget = (SkyTapTarget) tapTarget;
                if (skyTarget != null) {
                    e.getX();
                    e.getY();
                }
                return true;
        }
    }

    @Override
    public boolean onDoubleTapEvent(MotionEvent e) {

        switch (mode) {
            case DEFAULT_MODE:
                // Only the finger-up of the double-tap sequence is consumed, and only while
                // handled; down and move events go to the base class.
                if (e.getActionMasked() == MotionEvent.ACTION_UP && tapHandled) {
                    PlayerTapTarget target = (PlayerTapTarget) tapTarget;
                    if (target != null) {
                        e.getX();
                        e.getY();
                    }
                    return true;
                }
                return super.onDoubleTapEvent(e);

            default:
                if (e.getActionMasked() == MotionEvent.ACTION_UP && tapHandled) {
                    SkyTapTarget target = (SkyTapTarget) tapTarget;
                    if (target != null) {
                        e.getX();
                        e.getY();
                    }
                    return true;
                }
                return super.onDoubleTapEvent(e);
        }
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {

        // Checked before any mode-specific work, so a tap inside a handled double-tap window never
        // toggles the controller.
        if (tapHandled) {
            return true;
        }
        switch (mode) {
            case DEFAULT_MODE:
            {
                DoubleTapPlayerView view = (DoubleTapPlayerView) playerView;
                // When locked, the tap only shows an empty timed message and the lock icon; the
                // controller is left alone.
                if (PlayerActivity.isScreenLocked) {
                    TimeFormatUtils.showTimedMessage(view, "", 1400L);
                    view.setIconLock(true);
                    return true;
                }
                // Without a player, the tap toggles the controller only when hideControllerOnTap
                // is set; otherwise false is returned and nothing changes.
                if (PlayerActivity.exoPlayer == null) {
                    if (PlayerActivity.hideControllerOnTap) {
                        if (view.isControllerFullyVisible()) {
                            view.hideController();
                            return true;
                        }
                        view.showController();
                        return true;
                    }
                } else {
                    // With a player, a hidden controller is always shown, but a shown one is
                    // hidden only when hide-on-tap is enabled and the player is playing, so a
                    // paused player keeps its controls.
                    if (!PlayerActivity.isControllerShown) {
                        view.showController();
                        return true;
                    }
                    if (PlayerActivity.hideControllerOnTap) {
                        BasePlayer player = PlayerActivity.exoPlayer;
                        if (player != null && player.isPlaying()) {
                            view.hideController();
                            return true;
                        }
                    }
                }
                // False tells the GestureDetector's caller that this tap was not consumed.
                return false;
            }

            default:
            {
                DoubleTapPlayerViewSky view = (DoubleTapPlayerViewSky) playerView;
                // Same locked behaviour as mode 0: an empty 1400 ms message and the lock icon,
                // with the controller left unchanged.
                if (ChannelLiveActivity.isControllerLocked) {
                    view.showMessage("", 1400L);
                    view.setIconLock(true);
                    return true;
                }
                // Unlike mode 0, visibility is read from the view itself rather than from an
                // activity flag, and there is no separate null-player case.
                if (!view.isControllerFullyVisible()) {
                    view.showController();
                    return true;
                }
                if (view.getControllerHideOnTouch()) {
                    BasePlayer player = ChannelLiveActivity.player;
                    if (player != null && player.isPlaying()) {
                        view.hideController();
                        return true;
                    }
                }
                return false;
            }
        }
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {

        switch (mode) {
            case DEFAULT_MODE:
                if (tapHandled) {

                    PlayerTapTarget target = (PlayerTapTarget) tapTarget;
                    if (target != null) {
                        e.getX();
                        e.getY();
                    }
                    return true;
                }
                return super.onSingleTapUp(e);

            default:
                if (tapHandled) {
                    SkyTapTarget target = (SkyTapTarget) tapTarget;
                    if (target != null) {
                        e.getX();
                        e.getY();
                    }
                    return true;
                }
                return super.onSingleTapUp(e);
        }
    }
}

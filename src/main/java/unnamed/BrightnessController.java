/*
 * Maps a brightness level to the player activity's window brightness override. Callers set level
 * and fullscreen, then call apply, since changing either field alone changes nothing on screen.
 */
package unnamed;

import android.app.Activity;
import android.view.WindowManager;

/**
 * The live player's screen brightness. level -1 follows the system; 0..15 sets the window
 * brightness in sixteenths, while the player is in full screen only.
 */
public final class BrightnessController {
    public static final int MAX_LEVEL = 15;
    public final Activity activity;
    /**
     * -1 means no override, and apply treats any negative value the same way.
     */
    public int level = -1;
    public boolean fullscreen;

    public BrightnessController(Activity activity) {
        this.activity = activity;
    }

    public void apply() {
        WindowManager.LayoutParams params = activity.getWindow().getAttributes();
        // Example: level 7 gives 7/15 ≈ 0.47, level 15 gives 1.0, and level 0 gives 0.01 rather
        // than 0. Outside full screen, or with a negative level, the override is cleared back to
        // the system brightness.
        params.screenBrightness = fullscreen && level >= 0
                ? Math.max(0.01f, level / (float) MAX_LEVEL)
                : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
        // The params are written back because editing the fetched attributes alone does not update
        // the window.
        activity.getWindow().setAttributes(params);
    }
}

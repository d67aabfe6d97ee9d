/*
 * Forwards each call straight to ColorUtils; applyPlatformStyle goes to its edge-to-edge setup.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;

/**
 * The theme colour helpers under the names the detail screens use; ColorUtils does the work.
 */
public final class ThemeColors {
    public static int getColor(Context context, int colorRes) {
        return ColorUtils.getColor(context, colorRes);
    }

    public static void applyPlatformStyle(Activity activity) {
        ColorUtils.applyEdgeToEdge(activity);
    }
}

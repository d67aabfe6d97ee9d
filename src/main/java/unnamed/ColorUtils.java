/*
 * Holds window styling helpers and the start-up checks the screens call in onCreate. applyTheme
 * paints both system bars in colorPrimaryDark, and applyEdgeToEdge lets content lay out under
 * them. The four check methods all reduce to shouldAbort.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.view.Window;
import android.view.WindowManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.WindowCompat;

import com.jazzi.tv.R;

/** Colour and window helpers of the screens. */
public final class ColorUtils {
    public static int getColor(Context context, int colorResId) {
        return ContextCompat.getColor(context, colorResId);
    }

    /** Status and navigation bars in colorPrimaryDark. */
    public static void applyTheme(Activity activity) {
        Window window = activity.getWindow();
        // The translucent-status flag is cleared and system-bar backgrounds enabled because
        // Android needs both for setStatusBarColor and setNavigationBarColor to take effect.
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        int color = getColor(activity, R.color.colorPrimaryDark);
        window.setStatusBarColor(color);
        window.setNavigationBarColor(color);
    }

    /** Lets the content draw behind the system bars. */
    public static void applyEdgeToEdge(Activity activity) {
        WindowCompat.setDecorFitsSystemWindows(activity.getWindow(), false);
    }

    /*
     * Early-exit checks at the top of onCreate. The callers only return when one is true; what
     * was checked cannot be read from them, so nothing stops a start.
     */
    public static boolean shouldAbort(Activity activity) {
        // Returns false for every activity, and shouldClose, isBlocked and isRestricted return its
        // result unchanged.
        return false;
    }

    public static boolean shouldClose(Activity activity) {
        return shouldAbort(activity);
    }

    public static boolean isBlocked(Activity activity) {
        return shouldAbort(activity);
    }

    public static boolean isRestricted(Activity activity) {
        return shouldAbort(activity);
    }
}

/*
 * Forwards to AppCompat's process-wide default night mode, which all AppCompat activities then
 * follow.
 */
package unnamed;

import androidx.appcompat.app.AppCompatDelegate;

/** Sets the app-wide night mode (AppCompatDelegate.MODE_NIGHT_YES = 2, MODE_NIGHT_NO = 1). */
public final class ThemeManager {
    public static void setNightMode(int mode) {
        AppCompatDelegate.setDefaultNightMode(mode);
    }
}

/*
 * Returns a fixed brand string and reports whether the app's app_name string resource still equals
 * it.
 */
package unnamed;

import android.content.Context;

import com.jazzi.tv.R;

/** The brand shown in the settings footer, and whether the installed app still carries it. */
public final class BrandUtils {
    public static final String BRAND_NAME = "IPTV Player";

    public static String getBrandName() {
        return BRAND_NAME;
    }

    public static boolean isBrandValid(Context context) {
        // True only on an exact, case-sensitive match with the app_name text of the context's
        // current configuration.
        return BRAND_NAME.equals(context.getString(R.string.app_name));
    }
}

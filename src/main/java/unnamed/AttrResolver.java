/*
 * Looks the attribute up in the context's theme, following references, and loads the drawable it
 * resolves to. An attribute that holds a plain value with no resource id also gives null.
 */
package unnamed;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;

import androidx.core.content.ContextCompat;

/**
 * The drawable a theme attribute points to (e.g. the poster placeholders), or null when the
 * theme does not set it.
 */
public final class AttrResolver {
    public static Drawable resolveAttr(Context context, int attr) {
        TypedValue value = new TypedValue();
        if (!context.getTheme().resolveAttribute(attr, value, true) || value.resourceId == 0) return null;
        return ContextCompat.getDrawable(context, value.resourceId);
    }
}

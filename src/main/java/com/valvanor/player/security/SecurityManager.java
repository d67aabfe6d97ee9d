/*
 * Writes one warning to the log naming the app's package, and changes no state.
 */
package com.valvanor.player.security;

import android.content.Context;
import android.util.Log;

/** Records that the app runs under another brand than it was built for (settings footer check). */
public final class SecurityManager {
    public static void reportBrandTamper(Context context) {
        Log.w("SecurityManager", "brand check failed for " + context.getPackageName());
    }
}

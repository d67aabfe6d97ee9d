/*
 * Carries one Context, fixed at construction, for code that needs it later.
 */
package unnamed;

import android.content.Context;

/** Supplies the application context to ProviderDelegate.providePackageName. */
public final class ContextModule {
    public final Context context;

    public ContextModule(Context context) {
        this.context = context;
    }
}

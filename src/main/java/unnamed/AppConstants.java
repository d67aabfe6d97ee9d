/*
 * Holds one fixed string constant.
 */
package unnamed;

/** The app's identifier. The screens only read it into locals they do not use. */
public final class AppConstants {
    public static final String TAG = "com.valvanor.player";
}

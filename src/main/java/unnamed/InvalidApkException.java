/*
 * A checked exception whose message is always "not an APK".
 */
package unnamed;

/** The update link served something that is not an APK. */
public final class InvalidApkException extends Exception {
    public InvalidApkException() {
        super("not an APK");
    }
}

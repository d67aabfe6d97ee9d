/*
 * A one-method callback whose result arrives untyped, as a plain Object.
 */
package unnamed;

/** Result of an asynchronous download-list call, delivered on the main thread. */
public interface ResultCallback {
    void onResult(Object result);
}

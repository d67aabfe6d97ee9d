/*
 * One method, onIndexChanged, receives the new index as an int.
 */
package unnamed;

/** Receives ProviderDelegate kind 15's selection changes. */
public interface IndexChangeCallback {
    void onIndexChanged(int index);
}

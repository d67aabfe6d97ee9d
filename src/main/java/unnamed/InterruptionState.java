/*
 * Declares three no-argument methods: one boolean query and two void actions.
 */
package unnamed;

/** Work that can be asked to stop: isInterrupted, cancel, onDetach. */
public interface InterruptionState {
    boolean isInterrupted();

    void cancel();

    void onDetach();
}

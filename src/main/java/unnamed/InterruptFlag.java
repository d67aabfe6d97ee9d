/*
 * Because the field is volatile, a write from one thread is visible to reads on other threads.
 */
package unnamed;

/** A flag another thread sets to ask running work to stop (ProviderDelegate.isInterrupted). */
public final class InterruptFlag {
    public volatile boolean interrupted;
}

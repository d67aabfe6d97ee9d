/*
 * Copy-on-write builder: build() marks the held message as handed out, and ensureMutable() swaps
 * in a copy before the next change.
 */
package unnamed;

/**
 * Builds a KeyEntry or KeyCollection in place. build() hands out message; the next ensureMutable
 * copies it first, so a built message never changes afterwards.
 */
public class MessageBuilder {
    public Object message;
    private boolean built;

    public MessageBuilder(Object message) {
        this.message = message;
    }

    /**
     * Callers must call this before each change. Example: build() returns A, then ensureMutable()
     * replaces message with a copy B, so changes to B leave A as it was.
     */
    public void ensureMutable() {
        if (built) {
            // Anything that is not a KeyCollection is cast to KeyEntry.
            message = message instanceof KeyCollection ? ((KeyCollection) message).copy() : ((KeyEntry) message).copy();
            built = false;
        }
    }

    public Object build() {
        built = true;
        return message;
    }
}

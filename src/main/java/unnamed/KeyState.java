package unnamed;

/** State of a key in a KeyCollection; only an ENABLED key can become the primary one. */
public enum KeyState {
    ENABLED
}

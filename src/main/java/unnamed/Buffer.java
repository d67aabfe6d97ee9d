package unnamed;

/**
 * The State that BufferFactory creates.
 */
public final class Buffer implements State {
}

package unnamed;

/**
 * What an OutputStreamBase creates or reads from.
 */
public interface State {
}

package unnamed;

/**
 * The player that a TimedSource reads from.
 */
public interface PlayerState extends State {
}

/*
 * getItem takes a position and returns an untyped Object, while getId takes no argument.
 */
package unnamed;

/** Gives the item at a position and its id. */
public interface GridItemProvider {
    Object getItem(int position);

    String getId();
}

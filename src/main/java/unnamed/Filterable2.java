package unnamed;

/**
 * A list that narrows itself to the items matching a text.
 */
public interface Filterable2 {
    void filter(String text);
}

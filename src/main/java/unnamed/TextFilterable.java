/*
 * Lists implement this so that TextChangeWatcher can narrow them as the search text changes.
 */
package unnamed;

/**
 * A list that narrows itself to the items matching a text.
 */
public interface TextFilterable {
    void filter(String text);
}

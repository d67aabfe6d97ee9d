/*
 * Pairs a label with the Runnable run when the entry is clicked; both are fixed at construction.
 */
package unnamed;

/** An entry of an action list: a label and what a click on it runs (ClickRouter 23). */
public final class ActionItem {
    public final String label;
    public final Runnable action;

    public ActionItem(String label, Runnable action) {
        this.label = label;
        this.action = action;
    }
}

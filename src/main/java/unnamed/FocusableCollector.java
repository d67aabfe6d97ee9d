/*
 * One method lets an implementer append its focus-taking views to a list the caller supplies.
 */
package unnamed;

import java.util.ArrayList;

/** Adds the views that can take focus to the given list (GlobalLayoutListener). */
public interface FocusableCollector {
    void collectFocusableViews(ArrayList views);
}

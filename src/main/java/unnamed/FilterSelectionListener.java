/*
 * Callback through which a chosen FilterItem is handed to its implementer.
 */
package unnamed;

import com.valvanor.player.GetterSetter.FilterItem;

public interface FilterSelectionListener {
    void onFilterSelected(FilterItem filter);
}

/*
 * A callback for a chosen season that receives both its list position and the season itself.
 */
package unnamed;

import com.valvanor.player.GetterSetter.SeasonGetterSetter;

/**
 * Told when a season chip of SeasonAdapter is chosen (OptionClickListener).
 */
public interface SeasonSelectionListener {
    void onSeasonSelected(int position, SeasonGetterSetter season);
}

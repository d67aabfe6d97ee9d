/*
 * Callback for a tap on an episode, given the episode and its index in the list currently shown,
 * which may be filtered.
 */
package unnamed;

import com.valvanor.player.GetterSetter.EpisodeGetterSetter;

/**
 * Told when an episode row of EpisodeAdapter is tapped; position indexes the adapter's shown items.
 */
public interface EpisodeClickListener {
    void onEpisodeClick(EpisodeGetterSetter episode, int position);
}

/*
 * Callback for a long press on an episode; the adapter consumes the press after calling it, so no
 * tap follows.
 */
package unnamed;

import com.valvanor.player.GetterSetter.EpisodeGetterSetter;

/**
 * Told when an episode row of EpisodeAdapter is long-pressed; position indexes the adapter's shown
 * items.
 */
public interface EpisodeLongClickListener {
    void onEpisodeLongClick(EpisodeGetterSetter episode, int position);
}

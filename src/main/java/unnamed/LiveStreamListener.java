/*
 * Callback that a channel row click reaches, carrying the stream with its list position, id and
 * name.
 */
package unnamed;

import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;

/** A channel row was clicked; detailsShown is true when the row was already the selected one. */
public interface LiveStreamListener {
    void playChannel(LiveStreamGetterSetter stream, int position, int streamId, String name, boolean detailsShown);
}

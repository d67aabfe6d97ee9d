/*
 * Callback through which a StreamDetailsGetterSetter object is passed to a listener.
 */
package unnamed;

import com.valvanor.player.GetterSetter.StreamDetailsGetterSetter;

public interface StreamDetailsListener {
    void onStreamDetails(StreamDetailsGetterSetter details);
}

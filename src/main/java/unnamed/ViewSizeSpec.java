/*
 * Declares the two members that implementers provide: a raw Iterator over their items, and a
 * key-event handler with a boolean result.
 */
package unnamed;

import android.view.KeyEvent;

import java.util.Iterator;

/** ProviderDelegate's list kind (iterator) and playback-fragment kinds (onKeyEvent). */
public interface ViewSizeSpec {
    Iterator iterator();

    boolean onKeyEvent(KeyEvent keyEvent);
}

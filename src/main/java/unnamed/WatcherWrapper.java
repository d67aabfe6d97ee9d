/*
 * Forwards each change of the search field's text to the activity's adapter as a filter string;
 * the before and after hooks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

import com.valvanor.player.Activities.EpisodeActivity;

/**
 * Search field watcher. Kind 1 (the only one): EpisodeActivity's episode search narrows the grid to
 * the episodes whose title contains the text.
 */
public final class WatcherWrapper implements TextWatcher {
    public final int kind;
    public final EpisodeActivity activity;

    public WatcherWrapper(int kind, EpisodeActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // A null adapter drops the change, and the change is not replayed when the adapter
        // appears.
        if (activity.adapter != null) activity.adapter.filter(s.toString());
    }

    @Override
    public void afterTextChanged(Editable s) {
    }
}

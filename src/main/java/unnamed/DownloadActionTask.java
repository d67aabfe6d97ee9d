/*
 * Carries a type code, a target, a position and a payload, and its two methods read them in
 * different ways. processSelection starts a named background thread running a DownloadTask over
 * the selected items, with the payload used as the Context: type 0 goes to the movies branch and
 * every other type to the series branch. load() asks the target's downloads to update the payload
 * item at the next position and returns null.
 */
package unnamed;

import android.content.Context;

import com.valvanor.player.Fragments.DownloadedMoviesFragment;
import com.valvanor.player.Fragments.DownloadedSeriesFragment;
import com.valvanor.player.GetterSetter.MovieStreamsGetterSetter;

import java.util.HashSet;

/**
 * The type selects the processSelection path. load() always treats the target as a DownloadHost
 * and the payload as a DownloadItem.
 */
public final class DownloadActionTask implements Callable {
    public final int type;
    public final Object target;
    public final int position;
    public final Object payload;

    /**
     * This constructor fixes type at 2, so processSelection on such an instance always takes the
     * series branch.
     */
    public DownloadActionTask(CategoryLockListener target, int position, MovieStreamsGetterSetter payload) {
        this.type = 2;
        this.target = target;
        this.position = position;
        this.payload = payload;
    }

    public DownloadActionTask(Object target, Object payload, int position, int type) {
        this.type = type;
        this.target = target;
        this.payload = payload;
        this.position = position;
    }

    public void processSelection(HashSet selection) {
        switch (this.type) {
            case 0:
                DownloadedMoviesFragment movies = (DownloadedMoviesFragment) this.target;
                (new Thread(new DownloadTask(movies, (Context) this.payload, selection, this.position, 0), "downloads-movies")).start();
                return;
            default:
                DownloadedSeriesFragment series = (DownloadedSeriesFragment) this.target;
                (new Thread(new DownloadTask(series, (Context) this.payload, selection, this.position, 2), "downloads-series")).start();
        }
    }

    @Override
    public Object load() {
        // The update gets the position plus one, so an item at position 3 is passed as 4.
        int next = this.position + 1;
        ((DownloadHost) this.target).downloads.update((DownloadItem) this.payload, next, false);
        return null;
    }
}

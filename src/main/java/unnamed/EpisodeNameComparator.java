/*
 * Sorts episodes by title without regard to case, negating the result for descending order; null
 * titles sort as empty strings, so they come first in A-Z and last in Z-A.
 */
package unnamed;

import com.valvanor.player.GetterSetter.EpisodeGetterSetter;

import java.util.Comparator;

/**
 * Orders episodes by title, ignoring case: mode 0 A-Z, mode 1 Z-A.
 */
public final class EpisodeNameComparator implements Comparator<Object> {
    public final int mode;

    public EpisodeNameComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object a, Object b) {
        String x = ((EpisodeGetterSetter) a).getTitle(), y = ((EpisodeGetterSetter) b).getTitle();
        // Any mode other than 1 sorts ascending.
        int result = (x == null ? "" : x).compareToIgnoreCase(y == null ? "" : y);
        return mode == 1 ? -result : result;
    }
}

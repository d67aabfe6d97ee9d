/*
 * Orders list items by a mode fixed at construction, which picks both the item type and the key.
 * compare casts both arguments to the type its mode expects, so a list must hold only that type or
 * a ClassCastException follows. Modes 10 and 11 share ascending, which tells seasons from live
 * channels by the first argument's type. Mode 12 turns the added text into numbers through number.
 */
package unnamed;

import com.valvanor.player.GetterSetter.EpisodeGetterSetter;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;
import com.valvanor.player.GetterSetter.SeasonGetterSetter;
import com.valvanor.player.GetterSetter.SeriesStreamsGetterSetter;

import java.util.Comparator;

/**
 * List orders chosen by mode. Live channels: 9 saved order (apiOrder), 10 A-Z, 11 Z-A, 12 newest
 * added first. Seasons (modes 10/11 too): by season number up or down. Series: 16 A-Z, 17 panel
 * number, 18 Z-A, 19 saved order. Episodes: 29 by episode id.
 */
public final class SortComparator implements Comparator<Object> {
    public final int mode;

    public SortComparator(int mode) {
        this.mode = mode;
    }

    /**
     * Descending orders swap the arguments, as in modes 11, 12 and 18, rather than negating a
     * result. Any mode without a case, not only 29, falls to the episode id order.
     */
    @Override
    public int compare(Object a, Object b) {
        switch (mode) {
            case 9:
                return Integer.compare(((LiveStreamGetterSetter) a).apiOrder, ((LiveStreamGetterSetter) b).apiOrder);
            case 10:
                return ascending(a, b);
            case 11:
                return ascending(b, a);
            case 12:
                return Long.compare(number(((LiveStreamGetterSetter) b).getAdded()), number(((LiveStreamGetterSetter) a).getAdded()));
            case 16:
                return ((SeriesStreamsGetterSetter) a).name.compareToIgnoreCase(((SeriesStreamsGetterSetter) b).name);
            case 17:
                return Integer.compare(((SeriesStreamsGetterSetter) a).num, ((SeriesStreamsGetterSetter) b).num);
            case 18:
                return ((SeriesStreamsGetterSetter) b).name.compareToIgnoreCase(((SeriesStreamsGetterSetter) a).name);
            case 19:
                return Integer.compare(((SeriesStreamsGetterSetter) a).apiOrder, ((SeriesStreamsGetterSetter) b).apiOrder);
            default:
                return Integer.compare(((EpisodeGetterSetter) a).getEpisodeID(), ((EpisodeGetterSetter) b).getEpisodeID());
        }
    }

    // Seasons by number, live channels by name.
    static int ascending(Object a, Object b) {
        if (a instanceof SeasonGetterSetter) {
            return Integer.compare(((SeasonGetterSetter) a).getSeason(), ((SeasonGetterSetter) b).getSeason());
        }
        return ((LiveStreamGetterSetter) a).getName().compareToIgnoreCase(((LiveStreamGetterSetter) b).getName());
    }

    // "added" is Unix seconds as text; anything else counts as oldest.
    static long number(String value) {
        // The value is trimmed first, so " 1200 " gives 1200. A null or non-numeric value gives 0,
        // which under mode 12 puts the item after every channel with a positive time.
        try {
            return Long.parseLong(value.trim());
        } catch (Exception e) {
            return 0L;
        }
    }
}

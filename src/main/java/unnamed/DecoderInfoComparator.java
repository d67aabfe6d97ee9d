/*
 * Sorts decoders, live streams or movies depending on the mode fixed at construction. The elements
 * must be of the type that mode casts to, or compare throws ClassCastException. Reversed orders
 * swap a and b rather than negating a result.
 */
package unnamed;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;
import com.valvanor.player.GetterSetter.MovieStreamsGetterSetter;
import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;

import java.util.Comparator;

/**
 * Orders chosen by mode. Decoders (MediaCodecInfo): 2 Exynos decoders last, 3 software first,
 * 16 hardware first, 17 Exynos decoders first. Guide channels: 13 A-Z, 14 Z-A, 15 saved order
 * (apiOrder). Movies: 22 A-Z, 23 Z-A, 24 panel number. Sorting is stable, so ties keep their order.
 */
public final class DecoderInfoComparator implements Comparator<Object> {
    public final int mode;

    public DecoderInfoComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object a, Object b) {
        switch (mode) {
            case 2:
                // Boolean.compare puts false first, so non-Exynos decoders sort before Exynos
                // ones; e.g. [exynos.h264, c2.android] becomes [c2.android, exynos.h264].
                return Boolean.compare(isExynos(a), isExynos(b));
            case 3:
                // Ascending getCodecPriority; mode 16 swaps the arguments to get the descending
                // order.
                return Integer.compare(ChannelLiveActivity.getCodecPriority((MediaCodecInfo) a), ChannelLiveActivity.getCodecPriority((MediaCodecInfo) b));
            case 16:
                return Integer.compare(ChannelLiveActivity.getCodecPriority((MediaCodecInfo) b), ChannelLiveActivity.getCodecPriority((MediaCodecInfo) a));
            case 17:
                return Boolean.compare(isExynos(b), isExynos(a));
            case 13:
                return ((LiveStreamGetterSetter) a).getName().compareToIgnoreCase(((LiveStreamGetterSetter) b).getName());
            case 14:
                return ((LiveStreamGetterSetter) b).getName().compareToIgnoreCase(((LiveStreamGetterSetter) a).getName());
            case 15:
                return Integer.compare(((LiveStreamGetterSetter) a).apiOrder, ((LiveStreamGetterSetter) b).apiOrder);
            case 22:
                return ((MovieStreamsGetterSetter) a).getName().compareToIgnoreCase(((MovieStreamsGetterSetter) b).getName());
            case 23:
                return ((MovieStreamsGetterSetter) b).getName().compareToIgnoreCase(((MovieStreamsGetterSetter) a).getName());
            default:
                // Mode 24 and any mode not listed compare movies by num, ascending.
                return Integer.compare(((MovieStreamsGetterSetter) a).num, ((MovieStreamsGetterSetter) b).num);
        }
    }

    static boolean isExynos(Object info) {
        String name = ((MediaCodecInfo) info).name;
        // The match ignores case, and a null name counts as not Exynos.
        return name != null && name.toLowerCase().contains("exynos");
    }
}

/*
 * Supplies decoder lists to the player, reordering the default selector's list according to the
 * mode given at construction. Modes 1 and 3 always sort a copy with a comparator built from a
 * fixed argument. Modes 0 and 2 sort a copy only for "video/avc", and only when some decoder name
 * contains the substring tested below. Any other mode returns MediaCodecUtil's list untouched, and
 * every call queries afresh, so only the mode carries over between calls.
 */
package unnamed;

import com.google.android.exoplayer2.mediacodec.MediaCodecInfo;
import com.google.android.exoplayer2.mediacodec.MediaCodecSelector;
import com.google.android.exoplayer2.mediacodec.MediaCodecUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class DecoderSortSelector implements MediaCodecSelector {

    /**
     * Chooses the branch in getDecoderInfos; values outside 0 to 3 fall to the default branch.
     */
    public final int sortMode;

    public DecoderSortSelector(int mode) {
        this.sortMode = mode;
    }

    @Override
    public List getDecoderInfos(String mimeType, boolean secure, boolean tunneling) throws MediaCodecUtil.DecoderQueryException {

        switch (sortMode) {
            case 0:
            {
                List codecInfoList = MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, secure, tunneling);
                // Sorting works on this copy, so the list the default selector returned is never
                // reordered.
                ArrayList result = new ArrayList<>(codecInfoList);

                // Reorder only when an Exynos AVC decoder is present
                if ("video/avc".equals(mimeType)) {
                    Iterator iterator = result.iterator();

                    while (iterator.hasNext()) {
                        String name = ((MediaCodecInfo) iterator.next()).name;
                        // A null name becomes an empty string, which never matches, so such
                        // entries cannot trigger the sort.
                        String lowercase = name == null ? "" : name.toLowerCase();
                        if (lowercase.contains("exynos")) {
                            // The whole list is sorted, not just the matching entry, and a single
                            // match is enough to trigger it.
                            Collections.sort(result, new DecoderInfoComparator(2));
                            // Leaving the loop right after sorting is required: sorting an
                            // ArrayList counts as a structural change, so advancing this iterator
                            // again would throw ConcurrentModificationException.
                            break;
                        }
                    }
                }

                return result;
            }

            case 1:
            {
                List codecInfoList = MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, secure, tunneling);
                ArrayList result = new ArrayList<>(codecInfoList);
                Collections.sort(result, new DecoderInfoComparator(3));
                return result;
            }

            case 2:
            {
                List codecInfoList = MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, secure, tunneling);
                ArrayList result = new ArrayList<>(codecInfoList);


                if ("video/avc".equals(mimeType)) {
                    Iterator iterator = result.iterator();

                    while (iterator.hasNext()) {
                        String name = ((MediaCodecInfo) iterator.next()).name;
                        String lowercase = name == null ? "" : name.toLowerCase();
                        if (lowercase.contains("exynos")) {
                            // Same test as mode 0, but the comparator is built with argument 17
                            // instead of 2.
                            Collections.sort(result, new DecoderInfoComparator(17));
                            break;
                        }
                    }
                }

                return result;
            }

            case 3:
            {
                List codecInfoList = MediaCodecSelector.DEFAULT.getDecoderInfos(mimeType, secure, tunneling);
                ArrayList result = new ArrayList<>(codecInfoList);
                Collections.sort(result, new DecoderInfoComparator(16));
                return result;
            }

            default:
                // No copy or sort here; the list comes straight from MediaCodecUtil.
                return MediaCodecUtil.getDecoderInfos(mimeType, secure, tunneling);
        }
    }
}

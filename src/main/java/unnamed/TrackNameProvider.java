/*
 * Adds the stream's track labels to the library's default track names for the player controls.
 */
package unnamed;

import android.content.res.Resources;

import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.ui.DefaultTrackNameProvider;

/**
 * Track names of the live player's controls: the library's names, with the track's own label in
 * front when the stream gives one.
 */
public final class TrackNameProvider implements com.google.android.exoplayer2.ui.TrackNameProvider {
    public final DefaultTrackNameProvider names;

    public TrackNameProvider(Resources resources) {
        names = new DefaultTrackNameProvider(resources);
    }

    @Override
    public String getTrackName(Format format) {
        String name = names.getTrackName(format);
        // The label goes in front only when it is non-empty and not already in the name, e.g.
        // label "Commentary" and name "English, Stereo" give "Commentary - English, Stereo".
        if (format.label != null && !format.label.isEmpty() && !name.contains(format.label)) {
            return format.label + " - " + name;
        }
        return name;
    }
}

/*
 * Feeds a pager in the track selection dialog with one page for each entry of the dialog's
 * trackTypes. Each page is titled by its track type and gets the fragment at the same index of the
 * dialog's fragments.
 */
package unnamed;

import android.content.res.Resources;

import androidx.fragment.app.Fragment;

import com.valvanor.player.track_selection_dialog.TrackSelectionDialog;
import com.google.android.exoplayer2.C;
import com.jazzi.tv.R;

public final class TrackPagerAdapter extends androidx.fragment.app.FragmentPagerAdapter {
    public final TrackSelectionDialog dialog;
    public TrackPagerAdapter(TrackSelectionDialog dialog, androidx.fragment.app.FragmentManager fragmentManager) {
        // Only the fragment of the page on screen is resumed; the others go no further than
        // started.
        super(fragmentManager, BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);

        this.dialog = dialog;
    }


    @Override
    public final int getCount() {
        // One tab per track type, with its fragment.
        return this.dialog.trackTypes.size();
    }

    @Override
    public final String getPageTitle(int position) {
        Resources resources = dialog.getResources();
        int trackType = dialog.trackTypes.get(position);
        if (trackType == C.TRACK_TYPE_AUDIO) {
            return resources.getString(R.string.exo_track_selection_title_audio);
        } else if (trackType == C.TRACK_TYPE_VIDEO) {
            return resources.getString(R.string.exo_track_selection_title_video);
        } else if (trackType == C.TRACK_TYPE_TEXT) {
            return resources.getString(R.string.exo_track_selection_title_text);
        } else {
            // Track types other than audio, video and text have no title and throw.
            throw new IllegalArgumentException();
        }
    }

    @Override
    public final Fragment getItem(int position) {
        // The lookup is by index, not by key, so fragments must keep its entries in the same order
        // as trackTypes.
        return this.dialog.fragments.valueAt(position);
    }
}

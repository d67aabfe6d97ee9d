/*
 * Handles the tab bar and the close button of the genre/actor dialog, chosen by kind. Each tab
 * starts the other screen and then finishes this one, so screens do not pile up. Every other kind
 * dismisses filterDialog, so that dialog must already exist.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.Activities.SeriesCategoryActivity;

/**
 * Series screen: 0 the Live tab, 1 the Movies tab (each replaces this screen), 2 closes the
 * genre/actor dialog.
 */
public final class SeriesTabClickListener implements View.OnClickListener {
    public final SeriesCategoryActivity activity;
    public final int kind;

    public SeriesTabClickListener(SeriesCategoryActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.startActivity(new Intent(activity, ChannelLiveActivity.class));
                // Finishing after starting keeps the back stack from building up a new entry for
                // each tab switch.
                activity.finish();
                break;
            case 1:
                activity.startActivity(new Intent(activity, MovieStreamActivity.class));
                activity.finish();
                break;
            default:
                // Reached for any kind other than 0 or 1.
                activity.filterDialog.dismiss();
        }
    }
}

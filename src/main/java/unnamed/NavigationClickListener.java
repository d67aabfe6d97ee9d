/*
 * Three buttons share this listener type, and the kind passed in at construction decides what a
 * click does. The tab branches start the other section first and then finish this activity, so the
 * movie screen does not stay behind it.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.Activities.SeriesCategoryActivity;

/**
 * Movie screen: 0 the Live tab, 1 the Series tab (each replaces this screen), 2 closes the
 * filter dialog.
 */
public final class NavigationClickListener implements View.OnClickListener {
    public final MovieStreamActivity activity;
    public final int kind;

    public NavigationClickListener(MovieStreamActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        switch (kind) {
            case 0:
                activity.startActivity(new Intent(activity, ChannelLiveActivity.class));
                activity.finish();
                break;
            case 1:
                activity.startActivity(new Intent(activity, SeriesCategoryActivity.class));
                activity.finish();
                break;
            // Any kind other than 0 or 1 ends up here.
            default:
                activity.filterDialog.dismiss();
        }
    }
}

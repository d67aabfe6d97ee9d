/*
 * Parses the reply with SimpleTableResponseListener.parseRows, keeping only archived programmes
 * and tagging every row with this channel's streamId, then shows the rows through showRows, which
 * SimpleDataErrorListener also calls.
 */
package unnamed;

import android.view.View;

import com.android.volley.Response;
import com.valvanor.player.Activities.CatchUpActivity;

import java.util.ArrayList;

/** get_simple_data_table reply on catch-up: the channel's archived programmes go to showCatchUpDays. */
public final class SimpleDataSuccessListener implements Response.Listener<String> {
    public final CatchUpActivity activity;
    public final int streamId;

    public SimpleDataSuccessListener(CatchUpActivity activity, int streamId) {
        this.activity = activity;
        this.streamId = streamId;
    }

    @Override
    public void onResponse(String response) {
        showRows(activity, SimpleTableResponseListener.parseRows(activity, response, streamId, true));
    }

    public static void showRows(CatchUpActivity activity, ArrayList rows) {
        // The loader hides first; an empty list shows the empty state, otherwise the no-record
        // text is hidden, and showCatchUpDays gets the list either way.
        activity.loader.setVisibility(View.GONE);
        if (rows.isEmpty()) RecyclerViewHelper.showEmpty(activity.detailsRecycler, activity.noRecordText);
        else activity.noRecordText.setVisibility(View.GONE);
        activity.showCatchUpDays(rows);
    }
}

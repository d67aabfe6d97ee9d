/*
 * Parses a JSON listing reply into StreamDetailsGetterSetter rows and hands them to the TV guide
 * activity. onResponse calls parseRows with stream id 0 and no archive filter, while the catch-up
 * listeners call it with their channel and the filter on. SimpleTableErrorListener also calls
 * showRows, with an empty list, so the loader hides after both success and failure.
 */
package unnamed;

import android.content.Context;
import android.util.Base64;
import android.view.View;

import com.android.volley.Response;
import com.valvanor.player.Activities.EpgCategoryActivity;
import com.valvanor.player.GetterSetter.StreamDetailsGetterSetter;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;

/** get_simple_data_table reply on the TV guide: every listed programme goes to showDateChips. */
public final class SimpleTableResponseListener implements Response.Listener<String> {
    public final EpgCategoryActivity activity;

    public SimpleTableResponseListener(EpgCategoryActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(String response) {
        // Every row gets stream id 0, and archive filtering is off.
        ArrayList rows = parseRows(activity, response, 0, false);
        showRows(activity, rows);
    }

    /** Shows the rows (or the empty state) like the XMLTV-cache path of the guide does. */
    public static void showRows(EpgCategoryActivity activity, ArrayList rows) {
        activity.loader.setVisibility(View.GONE);
        if (rows.isEmpty()) RecyclerViewHelper.showEmpty(activity.epgRecycler, activity.noRecordText);
        else activity.noRecordText.setVisibility(View.GONE);
        activity.showDateChips(rows);
        // On TV only, focus goes back to the list item that was last focused, if any;
        // focusable-in-touch-mode is set first, because requestFocus fails in touch mode
        // otherwise.
        if (AppState.isTv && LiveStreamAdapter.focusedView != null) {
            LiveStreamAdapter.focusedView.setFocusableInTouchMode(true);
            LiveStreamAdapter.focusedView.requestFocus();
        }
    }

    /**
     * Rows of an {"epg_listings": [...]} reply in server order. Titles and descriptions are
     * Base64; start_timestamp/stop_timestamp are epoch seconds. Day and time labels use the
     * account's time zone; the timeshift start is the server's own "start" text reformatted to
     * "yyyy-MM-dd:HH-mm", so it stays in the server's zone. archivedOnly keeps the rows with
     * has_archive 1 (when the field is missing: the programmes already over). Unreadable input
     * gives the rows read so far.
     */
    public static ArrayList parseRows(Context context, String json, int streamId, boolean archivedOnly) {
        ArrayList rows = new ArrayList();
        try {
            JSONArray listings = new JSONObject(json).getJSONArray("epg_listings");
            TimeZone tz = AccountPrefs.getTimeZone(context);
            // Day and time labels use the default locale; only the two formats for server text are
            // fixed to Locale.US.
            SimpleDateFormat dayFormat = new SimpleDateFormat("MMM dd");
            dayFormat.setTimeZone(tz);
            SimpleDateFormat timeFormat = new SimpleDateFormat(AppState.getTimeFormat(context));
            timeFormat.setTimeZone(tz);
            SimpleDateFormat serverTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            SimpleDateFormat shiftFormat = new SimpleDateFormat("yyyy-MM-dd:HH-mm", Locale.US);
            // Parsing and formatting both in UTC means no zone shift: a server time of 20:30:00
            // comes out as 20-30, after the date and a colon.
            serverTime.setTimeZone(TimeZone.getTimeZone("UTC"));
            shiftFormat.setTimeZone(TimeZone.getTimeZone("UTC"));
            // Taken once, so every row is judged against the same instant.
            long now = System.currentTimeMillis();
            for (int i = 0; i < listings.length(); i++) {
                JSONObject o = listings.getJSONObject(i);
                // Seconds times 1000 gives milliseconds; a missing timestamp becomes 0, the epoch,
                // and a non-numeric one throws and ends the list.
                Date start = new Date(Long.parseLong(o.optString("start_timestamp", "0")) * 1000L);
                Date stop = new Date(Long.parseLong(o.optString("stop_timestamp", "0")) * 1000L);
                // Without has_archive, the default is 1 only when the programme has stopped by
                // now, so a running or future programme without the field is skipped.
                if (archivedOnly && o.optInt("has_archive", stop.getTime() <= now ? 1 : 0) != 1) continue;
                // The server's now_playing wins; otherwise a row is on air only when start < now <
                // stop, strictly, so it is not on air at its exact start.
                boolean onNow = o.has("now_playing") ? o.optInt("now_playing") == 1 : now > start.getTime() && now < stop.getTime();
                // Uses the server's start text when present; otherwise the start timestamp is
                // formatted in UTC.
                String shiftStart = shiftFormat.format(o.has("start") ? serverTime.parse(o.getString("start")) : start);
                // The time label joins start and stop as "start - stop", and the on-air flag is
                // passed as the text "1" or "0".
                rows.add(new StreamDetailsGetterSetter(streamId, decode(o.optString("title")), decode(o.optString("description")),
                        dayFormat.format(start), timeFormat.format(start) + " - " + timeFormat.format(stop),
                        onNow ? "1" : "0", EpgCategoryActivity.durationMinutes(start, stop), shiftStart));
            }
        } catch (Exception e) {
            // Any failure, whether bad JSON, bad Base64 or a bad number, ends parsing here and
            // keeps the rows already added.
            ErrorLogger.log(e, new StringBuilder("Simple data table: "), "SimpleTableResponseListener");
        }
        return rows;
    }

    public static String decode(String base64) {
        // Input that is not valid Base64 throws IllegalArgumentException, which parseRows catches.
        return new String(Base64.decode(base64, Base64.DEFAULT), StandardCharsets.UTF_8);
    }
}

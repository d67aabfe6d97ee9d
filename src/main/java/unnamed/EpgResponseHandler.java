/*
 * Handles a short-EPG reply for the live channel screen. Each listing with both timestamps has its
 * Base64 title decoded and is appended to the activity's shortEpgList. The list is then scanned
 * for the entry airing now, which fills the now label, its time range and the progress bar, and
 * the entry after it fills the next label. An empty list or an unreadable reply resets the labels
 * and the bar to placeholders and zero, and a null or empty reply leaves the screen as it was.
 */
package unnamed;

import android.util.Base64;
import android.util.Log;

import com.android.volley.Response;
import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.GetterSetter.ShortEPGGetterSetter;
import com.jazzi.tv.R;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Parses a response holding "epg_listings" into shortEpgList, then sets the now/next labels,
 * times and progress bar.
 */
public final class EpgResponseHandler implements Response.Listener {
    public final ChannelLiveActivity activity;

    public EpgResponseHandler(ChannelLiveActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onResponse(Object obj) {
        String res = (String) obj;
        ChannelLiveActivity act = this.activity;
        // A null or empty reply skips all work, so labels and the progress bar keep whatever they
        // showed before.
        if (res != null && !res.isEmpty()) {
            try {
                JSONArray listings = new JSONObject(res).getJSONArray("epg_listings");
                int count = listings.length();
                if (count > 0) {
                    for (int index = 0; index < listings.length(); index++) {
                        JSONObject json = listings.getJSONObject(index);
                        String title = json.optString("title");
                        String start = json.optString("start_timestamp");
                        String stop = json.optString("stop_timestamp");
                        // A listing without a start or stop cannot be placed in time and is skipped.
                        if (start.isEmpty() || stop.isEmpty()) continue;
                        // The title is Base64-decoded with default flags and the bytes are read as
                        // UTF-8.
                        byte[] decoded = Base64.decode(title, Base64.DEFAULT);
                        String text = new String(decoded, "UTF-8");
                        // Entries are appended to the activity's list, and this method never
                        // clears it, so the list holds whatever it held before plus these entries.
                        act.shortEpgList.add(new ShortEPGGetterSetter(text, start, stop));
                    }
                }
                // This size check covers both a reply with no listings and one where every listing
                // lacked a timestamp.
                if (act.shortEpgList.size() <= 0) {
                    act.epgNowProgramText.setText(act.getString(R.string.player_epg_now_no_program));
                    act.epgNextProgramText.setText(act.getString(R.string.player_epg_next_no_program));
                    act.epgNowDateText.setText("");
                    act.epgNextDateText.setText("");
                    act.customProgressBar.setDuration(0);
                    act.customProgressBar.setPosition(0);
                } else {
                    // The previous channel's labels are cleared first, so a channel without a
                    // current or next entry shows the placeholders.
                    act.epgNowProgramText.setText(act.getString(R.string.player_epg_now_no_program));
                    act.epgNextProgramText.setText(act.getString(R.string.player_epg_next_no_program));
                    act.epgNowDateText.setText("");
                    act.epgNextDateText.setText("");
                    // Every entry is tested, so if more than one covers the current time, the
                    // values of the last match stay on screen.
                    for (int position = 0; position < act.shortEpgList.size(); position++) {
                        // Both timestamps are parsed as longs and formatted through formatDateTime
                        // before the comparison. A non-numeric timestamp raises
                        // NumberFormatException, which the catch at the end does not cover.
                        if (ChannelLiveActivity.isNowBetween(act, ChannelLiveActivity.formatDateTime(act, Long.parseLong(((ShortEPGGetterSetter) act.shortEpgList.get(position)).getStart_timestamp())), ChannelLiveActivity.formatDateTime(act, Long.parseLong(((ShortEPGGetterSetter) act.shortEpgList.get(position)).getStop_timestamp())))) {
                            act.epgNowProgramText.setText(act.getString(R.string.player_epg_now, ((ShortEPGGetterSetter) act.shortEpgList.get(position)).getText()));
                            long duration = 0;
                            try {
                                String stopText = ChannelLiveActivity.formatDateTime(act, Long.parseLong(((ShortEPGGetterSetter) act.shortEpgList.get(position)).getStop_timestamp()));
                                String startText = ChannelLiveActivity.formatDateTime(act, Long.parseLong(((ShortEPGGetterSetter) act.shortEpgList.get(position)).getStart_timestamp()));
                                // The duration is the gap in whole minutes between the formatted
                                // stop and start. For example, 20:00 to 21:30 is 5,400,000 ms,
                                // divided by 1000 and then by 60 to give 90.
                                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                Date end = format.parse(stopText);
                                Date begin = format.parse(startText);
                                duration = Math.abs(end.getTime() - begin.getTime()) / 1000 / 60;
                            } catch (Exception ex) {
                                // If either string fails to parse, the duration stays 0.
                                Log.e("DIDNTWORK", "exception " + ex);
                            }

                            // Elapsed minutes run from the start to the current time, formatted
                            // the same way, in the account's time zone as the start is. Math.abs
                            // keeps the value non-negative.
                            long elapsed = 0;
                            try {
                                long cur = System.currentTimeMillis();
                                DateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                formatter.setTimeZone(AccountPrefs.getTimeZone(act));
                                Calendar calendar = Calendar.getInstance();
                                calendar.setTimeInMillis(cur);
                                String nowText = formatter.format(calendar.getTime());
                                String startText = ChannelLiveActivity.formatDateTime(act, Long.parseLong(((ShortEPGGetterSetter) act.shortEpgList.get(position)).getStart_timestamp()));
                                DateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                                Date now = format.parse(nowText);
                                Date begin = format.parse(startText);
                                elapsed = Math.abs(now.getTime() - begin.getTime()) / 1000 / 60;
                            } catch (Exception ex) {
                                Log.e("DIDNTWORK", "exception " + ex);
                            }
                            // Both values are minutes scaled by 1000, so a 90-minute programme at
                            // 30 minutes in gives a duration of 90000 and a position of 30000.
                            act.customProgressBar.setDuration(duration * 1000);
                            act.customProgressBar.setPosition(elapsed * 1000);
                            act.epgNowDateText.setText(ChannelLiveActivity.formatEpgTime(act, Long.parseLong(((ShortEPGGetterSetter) act.shortEpgList.get(position)).getStart_timestamp())) + "-" + ChannelLiveActivity.formatEpgTime(act, Long.parseLong(((ShortEPGGetterSetter) act.shortEpgList.get(position)).getStop_timestamp())));
                            // The next slot is only filled when a later entry exists; otherwise
                            // the placeholder stays.
                            if (position != act.shortEpgList.size() - 1 && act.shortEpgList.size() > 0) {
                                int next = position + 1;
                                act.epgNextProgramText.setText(act.getString(R.string.player_epg_next, ((ShortEPGGetterSetter) act.shortEpgList.get(next)).getText()));
                                act.epgNextDateText.setText(ChannelLiveActivity.formatEpgTime(act, Long.parseLong(((ShortEPGGetterSetter) act.shortEpgList.get(next)).getStart_timestamp())) + "-" + ChannelLiveActivity.formatEpgTime(act, Long.parseLong(((ShortEPGGetterSetter) act.shortEpgList.get(next)).getStop_timestamp())));
                            }
                        }
                    }
                }
            } catch (JSONException | UnsupportedEncodingException e) {
                // An unreadable reply shows the placeholders, not the previous channel's programmes.
                Log.e("EpgResponseHandler", "unreadable short EPG reply", e);
                act.epgNowProgramText.setText(act.getString(R.string.player_epg_now_no_program));
                act.epgNextProgramText.setText(act.getString(R.string.player_epg_next_no_program));
                act.epgNowDateText.setText("");
                act.epgNextDateText.setText("");
                act.customProgressBar.setDuration(0);
                act.customProgressBar.setPosition(0);
            }
        }
    }
}

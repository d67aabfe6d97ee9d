/*
 * Runs on a worker thread, parsing one downloaded reply (chosen by key) into AppState.allData and
 * marking the load in LPTV_PREF. Whether parsing works or fails, it then posts downloadNext on the
 * UI thread with index + 1, so the splash screen's chain moves on through remaining until onDone.
 * A failure is posted to onInvalidResponse first, so the report runs before the next download
 * starts.
 */
package unnamed;

import android.content.Context;
import android.util.Log;
import android.util.Xml;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.Activities.SeriesCategoryActivity;
import com.valvanor.player.Activities.SplashActivity;
import com.valvanor.player.GetterSetter.LiveCategoryGetterSetter;
import com.valvanor.player.GetterSetter.LiveEpg;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;

import org.xmlpull.v1.XmlPullParser;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Parses one downloaded body into the content store off the UI thread, then starts the next
 * download on the UI thread. A body that does not parse is reported and skipped.
 */
public final class CategoryProcessTask implements Runnable {
    public final SplashActivity activity;
    public final String key;
    public final String raw;
    /**
     * The downloads still to fetch; index is this reply's place in that list.
     */
    public final List remaining;
    public final int index;
    public final Runnable onDone;

    public CategoryProcessTask(SplashActivity activity, String key, String raw, List remaining, int index, Runnable onDone) {
        this.activity = activity;
        this.key = key;
        this.raw = raw;
        this.remaining = remaining;
        this.index = index;
        this.onDone = onDone;
    }

    @Override
    public void run() {
        try {
            // A key not listed parses nothing and sets no flag, but the chain still advances.
            switch (key) {
                case "liveStreams":
                    ArrayList<LiveStreamGetterSetter> channels = ChannelLiveActivity.parseLiveStreams(null, raw);
                    AppState.allData.setLiveStreams(channels);
                    // Each category's badge shows its number of channels, ALL the total.
                    for (LiveCategoryGetterSetter category : AppState.allData.getLiveCategoryGetterSetters(activity)) {
                        for (LiveStreamGetterSetter channel : channels) {
                            // Adds onto each category's existing count. Example: channels in
                            // categories 3, 3 and 8 add 2 to category 3 and 1 to category 8. Every
                            // channel is visited once per category.
                            category.count += channel.getCategory_id() == category.getCategory_id() ? 1 : 0;
                        }
                    }
                    // The channel total is stored as text, and the loaded flag is set only after
                    // the streams and counts are in place.
                    activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString("channelsCount", String.valueOf(channels.size()))
                            .putBoolean("isLiveAllLoaded", true).apply();
                    break;
                case "movieStreams":
                    ArrayList movies = MovieStreamActivity.parseMovieStreams(null, raw);
                    AppState.allData.setMovieStreams(movies);
                    // The movie grid reads the whole catalogue from its database.
                    MovieDatabase.getInstance(activity).saveAll(movies);
                    // Set only after both the in-memory list and the database were written.
                    activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean("isMoviesAllLoaded", true).apply();
                    break;
                case "seriesStreams":
                    AppState.allData.setSeriesStreams(SeriesCategoryActivity.parseSeriesStreams(null, raw));
                    activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putBoolean("isSeriesAllLoaded", true).apply();
                    break;
                case "liveEpg":
                    AppState.allData.setLiveEpg(parseXmltv(raw));
                    break;
            }
        } catch (Exception e) {
            // Any parse or storage error lands here. Data stored before the throw stays, but the
            // loaded flag for key is not set.
            Log.e("SplashActivity", "Error processing " + key, e);
            activity.runOnUiThread(() -> activity.onInvalidResponse(key, raw, activity.getDisplayName(key)));
        }
        // Runs after the try and after the catch alike, so one bad reply never stops the remaining
        // downloads.
        activity.runOnUiThread(() -> activity.downloadNext(remaining, index + 1, onDone));
    }

    /** XMLTV programmes grouped by their channel id. */
    public static HashMap<String, List<LiveEpg>> parseXmltv(String xml) throws Exception {
        HashMap<String, List<LiveEpg>> byChannel = new HashMap<>();
        XmlPullParser parser = Xml.newPullParser();
        parser.setInput(new StringReader(xml));
        // channel is non-null only inside a programme. text keeps the latest text event and is
        // read when a title or desc element ends.
        String channel = null, start = null, stop = null, title = "", desc = "", text = "";
        for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG && "programme".equals(parser.getName())) {
                // A programme without a channel attribute leaves channel null, and its title, desc
                // and end tags are then ignored.
                channel = parser.getAttributeValue(null, "channel");
                start = parser.getAttributeValue(null, "start");
                stop = parser.getAttributeValue(null, "stop");
                // Reset per programme, so a missing title or desc reads as empty rather than as
                // the previous programme's.
                title = "";
                desc = "";
            } else if (event == XmlPullParser.TEXT) {
                text = parser.getText();
            } else if (event == XmlPullParser.END_TAG && channel != null) {
                if ("title".equals(parser.getName())) {
                    title = text.trim();
                } else if ("desc".equals(parser.getName())) {
                    desc = text.trim();
                } else if ("programme".equals(parser.getName())) {
                    List<LiveEpg> programmes = byChannel.get(channel);
                    if (programmes == null) {
                        programmes = new ArrayList<>();
                        byChannel.put(channel, programmes);
                    }
                    // Example: a programme with channel "a", start "s1", stop "s2" and title "
                    // News " adds LiveEpg("a", "News", "", "s1", "s2") to the list under "a".
                    programmes.add(new LiveEpg(channel, title, desc, start, stop));
                    // Clearing channel ends the programme, so title or desc tags outside any
                    // programme are ignored.
                    channel = null;
                }
            }
        }
        // Parser errors propagate to run, and setLiveEpg is then never called, so no partial guide
        // is stored.
        return byChannel;
    }
}

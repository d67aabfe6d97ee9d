/*
 * Small static helpers used across the app: joining strings, reading an EditText, setting a Volley
 * retry policy, finishing a download configuration, logging errors and parsing a player engine
 * name.
 */
package unnamed;

import android.util.Log;
import android.widget.EditText;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.valvanor.player.fetch.fetch2.FetchConfiguration;

/** Small static helpers: string building, logging, retry policies, the download configuration. */
public final class ErrorLogger {
    /** The player engines of the player_engine_prefs entries. */
    public enum PlayerEngine { EXO, VLC }

    public static String concat(String a, String b, String c) {
        return a + b + c;
    }

    public static void append(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a).append(b).append(c).append(d);
    }

    /** Appends both and returns the whole text. */
    public static String appendAll(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String getTextOf(EditText editText) {
        return editText.getText().toString();
    }

    public static void setRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier, Request<?> request) {
        // Volley multiplies the timeout by 1 + backoffMultiplier on each retry; for example 5000,
        // 1, 1f waits 5000 ms, then 10000 ms on the single retry.
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, backoffMultiplier));
    }

    /** Sets the progress-report interval of the download client, then builds the configuration. */
    public static FetchConfiguration buildConfiguration(FetchConfiguration.Builder builder, long intervalMs) {
        return builder.setProgressReportingInterval(intervalMs).build();
    }

    /** Logs the exception's message after the prefix. */
    public static void log(Exception e, StringBuilder prefix, String tag) {
        // Appends to the caller's builder, so the builder keeps the message afterwards; a null
        // message is appended as "null".
        Log.e(tag, prefix.append(e.getMessage()).toString(), e);
    }

    /** Throws IllegalArgumentException for an unknown name. */
    public static PlayerEngine parsePlayerEngine(String name) {
        // The match is case-sensitive: only "EXO" and "VLC" parse, so "exo" throws; null throws
        // NullPointerException.
        return PlayerEngine.valueOf(name);
    }
}

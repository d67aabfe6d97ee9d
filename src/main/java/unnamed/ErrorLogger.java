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

    public static String join(String a, String b, String c) {
        return concat(a, b, c);
    }

    public static void append(StringBuilder sb, String a, String b, String c, String d) {
        sb.append(a).append(b).append(c).append(d);
    }

    public static void appendUrl(StringBuilder sb, String a, String b, String c, String d) {
        append(sb, a, b, c, d);
    }

    public static void appendAll(StringBuilder sb, String a, String b, String c, String d) {
        append(sb, a, b, c, d);
    }

    /** Appends both and returns the whole text. */
    public static String appendAll(StringBuilder sb, String a, String b) {
        return sb.append(a).append(b).toString();
    }

    public static String getTextOf(EditText editText) {
        return editText.getText().toString();
    }

    public static String readText(EditText editText) {
        return getTextOf(editText);
    }

    public static String textOf(EditText editText) {
        return getTextOf(editText);
    }

    public static void setRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier, Request<?> request) {
        request.setRetryPolicy(new DefaultRetryPolicy(timeoutMs, maxRetries, backoffMultiplier));
    }

    public static void applyRetryPolicy(int timeoutMs, int maxRetries, float backoffMultiplier, Request<?> request) {
        setRetryPolicy(timeoutMs, maxRetries, backoffMultiplier, request);
    }

    /** Sets the progress-report interval of the download client, then builds the configuration. */
    public static FetchConfiguration buildConfiguration(FetchConfiguration.Builder builder, long intervalMs) {
        return builder.setProgressReportingInterval(intervalMs).build();
    }

    public static FetchConfiguration applyTimeout(FetchConfiguration.Builder builder, long intervalMs) {
        return buildConfiguration(builder, intervalMs);
    }

    public static FetchConfiguration buildConfig(FetchConfiguration.Builder builder, long intervalMs) {
        return buildConfiguration(builder, intervalMs);
    }

    public static FetchConfiguration buildFetchConfiguration(FetchConfiguration.Builder builder, long intervalMs) {
        return buildConfiguration(builder, intervalMs);
    }

    public static FetchConfiguration buildWithTimeout(FetchConfiguration.Builder builder, long intervalMs) {
        return buildConfiguration(builder, intervalMs);
    }

    public static FetchConfiguration withTimeout(FetchConfiguration.Builder builder, long intervalMs) {
        return buildConfiguration(builder, intervalMs);
    }

    /** Logs the exception's message after the prefix. */
    public static void log(Exception e, StringBuilder prefix, String tag) {
        Log.e(tag, prefix.append(e.getMessage()).toString(), e);
    }

    public static void logError(Exception e, StringBuilder prefix, String tag) {
        log(e, prefix, tag);
    }

    public static void logException(Exception e, StringBuilder prefix, String tag) {
        log(e, prefix, tag);
    }

    /** Throws IllegalArgumentException for an unknown name. */
    public static PlayerEngine parsePlayerEngine(String name) {
        return PlayerEngine.valueOf(name);
    }
}

/*
 * Overrides only the retry delay; the rest of the load error handling is the default policy's.
 */
package unnamed;

import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.upstream.HttpDataSource;

/**
 * Load retries of the live player: an HTTP error status (e.g. 403, 404) fails at once so the
 * screen's own retry with another user agent can run; other errors retry after 1 s, 2 s, ... up
 * to 5 s.
 */
public final class LoadErrorPolicy extends DefaultLoadErrorHandlingPolicy {
    @Override
    public long getRetryDelayMsFor(LoadErrorInfo info) {
        if (info.exception instanceof HttpDataSource.InvalidResponseCodeException) {
            return C.TIME_UNSET;
        }
        // Example: the third error waits 3000 ms; from the fifth on, the wait stays at 5000 ms.
        return Math.min(info.errorCount * 1000L, 5000L);
    }
}

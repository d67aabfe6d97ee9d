/*
 * Wraps each data source the upstream factory makes so the live player's reads are counted.
 * ExoPlayer receives CountingDataSource instances that pass every call straight to the wrapped
 * source. Only read also adds the bytes it got to the activity's loadingBytes.
 */
package unnamed;

import android.net.Uri;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DataSpec;
import com.google.android.exoplayer2.upstream.TransferListener;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * The live player's data sources: the upstream factory's sources, with every byte read counted
 * into the activity's loadingBytes (the loading overlay's speed).
 */
public final class DataSourceFactory implements DataSource.Factory {
    public final ChannelLiveActivity activity;
    public final DataSource.Factory upstream;

    public DataSourceFactory(ChannelLiveActivity activity, DataSource.Factory upstream) {
        this.activity = activity;
        this.upstream = upstream;
    }

    @Override
    public DataSource createDataSource() {
        return new CountingDataSource(upstream.createDataSource(), activity);
    }

    /**
     * Forwards every DataSource call unchanged; read is the only method with a side effect.
     */
    static final class CountingDataSource implements DataSource {
        final DataSource source;
        final ChannelLiveActivity activity;

        CountingDataSource(DataSource source, ChannelLiveActivity activity) {
            this.source = source;
            this.activity = activity;
        }

        @Override
        public void addTransferListener(TransferListener listener) {
            source.addTransferListener(listener);
        }

        @Override
        public long open(DataSpec dataSpec) throws IOException {
            return source.open(dataSpec);
        }

        @Override
        public int read(byte[] buffer, int offset, int length) throws IOException {
            int read = source.read(buffer, offset, length);
            // read returns a negative value at end of input and 0 when nothing was read, so only
            // positive counts are added. E.g. reads of 4096, 4096 and then the end marker add
            // 8192.
            if (read > 0) {
                activity.loadingBytes += read;
            }
            return read;
        }

        @Override
        public Uri getUri() {
            return source.getUri();
        }

        @Override
        public Map<String, List<String>> getResponseHeaders() {
            return source.getResponseHeaders();
        }

        @Override
        public void close() throws IOException {
            source.close();
        }
    }
}

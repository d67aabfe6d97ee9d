/*
 * Declares the outbound side of a framed, multiplexed connection: a connection preface, settings,
 * headers and data on numbered streams, pings, window updates, stream resets and go-away. It also
 * covers flushing, a maximum data length, and applying settings. Being Closeable, it is released
 * through close().
 */
package unnamed;

import java.io.Closeable;
import java.io.IOException;
import java.util.ArrayList;

public interface FrameSink extends Closeable {
    void writeHeaders(boolean outFinished, boolean inFinished, int streamId, ArrayList headerBlock) throws IOException;

    void writeSettings(FrameSettings settings) throws IOException;

    void goAway(int lastGoodStreamId, FrameErrorCode errorCode, byte[] debugData);

    void applySettings(FrameSettings settings) throws IOException;

    void connectionPreface() throws IOException;

    void data(boolean outFinished, int streamId, FrameBuffer source, int byteCount) throws IOException;

    void ping(int payload1, int payload2) throws IOException;

    void flush();

    int maxDataLength();

    void windowUpdate(int streamId, long windowSizeIncrement) throws IOException;

    void rstStream(int streamId, FrameErrorCode errorCode);
}

/*
 * Wraps an InputStream in a Body whose source() returns the Body itself, so
 * body.source().inputStream() yields the constructor's stream unchanged. Nothing here reads or
 * closes that stream.
 */
package unnamed;

import java.io.InputStream;

/** A received HTTP reply; body.source().inputStream() reads its body (ProviderDelegate.loadImageInto). */
public final class HttpResponse {
    public final Body body;

    public HttpResponse(InputStream stream) {
        this.body = new Body(stream);
    }

    public static final class Body {
        private final InputStream stream;

        Body(InputStream stream) {
            this.stream = stream;
        }

        public Body source() {
            return this;
        }

        public InputStream inputStream() {
            return stream;
        }
    }
}

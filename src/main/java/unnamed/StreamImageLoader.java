/*
 * Holds one stream until into decodes it onto a view, on the calling thread; the stream is not
 * closed here.
 */
package unnamed;

import android.graphics.BitmapFactory;
import android.widget.ImageView;

import java.io.InputStream;

/** Decodes an image from a stream and shows it in a view. */
public final class StreamImageLoader {
    private final InputStream stream;

    public StreamImageLoader(InputStream stream) {
        this.stream = stream;
    }

    public void into(ImageView view) {
        // decodeStream gives null for undecodable data, which clears the view's image.
        view.setImageBitmap(BitmapFactory.decodeStream(stream));
    }
}

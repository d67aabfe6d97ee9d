/*
 * Each with call returns a new ImageRequests bound to that context; the shared instance holds no
 * state of its own.
 */
package unnamed;

import android.content.Context;

/** Entry point of the image loader: with(context).load(url) ... into(imageView). */
public final class ImageLoader {
    /** The one loader. */
    public static final ImageLoader instance = new ImageLoader();

    public ImageRequests with(Context context) {
        return new ImageRequests(context);
    }
}

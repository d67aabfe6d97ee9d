package unnamed;

import android.app.Activity;
import android.content.Context;

/** Entry point of the image loader: with(context).load(url) ... into(imageView). */
public final class ImageLoader {
    /** The one loader; the other names are the same object. */
    public static final ImageLoader instance = new ImageLoader();
    public static final ImageLoader shared = instance;
    public static final ImageLoader Companion = instance;
    public static final ImageLoader requests = instance;

    public ImageRequests with(Context context) {
        return new ImageRequests(context);
    }

    public ImageRequests forActivity(Activity activity) {
        return with(activity);
    }
}

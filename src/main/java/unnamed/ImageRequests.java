/*
 * Holds the state every image load shares: a four-thread executor for downloads, a handler on the
 * main looper for delivering results, an LruCache of decoded bitmaps, and the map from each
 * ImageView to its current request. ImageRequest reads and writes these statics directly. An
 * instance only binds a Context so that load can start requests for it.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.util.LruCache;
import android.widget.ImageView;

import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/** Starts image requests for a context, and holds the loader's shared threads, cache and targets. */
public final class ImageRequests {
    /**
     * With a fixed pool of four threads, at most four loads run at once and the rest wait in the
     * queue.
     */
    static final ExecutorService executor = Executors.newFixedThreadPool(4);
    static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /** Bitmaps of RESULT-cached requests, by URL and requested size; sized in KB. */
    static final LruCache<String, Bitmap> cache =
            new LruCache<String, Bitmap>((int) (Runtime.getRuntime().maxMemory() / 1024 / 8)) {
                @Override
                protected int sizeOf(String key, Bitmap bitmap) {
                    // Sizes are in KB to match the budget of maxMemory/1024/8, one eighth of the
                    // heap. A 256 MB heap allows 32768 KB, a 4,000,000-byte bitmap counts as 3906,
                    // and a bitmap under 1024 bytes counts as 0.
                    return bitmap.getByteCount() / 1024;
                }
            };
    /** The request each view waits for (main thread only); a finished load whose view moved on is dropped. */
    static final WeakHashMap<ImageView, ImageRequest> targets = new WeakHashMap<>();

    public final Context context;

    public ImageRequests(Context context) {
        this.context = context;
    }

    /**
     * Each call creates a fresh request with default options: no caching, no placeholder and no
     * size.
     */
    public ImageRequest load(String url) {
        return new ImageRequest(context, url);
    }

    /** Cancels the load pending for this view, so its result is not shown. */
    public static void clear(ImageView view) {
        // Only detaches the view. The download keeps running, and its result, cached if RESULT was
        // set, is simply not shown.
        targets.remove(view);
    }
}

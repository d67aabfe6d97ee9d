/*
 * Carries the options of one image load and performs it. into registers the request as the view's
 * current target in ImageRequests.targets and shows a cached bitmap if one exists. Otherwise it
 * shows the placeholder and hands the download and decoding to the shared executor. Results come
 * back through the main-thread handler and are applied only if the view still points at this
 * request. The bytes are downloaded once and decoded up to three times: bounds for the sample
 * size, an optional thumbnail, and the full image.
 */
package unnamed;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

/**
 * One image load: set the options, then into(view). The placeholder shows first; the image is
 * downloaded and decoded on a background thread and set on the main thread; on failure the error
 * image shows (or the placeholder when there is none).
 */
public class ImageRequest {
    public final Context context;
    public final String url;
    /**
     * 0 means none. A non-null placeholder Drawable takes precedence, and with neither set the
     * view is cleared.
     */
    public int placeholderResId;
    /**
     * 0 means none. errorPlaceholder takes precedence, and with neither set the placeholder logic
     * is used instead.
     */
    public int errorResId;
    public Drawable placeholder;
    public Drawable errorPlaceholder;
    /** RESULT keeps the decoded bitmap in memory; null loads every time. */
    public ImageCacheMode cacheStrategy;
    /** Requested size from override(); 0 = as decoded. */
    public int width;
    public int height;
    /** With a value in (0, 1), a smaller decode of that scale shows before the full image. */
    public float thumbnailScale;
    /** Crop the image to fill the view. */
    public boolean centerCrop;

    public ImageRequest(Context context, String url) {
        this.context = context;
        this.url = url;
    }

    /** Decodes at about this size (a power-of-two sample no smaller than it). */
    public ImageRequest override(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public ImageRequest thumbnail(float scale) {
        // Example: 0.25 decodes the preview with inSampleSize 4, a quarter of each side. A value
        // of 0, or of 1 or more, disables the preview.
        thumbnailScale = scale;
        return this;
    }

    public ImageRequest applyTransform() {
        // Only sets the flag. The CENTER_CROP scale type is applied in show, so placeholders and
        // error images keep the view's current scale type.
        centerCrop = true;
        return this;
    }

    /** Call on the main thread. */
    public void into(ImageView view) {
        // Registering first means an earlier request still running for this view finds itself
        // replaced, and its results are dropped.
        ImageRequests.targets.put(view, this);
        // Example: url u with override(200, 300) gives u + "@200x300", and without override the
        // key ends in "@0x0". Each requested size is therefore cached separately.
        String key = url + "@" + width + "x" + height;
        if (cacheStrategy == ImageCacheMode.RESULT) {
            Bitmap cached = ImageRequests.cache.get(key);
            if (cached != null) {
                // A cache hit returns at once on the calling thread, and the view stays registered
                // to this request, so earlier loads for it are still dropped.
                show(view, cached);
                return;
            }
        }
        // The placeholder is set before the url check, so an empty url shows it briefly before the
        // error image.
        showPlaceholder(view);
        if (url == null || url.isEmpty()) {
            showError(view);
            return;
        }
        // The task runs on one of the four shared threads. The view is captured but only touched
        // from posts to the main handler.
        ImageRequests.executor.execute(() -> {
            Bitmap bitmap = null;
            try {
                byte[] bytes = download(url);
                // The thumbnail post is queued on the main handler before the full result's post,
                // so the preview always shows first and is then replaced.
                if (thumbnailScale > 0 && thumbnailScale < 1) {
                    // Math.max keeps the sample at least 1; for example, 0.9 gives round(1.11) =
                    // 1.
                    Bitmap thumb = decode(bytes, Math.max(1, Math.round(1 / thumbnailScale)));
                    if (thumb != null) ImageRequests.mainHandler.post(() -> deliverThumbnail(view, thumb));
                }
                bitmap = decode(bytes, sampleSize(bytes));
            } catch (IOException e) {
                bitmap = null;
            }
            Bitmap result = bitmap;
            // Only successful bitmaps are cached, so a url that failed is fetched again on the
            // next request.
            if (result != null && cacheStrategy == ImageCacheMode.RESULT) ImageRequests.cache.put(key, result);
            ImageRequests.mainHandler.post(() -> deliver(view, result));
        });
    }

    private void deliverThumbnail(ImageView view, Bitmap thumb) {
        // The target entry is left in place, so the full result that follows still matches this
        // request.
        if (ImageRequests.targets.get(view) == this) show(view, thumb);
    }

    private void deliver(ImageView view, Bitmap bitmap) {
        // A matching delivery removes the entry, ending the request. If ImageRequests.clear or a
        // newer into ran first, this returns without touching the view.
        if (ImageRequests.targets.get(view) != this) return;
        ImageRequests.targets.remove(view);
        if (bitmap != null) {
            show(view, bitmap);
        } else {
            showError(view);
        }
    }

    private void show(ImageView view, Bitmap bitmap) {
        // The scale type changes only when centerCrop is on; otherwise the view keeps its current
        // scale type.
        if (centerCrop) view.setScaleType(ImageView.ScaleType.CENTER_CROP);
        view.setImageBitmap(bitmap);
    }

    private void showPlaceholder(ImageView view) {
        if (placeholder != null) {
            view.setImageDrawable(placeholder);
        } else if (placeholderResId != 0) {
            view.setImageResource(placeholderResId);
        } else {
            view.setImageDrawable(null);
        }
    }

    private void showError(ImageView view) {
        if (errorPlaceholder != null) {
            view.setImageDrawable(errorPlaceholder);
        } else if (errorResId != 0) {
            view.setImageResource(errorResId);
        } else {
            showPlaceholder(view);
        }
    }

    private static byte[] download(String url) throws IOException {
        // A plain path (the theme image the settings store) is a local file.
        URLConnection connection = (url.startsWith("/") ? new File(url).toURI().toURL() : new URL(url)).openConnection();
        // Connecting and reading each time out after 15000 ms, and a timeout surfaces as
        // IOException.
        connection.setConnectTimeout(15000);
        connection.setReadTimeout(15000);
        try {
            // A local file opens a non-HTTP connection, so the status check and the disconnect are
            // both skipped for it.
            if (connection instanceof HttpURLConnection) {
                int code = ((HttpURLConnection) connection).getResponseCode();
                // Any code outside 200 to 299, such as 404, fails the load.
                if (code < 200 || code >= 300) throw new IOException("HTTP " + code + " for " + url);
            }
            try (InputStream in = connection.getInputStream()) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
                // The whole body is kept in memory because the same bytes are decoded more than
                // once.
                return out.toByteArray();
            }
        } finally {
            if (connection instanceof HttpURLConnection) ((HttpURLConnection) connection).disconnect();
        }
    }

    /** The largest power-of-two sample that keeps the image at least the requested size. */
    private int sampleSize(byte[] bytes) {
        // Without a positive requested size in both dimensions, the image is decoded at full size.
        if (width <= 0 || height <= 0) return 1;
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, bounds);
        int sample = 1;
        while (bounds.outWidth / (sample * 2) >= width && bounds.outHeight / (sample * 2) >= height) sample *= 2;
        // Example: a 2000x1500 image with a 400x300 request halves to 1000x750 and then 500x375,
        // both still large enough; 250 wide would be too small, so the sample is 4. If the bounds
        // can't be read, the sizes divide to 0 or below and the sample stays 1.
        return sample;
    }

    private static Bitmap decode(byte[] bytes, int sampleSize) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // Returns null when the bytes are not a decodable image.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
    }
}

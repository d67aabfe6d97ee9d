package unnamed;

import android.content.Context;

/** An image request (the name most screens use; ImageRequest2 holds the members). */
public class ImageRequest extends ImageRequest2 {
    public ImageRequest(Context context, String url) {
        super(context, url);
    }
}

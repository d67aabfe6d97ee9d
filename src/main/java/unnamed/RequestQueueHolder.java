/*
 * Lazily creates one Volley queue and funnels every request into it. The queue has an on-disk
 * cache under the app cache directory and an HttpURLConnection-based network.
 */
package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

/** The app's one Volley request queue. */
public final class RequestQueueHolder {
    private static RequestQueueHolder instance;

    public final RequestQueue requestQueue;

    /**
     * Only the cache directory is taken from context; the context itself is not kept.
     */
    private RequestQueueHolder(Context context) {
        // Built from its parts: Volley.newRequestQueue also names the Apache HTTP client, which
        // newer Android versions no longer carry.
        File cacheDir = new File(context.getApplicationContext().getCacheDir(), "volley");
        requestQueue = new RequestQueue(new DiskBasedCache(cacheDir), new BasicNetwork(new HurlStack()));
        // Starts the dispatcher threads; without this, added requests would never run.
        requestQueue.start();
    }

    public static synchronized RequestQueueHolder getInstance(Context context) {
        // synchronized stops two threads from building two queues; after the first call the
        // context argument is ignored.
        if (instance == null) instance = new RequestQueueHolder(context);
        return instance;
    }

    public void add(Request<?> request) {
        requestQueue.add(request);
    }
}

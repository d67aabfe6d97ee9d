package unnamed;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/** The app's one Volley request queue. */
public final class RequestQueueHolder {
    private static RequestQueueHolder instance;

    public final RequestQueue requestQueue;

    private RequestQueueHolder(Context context) {
        requestQueue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public static synchronized RequestQueueHolder getInstance(Context context) {
        if (instance == null) instance = new RequestQueueHolder(context);
        return instance;
    }

    public static RequestQueueHolder get(Context context) {
        return getInstance(context);
    }

    public void add(Request<?> request) {
        requestQueue.add(request);
    }

    public void addToRequestQueue(Request<?> request) {
        add(request);
    }

    public void addToQueue(Request<?> request) {
        add(request);
    }
}

/*
 * Adds nothing to Volley's StringRequest: method, URL and both listeners go straight to its
 * constructor, which decodes the body to a String.
 */
package unnamed;

import com.android.volley.Response;
import com.android.volley.toolbox.StringRequest;

/** A request to the panel whose reply body is handed over as a String. */
public class ApiRequest extends StringRequest {
    public ApiRequest(int method, String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(method, url, listener, errorListener);
    }
}

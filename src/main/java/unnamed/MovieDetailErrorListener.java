/*
 * Shows a toast describing why a Volley request from MovieDetailActivity failed, after first
 * hiding its progress bar. The same cause tests as the login listener run as a flat else-if chain
 * where the first match wins: no connection, connection failure, malformed URL, parse, out of
 * memory, authentication, server, timeout, then unknown. Exceptions raised while handling are
 * logged and replaced by a generic toast.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.valvanor.player.Activities.MovieDetailActivity;
import com.jazzi.tv.R;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public final class MovieDetailErrorListener implements Response.ErrorListener {
    public final MovieDetailActivity movieDetailActivity;

    public MovieDetailErrorListener(MovieDetailActivity value) {
        this.movieDetailActivity = value;
    }

    @Override
    public final void onErrorResponse(VolleyError error) {
        MovieDetailActivity it = this.movieDetailActivity;
        try {
            // Hidden up front, so the bar is gone even if classification later throws; a null
            // progressBar instead goes straight to the catch and the generic toast.
            it.progressBar.setVisibility(View.GONE);
            // Only ever set to the activity itself before each toast.
            Context context = null;
            // Tested first because NoConnectionError is a subclass of NetworkError, which the next
            // branch would otherwise match.
            if (error instanceof NoConnectionError) {
                Object systemService = it.getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo networkInfo = null;
                ConnectivityManager cm = (ConnectivityManager) systemService;
                if (cm != null) {
                    networkInfo = cm.getActiveNetworkInfo();
                }
                // A null ConnectivityManager leaves networkInfo null, which counts as the device
                // being offline.
                if (networkInfo == null || !networkInfo.isConnectedOrConnecting()) {
                    context = (Context)it;
                    Toast.makeText(context, it.getString(R.string.error_network_device_offline), Toast.LENGTH_SHORT).show();
                } else {
                    context = (Context)it;
                    Toast.makeText(context, it.getString(R.string.error_network_server_offline), Toast.LENGTH_SHORT).show();
                }
            } else if (error instanceof NetworkError || error.getCause() instanceof ConnectException || error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("connection")) {
                context = (Context)it;
                Toast.makeText(context, it.getString(R.string.error_network_device_offline), Toast.LENGTH_SHORT).show();
            } else if (error.getCause() instanceof MalformedURLException) {
                context = (Context)it;
                Toast.makeText(context, it.getString(R.string.error_network_bad_request), Toast.LENGTH_SHORT).show();
            } else if (error instanceof ParseError || error.getCause() instanceof IllegalStateException || error.getCause() instanceof JSONException || error.getCause() instanceof XmlPullParserException) {
                context = (Context)it;
                Toast.makeText(context, it.getString(R.string.error_network_parse_error), Toast.LENGTH_SHORT).show();
            } else if (error.getCause() instanceof OutOfMemoryError) {
                context = (Context)it;
                Toast.makeText(context, it.getString(R.string.error_network_out_of_memory), Toast.LENGTH_SHORT).show();
            } else if (error instanceof AuthFailureError) {
                context = (Context)it;
                Toast.makeText(context, it.getString(R.string.error_network_auth_failed), Toast.LENGTH_SHORT).show();
            } else if (error instanceof ServerError || error.getCause() instanceof ServerError) {
                context = (Context)it;
                Toast.makeText(context, it.getString(R.string.error_network_not_responding), Toast.LENGTH_SHORT).show();
            } else if (error instanceof TimeoutError 
                || error.getCause() instanceof SocketTimeoutException 
                || error.getCause() instanceof ConnectTimeoutException 
                || error.getCause() instanceof SocketException 
                || error.getCause() != null && error.getCause().getMessage() != null && error.getCause().getMessage().contains("Connection timed out")
            ) {
                // A SocketException cause lands here too, so broken sockets are reported as
                // timeouts.
                context = (Context)it;
                Toast.makeText(context, it.getString(R.string.error_network_timeout), Toast.LENGTH_SHORT).show();
            } else {
                context = (Context)it;
                Toast.makeText(context, it.getString(R.string.error_network_unknown), Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // Only Exception subclasses are caught; an Error thrown while handling is not.
            Log.e("MovieDetailActivity", "movie info request failed", e);
            Toast.makeText(it, it.getString(R.string.error_network_generic), Toast.LENGTH_SHORT).show();
        }
    }
}

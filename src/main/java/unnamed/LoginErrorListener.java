/*
 * Turns a failed Volley login request into a toast whose message names the likely cause, then
 * hides the LoginActivity's progress bar; every branch, the catch included, does both. Causes are
 * tested as a nested chain in a fixed order: no connection, connection failures, malformed URL,
 * parse failures, out of memory, authentication, server, and finally timeout versus unknown.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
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
import com.valvanor.player.Activities.LoginActivity;
import com.jazzi.tv.R;

import java.net.ConnectException;
import java.net.MalformedURLException;
import java.net.SocketException;
import java.net.SocketTimeoutException;

import org.apache.http.conn.ConnectTimeoutException;
import org.json.JSONException;
import org.xmlpull.v1.XmlPullParserException;

public final class LoginErrorListener implements Response.ErrorListener {
   public final LoginActivity loginActivity;

   public LoginErrorListener(LoginActivity activity) {
      this.loginActivity = activity;
   }

   @Override
   public final void onErrorResponse(VolleyError error) {
      // progressBar is read from the activity, so it must be set before any request can fail.
      LoginActivity it = this.loginActivity;
      try {
         // Checked before NetworkError, which NoConnectionError extends; reversing the order would
         // make the server-offline message unreachable.
         if (error instanceof NoConnectionError) {
            ConnectivityManager connectivityManager = (ConnectivityManager)it.getSystemService(Context.CONNECTIVITY_SERVICE);
            // A missing ConnectivityManager is treated like having no active network, so the
            // device-offline message is shown.
            NetworkInfo networkInfo = connectivityManager != null ? connectivityManager.getActiveNetworkInfo() : null;
            if (networkInfo != null && networkInfo.isConnectedOrConnecting()) {
               Toast.makeText(it, it.getString(R.string.error_network_server_offline), Toast.LENGTH_SHORT).show();
               it.progressBar.setVisibility(View.GONE);
            } else {
               Toast.makeText(it, it.getString(R.string.error_network_device_offline), Toast.LENGTH_SHORT).show();
               it.progressBar.setVisibility(View.GONE);
            }
         } else if (!(error instanceof NetworkError) && !(error.getCause() instanceof ConnectException) && (error.getCause() == null || error.getCause().getMessage() == null || !error.getCause().getMessage().contains("connection"))) {
            if (error.getCause() instanceof MalformedURLException) {
               Toast.makeText(it, it.getString(R.string.error_network_bad_request), Toast.LENGTH_SHORT).show();
               it.progressBar.setVisibility(View.GONE);
            } else if (!(error instanceof ParseError) && !(error.getCause() instanceof IllegalStateException) && !(error.getCause() instanceof JSONException) && !(error.getCause() instanceof XmlPullParserException)) {
               if (error.getCause() instanceof OutOfMemoryError) {
                  Toast.makeText(it, it.getString(R.string.error_network_out_of_memory), Toast.LENGTH_SHORT).show();
                  it.progressBar.setVisibility(View.GONE);
               } else if (error instanceof AuthFailureError) {
                  Toast.makeText(it, it.getString(R.string.error_network_auth_failed), Toast.LENGTH_SHORT).show();
                  it.progressBar.setVisibility(View.GONE);
               } else if (!(error instanceof ServerError) && !(error.getCause() instanceof ServerError)) {
                  // A SocketException cause counts as a timeout here; whatever matches none of
                  // these tests gets the unknown message.
                  if (!(error instanceof TimeoutError) && !(error.getCause() instanceof SocketTimeoutException) && !(error.getCause() instanceof ConnectTimeoutException) && !(error.getCause() instanceof SocketException) && (error.getCause() == null || error.getCause().getMessage() == null || !error.getCause().getMessage().contains("Connection timed out"))) {
                     Toast.makeText(it, it.getString(R.string.error_network_unknown), Toast.LENGTH_SHORT).show();
                     it.progressBar.setVisibility(View.GONE);
                  } else {
                     Toast.makeText(it, it.getString(R.string.error_network_timeout), Toast.LENGTH_SHORT).show();
                     it.progressBar.setVisibility(View.GONE);
                  }
               } else {
                  Toast.makeText(it, it.getString(R.string.error_network_not_responding), Toast.LENGTH_SHORT).show();
                  it.progressBar.setVisibility(View.GONE);
               }
            } else {
               Toast.makeText(it, it.getString(R.string.error_network_parse_error), Toast.LENGTH_SHORT).show();
               it.progressBar.setVisibility(View.GONE);
            }
         } else {
            Toast.makeText(it, it.getString(R.string.error_network_device_offline), Toast.LENGTH_SHORT).show();
            it.progressBar.setVisibility(View.GONE);
         }
      } catch (Exception unused) {
         // Any exception thrown while classifying or toasting ends in the generic message; Errors
         // are not caught.
         Toast.makeText(it, it.getString(R.string.error_network_generic), Toast.LENGTH_SHORT).show();
         it.progressBar.setVisibility(View.GONE);
      }
   }
}

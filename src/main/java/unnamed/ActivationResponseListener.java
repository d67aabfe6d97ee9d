/*
 * The reply body is parsed as a JSON array of objects with code, username and password. The
 * entries are scanned in order, and the first entry whose code equals the typed one is used.
 */
package unnamed;

import android.view.View;
import android.widget.Toast;

import com.android.volley.Response;
import com.valvanor.player.Activities.LoginActivity;
import com.jazzi.tv.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Looks the typed activation code up in the panel's list of codes. A known code logs in with its
 * username and password; an unknown code, or a reply that is not such a list, shows the failure.
 */
public final class ActivationResponseListener implements Response.Listener {
    public final LoginActivity activity;
    public final String code;

    public ActivationResponseListener(LoginActivity activity, String code) {
        this.activity = activity;
        this.code = code;
    }

    @Override
    public void onResponse(Object response) {
        try {
            JSONArray codes = new JSONArray((String) response);
            for (int i = 0; i < codes.length(); i++) {
                JSONObject entry = codes.getJSONObject(i);
                // An entry without "code" throws JSONException, which ends the scan with the
                // login-failed toast even if a later entry would match.
                if (code.equals(entry.getString("code"))) {
                    LoginActivity.loginWithCredentials(activity, entry.getString("username"), entry.getString("password"));
                    // On a match the method returns before the progress bar is hidden; only the
                    // not-found and failure paths below hide it.
                    return;
                }
            }
            Toast.makeText(activity, activity.getString(R.string.error_auth_wrong_credential), Toast.LENGTH_SHORT).show();
        } catch (JSONException | NullPointerException e) {
            Toast.makeText(activity, activity.getString(R.string.error_auth_login_failed), Toast.LENGTH_SHORT).show();
        }
        activity.progressBar.setVisibility(View.GONE);
    }
}

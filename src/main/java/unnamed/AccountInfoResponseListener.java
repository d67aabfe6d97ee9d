/*
 * Volley delivers the account request's outcome to one of two callbacks, and both first reset the
 * activity's running flag and its progress indicator. A reply is parsed as a JSON object and
 * passed to showAccount. A parse failure there and a network error end in the same short toast.
 */
package unnamed;

import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.jazzi.tv.R;
import com.valvanor.player.Activities.AccountInfoActivity;

import org.json.JSONObject;

/** Reply (or failure) of the account request of AccountInfoActivity. */
public final class AccountInfoResponseListener implements Response.Listener, Response.ErrorListener {
    public final AccountInfoActivity activity;

    public AccountInfoResponseListener(AccountInfoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onResponse(Object response) {
        activity.isRequestRunning = false;
        activity.showProgress(false);
        try {
            activity.showAccount(new JSONObject((String) response));
        } catch (Exception e) {
            Toast.makeText(activity, R.string.account_load_failed, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onErrorResponse(VolleyError error) {
        activity.isRequestRunning = false;
        activity.showProgress(false);
        Toast.makeText(activity, R.string.account_load_failed, Toast.LENGTH_SHORT).show();
    }
}

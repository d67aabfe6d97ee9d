/*
 * Fills one text view with account details from a JSON reply. The request itself sits behind the
 * refresh listener, and showProgress and showAccount are the public hooks for updating the screen.
 * Missing parts of the reply are filled with fixed defaults rather than failing.
 */
package com.valvanor.player.Activities;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.jazzi.tv.R;
import com.valvanor.player.utility.BaseActivity;

import org.json.JSONObject;

import java.text.DateFormat;
import java.util.Date;

import unnamed.ClickRouter;
import unnamed.PrefsHolder;

/**
 * The account as the provider's server reports it (player_api.php user_info and server_info).
 * Refresh asks again (ClickRouter 0); it also runs when the screen opens.
 */
public class AccountInfoActivity extends BaseActivity {
    public SharedPreferences preferences;
    public boolean isRequestRunning;
    public View progress;
    public TextView details;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_account_info);
        preferences = PrefsHolder.get(this).prefs;
        progress = findViewById(R.id.account_progress);
        details = findViewById(R.id.account_details);
        findViewById(R.id.btn_back_account).setOnClickListener(v -> finish());
        View refresh = findViewById(R.id.btn_account_refresh);
        refresh.setOnClickListener(new ClickRouter(0, this));
        // Placed last, so preferences, progress and details are all assigned before the refresh
        // listener runs for the first time.
        refresh.performClick();
    }

    public void showProgress(boolean show) {
        progress.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /** Shows the reply of player_api.php (without action). */
    public void showAccount(JSONObject reply) {
        JSONObject user = reply.optJSONObject("user_info");
        JSONObject server = reply.optJSONObject("server_info");
        // Missing objects become empty ones, so every opt call below falls back to its default
        // instead of needing a null check.
        if (user == null) user = new JSONObject();
        if (server == null) server = new JSONObject();
        String expiry = user.optString("exp_date", "");
        // An absent exp_date, or the literal text "null", shows as unlimited. Otherwise the value
        // is read as seconds since the epoch and multiplied by 1000 for Date's milliseconds
        // (1700000000 becomes 1700000000000 ms), then formatted in the device's default date
        // style.
        String expiryText = expiry.isEmpty() || expiry.equals("null") ? getString(R.string.account_unlimited)
                : DateFormat.getDateInstance().format(new Date(Long.parseLong(expiry) * 1000L));
        String created = user.optString("created_at", "");
        String createdText = created.isEmpty() || created.equals("null") ? "-"
                : DateFormat.getDateInstance().format(new Date(Long.parseLong(created) * 1000L));
        // is_trial counts as yes only for the exact string "1". The ten values fill the
        // account_details_format placeholders in this order, with "-", "0" or an empty string
        // where a key is absent.
        details.setText(getString(R.string.account_details_format,
                user.optString("username"), user.optString("status"), expiryText,
                getString("1".equals(user.optString("is_trial")) ? R.string.account_yes : R.string.account_no),
                user.optString("active_cons", "0"), user.optString("max_connections", "-"), createdText,
                server.optString("url", "-"), server.optString("timezone", "-"), user.optString("message", "")));
    }
}

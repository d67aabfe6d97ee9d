package unnamed;

import android.app.AlertDialog;
import android.view.View;

import com.valvanor.player.Activities.LoginActivity;
import com.valvanor.player.Activities.SettingActivity;
import com.jazzi.tv.R;

/**
 * The language button: a list of languages; the chosen one is applied and kept, and the screen
 * is shown again in it.
 */
public final class LanguageClickListener implements View.OnClickListener {
    public final LoginActivity activity;
    public final int kind;

    public LanguageClickListener(LoginActivity activity, int kind) {
        this.activity = activity;
        this.kind = kind;
    }

    @Override
    public void onClick(View view) {
        String[] codes = activity.getResources().getStringArray(R.array.language_codes);
        new AlertDialog.Builder(activity)
                .setTitle(R.string.login_language)
                .setItems(R.array.language_names, (dialog, which) -> {
                    SettingActivity.setAppLanguage(activity, codes[which]);
                    activity.recreate();
                })
                .show();
    }
}

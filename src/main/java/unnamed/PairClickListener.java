/*
 * The image path is read from the tag of btnChange inside themeDialog, so it must be set there
 * before Save is clicked. Dark or light is read from a shared one-element array at click time, so
 * a theme switch in the dialog changes it after this listener is built.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.jazzi.tv.R;
import com.valvanor.player.Activities.SettingActivity;

/**
 * Kind 10: Save of the theme image dialog. The picked image (btnChange's tag) becomes the LPTV_PREF
 * "darkImage" (themeModeHolder[0] == 1) or "lightImage" (0) that every screen loads as its background.
 */
public final class PairClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingActivity activity;
    public final int[] themeModeHolder;

    public PairClickListener(int kind, SettingActivity activity, int[] themeModeHolder) {
        this.kind = kind;
        this.activity = activity;
        this.themeModeHolder = themeModeHolder;
    }

    @Override
    public void onClick(View v) {
        // A null tag leaves the dialog open and only shows a toast.
        Object path = activity.themeDialog.findViewById(R.id.btnChange).getTag();
        if (path == null) {
            Toast.makeText(activity, R.string.settings_image_unreadable, Toast.LENGTH_SHORT).show();
            return;
        }
        boolean dark = themeModeHolder[0] == 1;
        // The tag is stored through toString(), whatever object it holds.
        activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).edit().putString(dark ? "darkImage" : "lightImage", path.toString()).apply();
        // The current theme's image changes at once; the other applies when that theme is on.
        if (dark == (AccountState.provider.get(activity).getThemeMode() == 1)) AppState.backgroundImage = path.toString();
        activity.themeDialog.dismiss();
        Toast.makeText(activity, R.string.settings_image_saved, Toast.LENGTH_SHORT).show();
    }
}

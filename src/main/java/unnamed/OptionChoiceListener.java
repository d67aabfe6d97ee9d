/*
 * Each selector row gets its own instance. A click writes the value to the activity's field and to
 * the account preferences, refreshes the label through SettingItemClickListener, then dismisses
 * the dialog. The activity field is set first because both the saved string and the label are read
 * back from it.
 */
package unnamed;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import com.valvanor.player.Activities.SettingActivity;

/**
 * A row of the loading-style (kind 0 detailed, 1 spinner) or time-format (2 24h, 3 12h) selector:
 * stores the choice in AccountPrefs ("loadingStyle" / "timeFormat"), shows it and closes the selector.
 */
public final class OptionChoiceListener implements View.OnClickListener {
    public final SettingActivity activity;
    public final TextView valueView;
    public final Dialog dialog;
    public final int kind;

    public OptionChoiceListener(SettingActivity activity, TextView valueView, Dialog dialog, int kind) {
        this.activity = activity;
        this.valueView = valueView;
        this.dialog = dialog;
        this.kind = kind;
    }

    @Override
    public void onClick(View v) {
        // The prefs object is cast to SharedPreferences, and apply() writes in the background
        // without blocking the click.
        SharedPreferences prefs = (SharedPreferences) AccountPrefs.get(activity).prefs;
        // Kinds 0 and 1 are loading styles. Any other kind is treated as a time format, with 2
        // meaning 24h and every other value 12h.
        if (kind <= 1) {
            activity.loadingStyle = kind == 0 ? "detailed" : "spinner";
            prefs.edit().putString("loadingStyle", activity.loadingStyle).apply();
            valueView.setText(SettingItemClickListener.loadingStyleLabel(activity, activity.loadingStyle));
        } else {
            activity.timeFormat = kind == 2 ? "24h" : "12h";
            prefs.edit().putString("timeFormat", activity.timeFormat).apply();
            valueView.setText(SettingItemClickListener.timeFormatLabel(activity, activity.timeFormat));
        }
        dialog.dismiss();
    }
}

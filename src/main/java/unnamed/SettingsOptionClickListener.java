/*
 * Opens one settings chooser for the tapped option, with kind choosing which: kinds 0 and 1 open
 * the decoder selector with false and true, kind 2 a 24h/12h time-format dialog, kind 3 a
 * detailed/spinner loading-style dialog, and any other kind the picker from ChannelNameResolver.
 * Both dialogs mark the current value with a check, give it focus, and pass each choice to an
 * OptionChoiceListener holding the activity, the TextView and the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.valvanor.player.Activities.SettingActivity;
import com.jazzi.tv.R;

public final class SettingsOptionClickListener implements View.OnClickListener {
    public final int kind;
    public final SettingActivity activity;
    public final TextView view;

    /**
     * Fields only store the arguments; each click builds a fresh dialog, so no dialog state
     * carries over between clicks.
     */
    public SettingsOptionClickListener(SettingActivity settingActivity, TextView textView, int kind) {
        this.kind = kind;
        this.activity = settingActivity;
        this.view = textView;
    }

    @Override
    public final void onClick(View view) {
        int i = this.kind;
        final SettingActivity activity = this.activity;
        final TextView targetView = this.view;
        switch (i) {
            case 0:
                SettingActivity.showDecoderSelector(activity, targetView, false);
                return;
            case 1:
                SettingActivity.showDecoderSelector(activity, targetView, true);
                return;
            case 2:
                int timeDefault = SettingActivity.DEFAULT_POSITION;
                activity.getClass();
                final Dialog dialog = new Dialog(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                dialog.setContentView(R.layout.selector_time_format);
                // The width is 95% of the screen and the height wraps its content (-2), so a
                // 1080-pixel-wide screen gives a 1026-pixel dialog.
                int timeWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.95d);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.getWindow().setLayout(timeWidth, -2);
                View item24h = dialog.findViewById(R.id.item_24h);
                View item12h = dialog.findViewById(R.id.item_12h);
                View check24h = dialog.findViewById(R.id.item_24h_check);
                View check12h = dialog.findViewById(R.id.item_12h_check);
                // Only "12h", in any letter case, counts as 12-hour; any other value, null
                // included, shows the 24h check.
                boolean is12h = "12h".equalsIgnoreCase(activity.timeFormat);
                check24h.setVisibility(is12h ? View.GONE : View.VISIBLE);
                check12h.setVisibility(is12h ? View.VISIBLE : View.GONE);
                // Taps on the background view go to a DialogClickListener of kind 16 holding this
                // dialog.
                dialog.findViewById(R.id.bgView).setOnClickListener(new DialogClickListener(dialog, 16));
                // Kinds 2 and 3 of OptionChoiceListener select 24h and 12h. Kinds 0 and 1 are used
                // below for the loading style.
                item24h.setOnClickListener(new OptionChoiceListener(activity, targetView, dialog, 2));
                item12h.setOnClickListener(new OptionChoiceListener(activity, targetView, dialog, 3));
                (is12h ? item12h : item24h).requestFocus();
                // Focus is requested on the checked row just before show, so remote navigation
                // starts on the current setting.
                dialog.show();
                return;
            case 3:
                int styleDefault = SettingActivity.DEFAULT_POSITION;
                activity.getClass();
                final Dialog styleDialog = new Dialog(activity, R.style.Theme_AppCompat_DayNight_Dialog_Alert);
                styleDialog.setContentView(R.layout.selector_loading_style);
                // Same sizing as the time dialog: 95% of the screen width, with wrapped height.
                int styleWidth = (int) (activity.getResources().getDisplayMetrics().widthPixels * 0.95d);
                styleDialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                styleDialog.getWindow().setLayout(styleWidth, -2);
                View itemDetailed = styleDialog.findViewById(R.id.item_detailed);
                View itemSpinner = styleDialog.findViewById(R.id.item_spinner);
                View checkDetailed = styleDialog.findViewById(R.id.item_detailed_check);
                View checkSpinner = styleDialog.findViewById(R.id.item_spinner_check);
                // Only "spinner", in any letter case, marks the spinner row; any other value, null
                // included, marks detailed.
                boolean isSpinner = "spinner".equalsIgnoreCase(activity.loadingStyle);
                checkDetailed.setVisibility(isSpinner ? View.GONE : View.VISIBLE);
                checkSpinner.setVisibility(isSpinner ? View.VISIBLE : View.GONE);
                // The background listener here uses kind 15, whereas the time dialog uses 16.
                styleDialog.findViewById(R.id.bgView).setOnClickListener(new DialogClickListener(styleDialog, 15));
                itemDetailed.setOnClickListener(new OptionChoiceListener(activity, targetView, styleDialog, 0));
                itemSpinner.setOnClickListener(new OptionChoiceListener(activity, targetView, styleDialog, 1));
                (isSpinner ? itemSpinner : itemDetailed).requestFocus();
                styleDialog.show();
                return;
            default:
                // Any kind other than 0 to 3 opens the picker with false and the activity's
                // pickerOptions; the DeferredCallback of kind 18 wraps this listener and the
                // TextView.
                ChannelNameResolver.showPicker(activity, false, activity.pickerOptions, new DeferredCallback(18, this, targetView));
                return;
        }
    }
}

/*
 * Handles a tap on one decoder option: maps the integer choice to one of three decoder names,
 * stores that name on the owning SettingActivity in one of two fields, shows the activity's label
 * for it in the given TextView and then closes the dialog.
 */
package unnamed;

import android.app.Dialog;
import android.view.View;
import android.widget.TextView;

import com.valvanor.player.Activities.SettingActivity;

/**
 * Click listener for decoder choice dialog items of SettingActivity.
 * Type 0=auto, 1=hardware, else=software.
 */
public final class DecoderChoiceListener implements View.OnClickListener {

    /**
     * Any value other than 0 or 1, negatives included, selects software; e.g. choice 2 or -1
     * stores "software".
     */
    public final int choice;               // decoder type: 0=auto, 1=hardware, else=software
    public final SettingActivity activity; // parent activity
    public final boolean isAltMode;        // selects which decoder setting is written
    public final TextView valueView;       // TextView to update
    public final Dialog dialog;            // dialog to dismiss

    public DecoderChoiceListener(SettingActivity activity, boolean isAltMode,
                                 TextView valueView, Dialog dialog, int choice) {
        this.choice = choice;
        this.activity = activity;
        this.isAltMode = isAltMode;
        this.valueView = valueView;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        String decoder;
        switch (choice) {
            case 0: // auto
                decoder = "auto";
                // True writes only decoderModeAlt and false writes only decoderMode; the other
                // field keeps its old value.
                if (isAltMode) {
                    activity.decoderModeAlt = decoder;
                } else {
                    activity.decoderMode = decoder;
                }
                // The label is looked up from the same string just stored, so the shown text
                // matches the saved mode before the dialog closes.
                valueView.setText(activity.getDecoderLabel(decoder));
                dialog.dismiss();
                break;
            case 1: // hardware
                decoder = "hardware";
                if (isAltMode) {
                    activity.decoderModeAlt = decoder;
                } else {
                    activity.decoderMode = decoder;
                }
                valueView.setText(activity.getDecoderLabel(decoder));
                dialog.dismiss();
                break;
            default: // software
                decoder = "software";
                if (isAltMode) {
                    activity.decoderModeAlt = decoder;
                } else {
                    activity.decoderMode = decoder;
                }
                valueView.setText(activity.getDecoderLabel(decoder));
                dialog.dismiss();
                break;
        }
    }
}

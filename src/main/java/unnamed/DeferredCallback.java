/*
 * Applies a device-type choice from the settings picker: the picked type is saved, shown in the
 * value view and used to recompute the TV flag.
 */
package unnamed;

import android.content.SharedPreferences;
import android.widget.TextView;

import com.valvanor.player.Activities.SettingActivity;

/**
 * Receives the row picked in a ChannelNameResolver picker. Kind 18: the device type of the general
 * settings (auto, mobile, tablet, tv), kept in AccountPrefs "deviceType" and applied to the TV flag.
 */
public final class DeferredCallback {
    public static final String[] DEVICE_TYPES = {"auto", "mobile", "tablet", "tv"};
    public final int kind;
    public final Object owner;
    public final TextView valueView;

    public DeferredCallback(int kind, Object owner, TextView valueView) {
        this.kind = kind;
        this.owner = owner;
        this.valueView = valueView;
    }

    /**
     * which must be 0 to 3, an index into DEVICE_TYPES; e.g. 3 stores tv. owner must be a
     * SettingsOptionClickListener, or the cast fails.
     */
    public void onPicked(int which) {
        SettingActivity activity = ((SettingsOptionClickListener) owner).activity;
        activity.deviceType = DEVICE_TYPES[which];
        ((SharedPreferences) AccountPrefs.get(activity).prefs).edit().putString("deviceType", activity.deviceType).apply();
        valueView.setText(activity.getDeviceTypeLabel(activity.deviceType));
        // isTv is recomputed only after the new type is stored and shown, so later screens see the
        // new choice.
        AppState.isTv = AppState.isTvDevice(activity);
    }
}

/*
 * The static fields have no locking; the screens set and read them directly, and their values last
 * only as long as the process. Alongside them sit stateless helpers that derive device-level
 * values: TV detection and the time format from AccountPrefs, and a device id hashed from
 * ANDROID_ID.
 */
package unnamed;

import android.app.UiModeManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.provider.Settings;

import androidx.fragment.app.FragmentManager;

import com.valvanor.player.GetterSetter.AllData;
import com.valvanor.player.fetch.fetch2.Fetch;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.HashMap;

/** Process-wide state shared by the screens, and a few helpers around it. */
public final class AppState {
    /** True on a TV (leanback) device; set by the screens' one-time setup. */
    public static boolean isTv;
    /** The shared download client; null until a screen's one-time setup has run. */
    public static Fetch fetch;
    /** The theme's background image from LPTV_PREF darkImage/lightImage, or "default". */
    public static String backgroundImage;
    /** The content downloaded at start (categories, streams, guide). */
    public static AllData allData = new AllData();
    /** True once the splash loader has filled allData. */
    public static boolean contentLoaded;
    /** Raw server replies kept between the splash steps (liveCategories, movieCategories, ...). */
    public static HashMap<String, String> cache = new HashMap<>();
    public static FragmentManager fragmentManager;
    /** The application context, for helpers without a Context of their own; null until a screen stores it. */
    public static Context appContext;
    /** Category passwords entered in this session. */
    public static ArrayList<String> passwords = new ArrayList<>();

    /**
     * TV detection: the AccountPrefs "deviceType" setting when it names a type, otherwise the UI
     * mode (television) or the leanback feature.
     */
    public static boolean isTvDevice(Context context) {
        // Example: "tv" gives true, and "mobile" or "tablet" gives false, without checking the
        // device. "auto" or any other value falls through to the checks below.
        String deviceType = AccountPrefs.get(context).prefs.getString("deviceType", "auto");
        if ("tv".equals(deviceType)) return true;
        if ("mobile".equals(deviceType) || "tablet".equals(deviceType)) return false;
        UiModeManager uiModeManager = (UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE);
        if (uiModeManager != null
                && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        }
        // Reached when the UI mode is not television; the leanback feature can still mark the
        // device as a TV.
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_LEANBACK);
    }

    /**
     * Text appended verbatim to the panel's API and stream URLs. The same text goes after a
     * query parameter and after a stream file name, so nothing else fits both: it is empty.
     */
    public static String getUrlSuffix(Context context) {
        return "";
    }

    /**
     * A stable id of this device in MAC form ("AA:BB:CC:DD:EE:FF"): the first six bytes of the
     * SHA-256 of Settings.Secure.ANDROID_ID.
     */
    public static String getMacAddress(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // A missing id is hashed as an empty string, so the method returns an id instead of
        // failing.
        if (androidId == null) androidId = "";
        byte[] hash;
        try {
            hash = MessageDigest.getInstance("SHA-256").digest(androidId.getBytes(StandardCharsets.UTF_8));
        } catch (NoSuchAlgorithmException e) {
            // Every Java platform must provide SHA-256, so this line is not expected to be
            // reached.
            throw new IllegalStateException(e);
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 6; i++) {
            if (i > 0) sb.append(':');
            // & 0xff turns a negative byte into 0-255 so the format prints two hex digits; for
            // example, byte -1 gives "FF" and 10 gives "0A".
            sb.append(String.format("%02X", hash[i] & 0xff));
        }
        return sb.toString();
    }

    /** "hh:mm a" when the AccountPrefs "timeFormat" setting is "12h", otherwise "HH:mm". */
    public static String getTimeFormat(Context context) {
        SharedPreferences prefs = AccountPrefs.get(context).prefs;
        // equalsIgnoreCase makes "12H" count too. Any other value, including an unset key, gives
        // the 24-hour pattern, e.g. 14:30 rather than 02:30 PM.
        return "12h".equalsIgnoreCase(prefs.getString("timeFormat", "24h")) ? "hh:mm a" : "HH:mm";
    }

    /** The player's error text for a playback failure reason. */
    public static String formatErrorMessage(String reason) {
        return "Error: " + reason;
    }

    /** The resources hold no category translations, so the name is shown as the panel sends it. */
    public static String translateCategory(Context context, String name) {
        return name;
    }
}

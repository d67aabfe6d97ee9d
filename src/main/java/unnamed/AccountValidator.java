/*
 * Static helpers with no state of their own. The VPN check asks the ConnectivityManager about the
 * active network's transports, isVpnDetected runs the same check, get reaches the shared
 * AccountState through its provider, and the image helpers cancel a view's pending load before
 * setting the new picture.
 */
package unnamed;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.widget.ImageView;

/**
 * The VPN block of the players and two image helpers of the category lists.
 */
public final class AccountValidator {

    /**
     * True when the configuration blocks VPNs (block) and the device's active network runs
     * through a VPN. fallbackUrls, the configuration's other panel addresses, are reached through
     * the same network and change nothing here.
     */
    public static boolean isVpnActive(Context context, boolean block, String[] fallbackUrls) {
        // With blocking off, no system service is queried.
        if (!block) {
            return false;
        }
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        Network network = manager == null ? null : manager.getActiveNetwork();
        // Each step may yield null (no service, no active network, no capabilities), and any null
        // gives false instead of an exception.
        NetworkCapabilities capabilities = network == null ? null : manager.getNetworkCapabilities(network);
        return capabilities != null && capabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
    }

    public static boolean isVpnDetected(Context context, boolean block, String[] fallbackUrls) {
        return isVpnActive(context, block, fallbackUrls);
    }

    public static AccountState get(Context context) {
        return AccountState.provider.get(context);
    }

    /** Drops a pending image load of the view, so a recycled row shows no stale picture. */
    public static void clearImage(ImageView view) {
        ImageRequests.clear(view);
        view.setImageDrawable(null);
    }

    public static void setDrawable(ImageView view, int resId) {
        // The clear runs first so a load still pending for a recycled view cannot replace this
        // resource afterwards.
        ImageRequests.clear(view);
        view.setImageResource(resId);
    }
}

package unnamed;

/** Whether the app's VPN or proxy connection is up (VpnManager; a proxy has no tunnel interface to look for). */
public final class VpnStateUtils {
    public static boolean isConnected() {
        return VpnManager.isConnected();
    }
}

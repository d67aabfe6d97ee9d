package unnamed;

import java.net.NetworkInterface;
import java.util.Collections;

/** Whether a VPN tunnel is up: a network interface of the tun/ppp/wg/ipsec kind is up. */
public final class VpnStateUtils {
    public static boolean isConnected() {
        try {
            for (NetworkInterface nif : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                String name = nif.getName();
                if (nif.isUp() && (name.startsWith("tun") || name.startsWith("ppp") || name.startsWith("wg")
                        || name.startsWith("ipsec"))) return true;
            }
        } catch (Exception ignored) {
        }
        return false;
    }
}

package unnamed;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Kind 1: the live screen's default-network callback. Losing the network shows the no-network
 * dialog (PlayerRetryTask 0); a network coming back shows "Connecting..." and restarts a stalled
 * player (PlayerRetryTask 1). Both run on the UI thread.
 */
public final class LiveNetworkCallback extends ConnectivityManager.NetworkCallback {
    public final int kind;
    public final Activity activity;

    public LiveNetworkCallback(int kind, Activity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void onAvailable(Network network) {
        activity.runOnUiThread(new PlayerRetryTask(this, 1));
    }

    @Override
    public void onLost(Network network) {
        activity.runOnUiThread(new PlayerRetryTask(this, 0));
    }
}

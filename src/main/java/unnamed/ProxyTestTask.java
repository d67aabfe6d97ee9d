/*
 * A blocking network check for a worker thread. It builds a java.net.Proxy from the profile and
 * opens the provider's server URL through it. When a username is set, it adds Basic proxy
 * credentials. The result becomes one string, shown as a toast on the UI thread. Any exception,
 * whether from the profile, the URL or the connection, ends in the failure message rather than
 * escaping.
 */
package unnamed;

import android.util.Base64;
import android.widget.Toast;

import com.jazzi.tv.R;
import com.valvanor.player.vpnFiles.ProxyManagerActivity;
import com.valvanor.player.vpnFiles.ProxyProfile;

import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/**
 * The proxy test (run on a worker thread): one GET of the provider's server through the proxy,
 * then a toast with the HTTP status and the time taken, or with the error.
 */
public final class ProxyTestTask implements Runnable {
    public final ProxyManagerActivity activity;
    public final ProxyProfile profile;

    public ProxyTestTask(ProxyManagerActivity activity, ProxyProfile profile) {
        this.activity = activity;
        this.profile = profile;
    }

    @Override
    public void run() {
        String message;
        // Taken before the proxy and connection are set up, so the time reported covers the whole
        // attempt.
        long start = System.currentTimeMillis();
        try {
            // The match is exact and case-sensitive. "socks" gives SOCKS, while "http", "SOCKS" or
            // any other value gives HTTP. A null type throws and is reported as a failure.
            Proxy proxy = new Proxy(profile.getProxyType().equals("socks") ? Proxy.Type.SOCKS : Proxy.Type.HTTP,
                    new InetSocketAddress(profile.getHost(), profile.getPort()));
            URL url = new URL(AccountState.provider.get(activity).getServerUrl());
            HttpURLConnection connection = (HttpURLConnection) url.openConnection(proxy);
            connection.setConnectTimeout(10000);
            connection.setReadTimeout(10000);
            if (profile.getUsername() != null && !profile.getUsername().isEmpty()) {
                String login = profile.getUsername() + ":" + profile.password;
                connection.setRequestProperty("Proxy-Authorization",
                        "Basic " + Base64.encodeToString(login.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP));
            }
            // getResponseCode sends the request and waits for the reply. Any status, even 407 or
            // 500, produces the success message with that code.
            int code = connection.getResponseCode();
            connection.disconnect();
            message = activity.getString(R.string.proxy_test_ok, code, System.currentTimeMillis() - start);
        } catch (Exception e) {
            // String.valueOf turns a null exception message into "null" rather than throwing.
            message = activity.getString(R.string.proxy_test_failed, String.valueOf(e.getMessage()));
        }
        // This effectively final copy is what the lambda below captures.
        String text = message;
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_LONG).show());
    }
}

/*
 * Runs one of many small tasks chosen by type, against a target object and one argument that each
 * case casts to the types it expects; a type paired with the wrong target fails with
 * ClassCastException. The cases cover sending a series search request, showing splash-screen
 * errors, a fetch-timeout watchdog, forwarding video renderer events, VPN status text, and
 * downloading a tunnel config file. Several cases first check that the activity is not finishing
 * or destroyed, because they may run after the screen has closed. Case 10 blocks on network I/O,
 * so it must run off the main thread, and it posts its results back through runOnUiThread.
 */
package unnamed;

import android.app.Activity;
import android.graphics.SurfaceTexture;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Request;
import com.valvanor.player.Activities.SeriesCategoryActivity;
import com.valvanor.player.Activities.SplashActivity;
import com.valvanor.player.vpnFiles.VpnConnectionActivity;
import com.valvanor.player.vpnFiles.WireGuardActivity;
import com.valvanor.player.vpnFiles.WireGuardConnectionActivity;
import com.google.android.exoplayer2.video.VideoRendererEventListener;
import com.google.android.exoplayer2.video.VideoSize;
import com.google.android.exoplayer2.video.spherical.SphericalGLSurfaceView;
import com.jazzi.tv.R;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.atomic.AtomicBoolean;

public final class UiTaskRunner implements Runnable {
    public final int type;
    public final Object target;
  public final Object argument;

  public UiTaskRunner(int type, Object target, Object argument) {

    this.type = type;
    this.target = target;
    this.argument = argument;
  }


  @Override
  public final void run() {
      Object obj = argument;
      Object runnable = target;
    switch (type) {
        case 0:
            SeriesSearchWatcher seriesSearchWatcher = (SeriesSearchWatcher) runnable;
            String str = (String) obj;
            SeriesCategoryActivity seriesCategoryActivity = seriesSearchWatcher.activity;

            // The request index lets the listeners ignore responses of older searches
            int i = seriesCategoryActivity.pageIndex + 1;
            // The counter is written back before the request is sent; with pageIndex 4 this search
            // carries 5, and the next search carries 6.
            seriesCategoryActivity.pageIndex = i;
            try {
                // URLEncoder form-encodes the query, so "star wars" becomes "star+wars"; if
                // encoding throws, the raw query is kept and the request still goes out.
                str = URLEncoder.encode(str, "UTF-8");
            } catch (Exception unused) {

            }

            seriesCategoryActivity.showSkeletonLoader(false);
            seriesCategoryActivity.noStreamText.setVisibility(View.GONE);

            // Credentials are escaped with Uri.encode, the query was already encoded above, and
            // the suffix from AppState is appended last.
            String fullUrl = seriesCategoryActivity.serverUrl + "/player_api.php?username=" + Uri.encode(seriesCategoryActivity.username) + "&password=" + Uri.encode(seriesCategoryActivity.password) + "&action=search&type=series&context=" + str + AppState.getUrlSuffix(seriesCategoryActivity);
            ApiRequest stringRequest = new ApiRequest(Request.Method.GET, fullUrl, new SearchSuccessListener(seriesCategoryActivity, i), new SearchErrorListener(seriesCategoryActivity, i));
            ErrorLogger.setRetryPolicy(30000, 1, 1.0f, stringRequest);
            try {
                // An exception while queueing is swallowed, so this step reports no error to the
                // user.
                RequestQueueHolder.getInstance(seriesCategoryActivity.getApplicationContext()).add(stringRequest);
                return;
            } catch (Exception unused2) {
                return;
            }
        case 1:
            LibraryMembers.call((SphericalGLSurfaceView) runnable, "onSurfaceTextureAvailable", (SurfaceTexture) obj);
            return;
        case 2:

            SplashActivity splashActivity = (SplashActivity) runnable;
            // compareAndSet lets only the thread that flips the flag from false to true report the
            // timeout, so the watchdog fires at most once and does nothing if another path has
            // already set the flag.
            if (((AtomicBoolean) obj).compareAndSet(false, true)) {
                Log.w("SplashActivity", "Firebase fetch watchdog fired after 25s \u2014 falling back to cached config");
                // The failure handler runs only on a live activity whose fetch has not completed,
                // so a watchdog that fires after a success changes nothing.
                if (!splashActivity.isFinishing() && !splashActivity.isDestroyed() && !splashActivity.hasFetchCompleted()) {
                    splashActivity.handleFetchFailure(new Exception("Firebase fetch timed out (no callback fired)"));
                }
            }
            return;
        case 3:
            // Cases 3, 4 and 5 switch the same views to the error layout and differ only in the
            // message: a raw string, a formatted resource holding the exception message, or the
            // throwable's simple class name and message, such as "Error: IOException - timeout".
            SplashActivity splashActivity2 = (SplashActivity) runnable;
            String str2 = (String) obj;
            splashActivity2.errorText.setText(str2);
            splashActivity2.progressView.setVisibility(View.GONE);
            splashActivity2.statusView.setVisibility(View.GONE);
            splashActivity2.loadingView.setVisibility(View.GONE);
            splashActivity2.errorText.setVisibility(View.VISIBLE);
            splashActivity2.onErrorShown();
            return;
        case 4:

            SplashActivity splashActivity3 = (SplashActivity) runnable;
            splashActivity3.errorText.setText(splashActivity3.getString(R.string.error_config_error_format, ((Exception) obj).getMessage()));
            splashActivity3.progressView.setVisibility(View.GONE);
            splashActivity3.statusView.setVisibility(View.GONE);
            splashActivity3.loadingView.setVisibility(View.GONE);
            splashActivity3.errorText.setVisibility(View.VISIBLE);
            splashActivity3.onErrorShown();
            return;
        case 5:
            SplashActivity splashActivity4 = (SplashActivity) runnable;
            TextView errorText = splashActivity4.errorText;
            Throwable th = (Throwable) obj;
            errorText.setText("Error: " + th.getClass().getSimpleName() + " - " + th.getMessage());
            splashActivity4.progressView.setVisibility(View.GONE);
            splashActivity4.statusView.setVisibility(View.GONE);
            splashActivity4.loadingView.setVisibility(View.GONE);
            splashActivity4.errorText.setVisibility(View.VISIBLE);
            splashActivity4.onErrorShown();
            return;
        // Cases 6 to 8 forward the argument to the matching method of the video renderer event
        // dispatcher.
        case 6:
            ((VideoRendererEventListener.EventDispatcher) runnable).videoSizeChanged((VideoSize) obj);
            return;
        case 7:
            ((VideoRendererEventListener.EventDispatcher) runnable).decoderReleased((String) obj);
            return;
        case 8:
            ((VideoRendererEventListener.EventDispatcher) runnable).videoCodecError((Exception) obj);
            return;
        case 9:
            VpnConnectionActivity vpnConnectionActivity = (VpnConnectionActivity) runnable;
            TextView statusText = vpnConnectionActivity.statusText;
            // If the status view is unset, the message is dropped; otherwise it is passed through
            // formatDisplayText first.
            if (statusText != null) {
                statusText.setText(ProfileUtils.formatDisplayText((String) obj));
                return;
            }
            return;
        case 10:
            // Downloads a WireGuard config and names the tunnel after the file name in the URL
            String url = (String) obj;
            Activity wireGuardActivity = (WireGuardActivity) runnable;
            HttpURLConnection httpURLConnection = null;
            try {
                // Both the connect and read timeouts are 10000 ms; a slow or failing server ends
                // in the catch block, which disconnects and posts case 11 with the exception.
                httpURLConnection = (HttpURLConnection) new URL(url).openConnection();
                httpURLConnection.setConnectTimeout(10000);
                httpURLConnection.setReadTimeout(10000);
                BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(httpURLConnection.getInputStream()));
                StringBuilder sb = new StringBuilder();
                while (true) {
                    String readLine = bufferedReader.readLine();
                    if (readLine == null) {
                        break;
                    }
                    sb.append(readLine);
                    sb.append("\n");
                }
                bufferedReader.close();
                httpURLConnection.disconnect();
                // Lines are rejoined with "\n" and the result is trimmed, which drops the trailing
                // newline added after the last line.
                String config = sb.toString().trim();
                // Text without an "[Interface]" section is not used; DispatchRunnable type 11 is
                // posted to the UI thread instead.
                if (!config.contains("[Interface]")) {
                    wireGuardActivity.runOnUiThread(new DispatchRunnable(11, wireGuardActivity));
                    return;
                }
                String endpoint = WireGuardActivity.parseEndpoint(config);
                // The file name is everything after the last character with code 47; lastIndexOf
                // returns -1 when there is none, so the whole URL is kept. A name "home.conf"
                // loses its five-character extension and becomes "home"; an empty result, such as
                // a bare ".conf", falls back to "WireGuard".
                String fileName = url.substring(url.lastIndexOf(47) + 1);
                String name ;
                if (fileName.endsWith(".conf")) {
                    name = fileName.substring(0, fileName.length() - 5);
                } else {
                    name = fileName;
                }

                if (name.isEmpty()) {
                    name = "WireGuard";
                }
                wireGuardActivity.runOnUiThread(new EpgLoaderTask(wireGuardActivity, name, config, endpoint, 12));
                return;
            } catch (Exception e) {
                if (httpURLConnection != null) httpURLConnection.disconnect();
                // This posts case 11 of this class, which hides the download progress view and
                // toasts the exception message if the activity is still open.
                wireGuardActivity.runOnUiThread(new UiTaskRunner(11, wireGuardActivity, e));
                return;
            }
        case 11:
            WireGuardActivity wireGuardActivity2 = (WireGuardActivity) runnable;
            if (!wireGuardActivity2.isFinishing() && !wireGuardActivity2.isDestroyed()) {
                wireGuardActivity2.downloadProgress.setVisibility(View.GONE);
                Toast.makeText(wireGuardActivity2, wireGuardActivity2.getString(R.string.wg_download_failed, ((Exception) obj).getMessage()), Toast.LENGTH_SHORT).show();
                return;
            }
            return;
        case 12:
            WireGuardConnectionActivity wireGuardConnectionActivity = (WireGuardConnectionActivity) runnable;
            if (!wireGuardConnectionActivity.isFinishing() && !wireGuardConnectionActivity.isDestroyed()) {
                // isConnecting is cleared before updateUi, so the refreshed controls are drawn
                // from the non-connecting state.
                wireGuardConnectionActivity.isConnecting = false;
                wireGuardConnectionActivity.statusText.setText(wireGuardConnectionActivity.getString(R.string.wg_error));
                wireGuardConnectionActivity.connectButton.setText(wireGuardConnectionActivity.getString(R.string.wg_connect_now));
                wireGuardConnectionActivity.updateUi();
                Toast.makeText(wireGuardConnectionActivity, wireGuardConnectionActivity.getString(R.string.vpn_error_prefix, ((Exception) obj).getMessage()), Toast.LENGTH_SHORT).show();
                return;
            }
            return;
        default:
            // The default case covers every type not listed above; it writes formatted text to the
            // connection screen's detail view and skips a closed activity or a missing view.
            WireGuardConnectionActivity wireGuardConnectionActivity2 = (WireGuardConnectionActivity) runnable;
            if (!wireGuardConnectionActivity2.isFinishing() && !wireGuardConnectionActivity2.isDestroyed()) {
                TextView detailText = wireGuardConnectionActivity2.detailText;
                if (detailText != null) {
                    detailText.setText(ProfileUtils.formatDisplayText((String) obj));
                    return;
                }
                return;
            }
            return;
    }
  }
}

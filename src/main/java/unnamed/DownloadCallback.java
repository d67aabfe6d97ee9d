/*
 * Receives Fetch's download list and decides whether a live channel may start. A download blocks
 * playback only if it is queued or downloading and its file path contains the app name. Otherwise
 * the channel header and EPG views are reset, the name is shown, and openChannel plays the stream
 * captured at construction.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.Toast;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;
import com.jazzi.tv.R;

import java.util.List;

/**
 * The rest of ChannelLiveActivity.playChannel on a one-connection account: while one of the app's
 * downloads is queued or running (it holds the connection), only a toast shows; otherwise the
 * channel opens. Kind 0 follows a freshly created download client, kind 1 the existing one.
 */
public final class DownloadCallback implements ResultCallback {
    public final ChannelLiveActivity activity;
    public final String name;
    public final LiveStreamGetterSetter stream;
    public final int index;
    public final int streamId;
    public final boolean fullscreen;
    public final int kind;

    public DownloadCallback(ChannelLiveActivity activity, String name, LiveStreamGetterSetter stream, int index, int streamId,
                            boolean fullscreen, int kind) {
        this.activity = activity;
        this.name = name;
        this.stream = stream;
        this.index = index;
        this.streamId = streamId;
        this.fullscreen = fullscreen;
        this.kind = kind;
    }

    @Override
    public void onResult(Object result) {
        String appName = activity.getString(R.string.app_name);
        // result holds Download items. The first active download belonging to the app shows the
        // toast and returns before any view changes.
        for (Object item : (List) result) {
            Download download = (Download) item;
            boolean active = download.getStatus() == DownloadStatus.QUEUED || download.getStatus() == DownloadStatus.DOWNLOADING;
            if (active && download.getFile() != null && download.getFile().contains(appName)) {
                Toast.makeText(activity, activity.getString(R.string.player_wait_downloads_complete), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        activity.channelNameText.setVisibility(View.VISIBLE);
        activity.selectChannelText.setVisibility(View.GONE);
        activity.selectChannelText2.setVisibility(View.GONE);
        activity.reloadEpgButton.setVisibility(View.GONE);
        activity.epgLoaderLayout.setVisibility(View.GONE);
        activity.noGuideEpgLayout.setVisibility(View.GONE);
        activity.epgBoxLayout.setVisibility(View.GONE);
        activity.upcomingEpgScroll.setVisibility(View.GONE);
        activity.hideEpgProgress();
        // The unknown-provider notice appears only when the stored flag is "0". A missing flag
        // defaults to "1", so the notice stays hidden.
        if (activity.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("isProviderValid", "1").equals("0")) {
            activity.unknownProviderText.setVisibility(View.VISIBLE);
        }
        activity.channelNameText.setText(name);
        activity.titleText.setText(name);
        // The header texts are set before openChannel, which receives the stream, position, id and
        // fullscreen choice given to the constructor.
        activity.openChannel(stream, index, streamId, fullscreen);
    }
}

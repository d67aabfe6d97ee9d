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
        ChannelLiveActivity act = activity;
        String appName = act.getString(R.string.app_name);
        for (Object item : (List) result) {
            Download download = (Download) item;
            boolean active = download.getStatus() == DownloadStatus.QUEUED || download.getStatus() == DownloadStatus.DOWNLOADING;
            if (active && download.getFile() != null && download.getFile().contains(appName)) {
                Toast.makeText(act, act.getString(R.string.player_wait_downloads_complete), Toast.LENGTH_SHORT).show();
                return;
            }
        }
        act.channelNameText.setVisibility(View.VISIBLE);
        act.selectChannelText.setVisibility(View.GONE);
        act.selectChannelText2.setVisibility(View.GONE);
        act.reloadEpgButton.setVisibility(View.GONE);
        act.epgLoaderLayout.setVisibility(View.GONE);
        act.noGuideEpgLayout.setVisibility(View.GONE);
        act.epgBoxLayout.setVisibility(View.GONE);
        act.upcomingEpgScroll.setVisibility(View.GONE);
        act.hideEpgProgress();
        if (act.getSharedPreferences("LPTV_PREF", Context.MODE_PRIVATE).getString("isProviderValid", "1").equals("0")) {
            act.unknownProviderText.setVisibility(View.VISIBLE);
        }
        act.channelNameText.setText(name);
        act.titleText.setText(name);
        act.openChannel(stream, index, streamId, fullscreen);
    }
}

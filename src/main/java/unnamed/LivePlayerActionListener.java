/*
 * Serves the live player's buttons, its settings-popup rows and its audio-sync seek bar, with the
 * behaviour chosen by kind. For sub-menus the same instance (kind 10 to 12) is passed as the
 * listener, so onOptionSelected applies the row it had offered. Reloading the guide source runs as
 * a chain: onClick makes a kind-100 instance that runs in the background. That instance then posts
 * a kind-101 instance to the UI thread with the same EpgSource. State is shared through
 * ChannelLiveActivity's static player and flags and through the activity's fields.
 */
package unnamed;

import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.valvanor.player.Activities.MovieStreamActivity;
import com.valvanor.player.Activities.SeriesCategoryActivity;
import com.valvanor.player.GetterSetter.EpgSource;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.jazzi.tv.R;

import java.util.ArrayList;

/**
 * Buttons of the live player and its settings popup. 0 reloads the channel's guide source
 * (100/101: the download in the background and its end on the UI thread), 1/2 the Movies and
 * Series tabs, 3 picture-in-picture, 4 the aspect ratio (fit, fill, zoom), 5 the decoder menu,
 * 6 play/pause, 7 the audio sync bar (and its seek bar). Popup rows: 10 speed, 11 audio track,
 * 12 subtitles, 13 decoder, 14 back to the main menu; as the sub-menu listener, kinds 10-12 apply
 * the picked row.
 */
public final class LivePlayerActionListener implements View.OnClickListener, OptionSelectListener, SeekBar.OnSeekBarChangeListener, Runnable {
    /**
     * Row i of the speed menu stands for SPEEDS[i], both when the menu is built and when a row is
     * picked.
     */
    static final float[] SPEEDS = {0.5f, 0.75f, 1f, 1.25f, 1.5f, 2f};
    /**
     * The aspect button cycles through these modes in order: fit, then fill, then zoom, then back
     * to fit.
     */
    static final int[] RESIZE_MODES = {AspectRatioFrameLayout.RESIZE_MODE_FIT, AspectRatioFrameLayout.RESIZE_MODE_FILL,
            AspectRatioFrameLayout.RESIZE_MODE_ZOOM};

    public final ChannelLiveActivity activity;
    public final int kind;
    /**
     * The source is set only on the kind-100 and kind-101 instances of the guide reload; it is
     * null otherwise.
     */
    public final EpgSource source;

    public LivePlayerActionListener(ChannelLiveActivity activity, int kind) {
        this(activity, kind, null);
    }

    LivePlayerActionListener(ChannelLiveActivity activity, int kind, EpgSource source) {
        this.activity = activity;
        this.kind = kind;
        this.source = source;
    }

    @Override
    public void onClick(View view) {
        // Kind 14, and any kind not listed, rebuilds and refreshes the popup's main menu.
        switch (kind) {
            case 0:
                reloadEpg();
                return;
            case 1:
                // The new screen is started and this one finished, so the tabs replace the live
                // screen instead of stacking on top of it.
                activity.startActivity(new Intent(activity, MovieStreamActivity.class));
                activity.finish();
                return;
            case 2:
                activity.startActivity(new Intent(activity, SeriesCategoryActivity.class));
                activity.finish();
                return;
            case 3:
                activity.enterPictureInPicture();
                return;
            case 4:
                nextResizeMode();
                return;
            case 5:
                activity.showSettingsPopup(view);
                activity.showDecoderMenu();
                return;
            case 6:
                ChannelLiveActivity.togglePlayback();
                return;
            case 7:
                showAudioSync();
                return;
            case 10: {
                SimpleExoPlayer player = ChannelLiveActivity.player;
                // With no player the speed counts as 1, so the Normal row is the one marked.
                float speed = player != null ? player.getPlaybackParameters().speed : 1f;
                String[] items = new String[SPEEDS.length];
                int selected = -1;
                for (int i = 0; i < SPEEDS.length; i++) {
                    items[i] = SPEEDS[i] == 1f ? activity.getString(R.string.player_settings_normal)
                            : activity.getString(R.string.player_speed_suffix, String.valueOf(SPEEDS[i]));
                    // An exact float match is found because applied speeds come from this same
                    // array. A speed outside the list leaves selected at -1.
                    if (SPEEDS[i] == speed) {
                        selected = i;
                    }
                }
                activity.showSettingsSubMenu(activity.getString(R.string.player_speed), items, selected, this);
                return;
            }
            case 11: {
                ArrayList<String> items = new ArrayList<>();
                items.add(activity.getString(R.string.player_settings_auto));
                items.addAll(trackLabels(C.TRACK_TYPE_AUDIO));
                int override = activity.getAudioTrackOverride(false);
                activity.showSettingsSubMenu(activity.getString(R.string.player_audio), items.toArray(new String[0]),
                        override < 0 ? 0 : override + 1, this);
                return;
            }
            case 12: {
                ArrayList<String> items = new ArrayList<>();
                items.add(activity.getString(R.string.player_settings_off));
                items.add(activity.getString(R.string.player_settings_auto));
                items.addAll(trackLabels(C.TRACK_TYPE_TEXT));
                int override = activity.getSubtitleTrackOverride();
                activity.showSettingsSubMenu(activity.getString(R.string.player_subtitles), items.toArray(new String[0]),
                        override == Integer.MIN_VALUE ? 0 : override < 0 ? 1 : override + 2, this);
                return;
            }
            case 13:
                activity.showDecoderMenu();
                return;
            default:
                activity.populateSettingsPopup();
                activity.refreshSettingsPopup();
        }
    }

    /** The row picked in the speed (10), audio (11) or subtitle (12) sub-menu. */
    @Override
    public void onOptionSelected(int index) {
        if (kind == 10) {
            SimpleExoPlayer player = ChannelLiveActivity.player;
            // The speed is also kept in the static field, besides being applied to the player when
            // one exists.
            ChannelLiveActivity.playbackSpeed = SPEEDS[index];
            if (player != null) {
                player.setPlaybackParameters(new PlaybackParameters(SPEEDS[index]));
            }
        } else if (kind == 11) {
            // This is the inverse of the audio menu's mapping: row 0 gives -1 (Auto), and row 3
            // gives track 2.
            activity.selectAudioTrack(index == 0 ? -1 : index - 1, false);
        } else {
            // This is the inverse of the subtitle menu's mapping: row 0 gives Integer.MIN_VALUE
            // (Off), row 1 gives -1 (Auto), and row 4 gives track 2.
            activity.selectSubtitleTrack(index == 0 ? Integer.MIN_VALUE : index == 1 ? -1 : index - 2);
        }
        activity.populateSettingsPopup();
        activity.refreshSettingsPopup();
    }

    /** Labels of the groups of the first renderer of trackType (audio: not the ffmpeg one). */
    ArrayList<String> trackLabels(int trackType) {
        ArrayList<String> labels = new ArrayList<>();
        MappingTrackSelector.MappedTrackInfo info = activity.trackSelector == null ? null
                : activity.trackSelector.getCurrentMappedTrackInfo();
        // With no track selector or no mapped tracks yet, the list is empty and the menu shows
        // only its fixed Auto or Off rows.
        if (info == null) {
            return labels;
        }
        for (int i = 0; i < info.getRendererCount(); i++) {
            // Only the first renderer of the type is used. An audio renderer whose name contains
            // "ffmpeg" is skipped, so the next audio renderer is taken instead.
            if (info.getRendererType(i) == trackType
                    && !(trackType == C.TRACK_TYPE_AUDIO && info.getRendererName(i).toLowerCase().contains("ffmpeg"))) {
                TrackGroupArray groups = info.getTrackGroups(i);
                for (int g = 0; g < groups.length; g++) {
                    // Each group is labelled from its first format, and its group index g is
                    // passed along with it.
                    labels.add(activity.getTrackLabel(groups.get(g).getFormat(0), g));
                }
                return labels;
            }
        }
        return labels;
    }

    void nextResizeMode() {
        // When the stored mode is not in RESIZE_MODES, next stays 0 and fit is chosen. From FILL
        // (index 1) the next mode is ZOOM; from ZOOM it wraps to FIT.
        int next = 0;
        for (int i = 0; i < RESIZE_MODES.length; i++) {
            if (RESIZE_MODES[i] == activity.playbackState.resizeMode) {
                next = (i + 1) % RESIZE_MODES.length;
            }
        }
        int mode = RESIZE_MODES[next];
        activity.playerView.setResizeMode(mode);
        // The mode is stored in playbackState so the next press continues the cycle from it.
        activity.playbackState.setResizeMode(mode);
        int label = mode == AspectRatioFrameLayout.RESIZE_MODE_FILL ? R.string.player_resize_fill
                : mode == AspectRatioFrameLayout.RESIZE_MODE_ZOOM ? R.string.player_resize_zoom : R.string.player_resize_fit;
        activity.playerView.showMessage(activity.getString(label), 1200L);
    }

    void showAudioSync() {
        // The bar is inflated and attached to the overlay only once, and its seek listener is set
        // only then; later calls reuse the same view.
        if (activity.audioSyncView == null) {
            activity.audioSyncView = LayoutInflater.from(activity).inflate(R.layout.audio_sync_view, activity.playerView.getOverlayFrameLayout(), false);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                    FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            activity.playerView.getOverlayFrameLayout().addView(activity.audioSyncView, params);
            ((SeekBar) activity.audioSyncView.findViewById(R.id.audio_sync_seekbar)).setOnSeekBarChangeListener(this);
        }
        SeekBar seekBar = activity.audioSyncView.findViewById(R.id.audio_sync_seekbar);
        // Each step is 50 ms and progress 100 means no offset, so the range 0 to 200 covers -5000
        // to +5000 ms. An offset of 250 gives 105, and -7000 clamps to 0.
        seekBar.setProgress(Math.max(0, Math.min(200, (int) (activity.audioOffsetMs / 50L) + 100)));
        activity.updateAudioSyncText(activity.audioSyncView.findViewById(R.id.audio_sync_value), activity.audioOffsetMs);
        activity.audioSyncView.setVisibility(View.VISIBLE);
        activity.isAudioSyncVisible = true;
        ChannelLiveActivity.audioSyncDismissed = false;
        // The controller is hidden and the seek bar focused, so D-pad left and right move the bar
        // at once.
        activity.playerView.hideController();
        seekBar.requestFocus();
        activity.scheduleAudioSyncHide();
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // The setProgress call in showAudioSync reports fromUser as false, so it does not shift
        // the audio.
        if (fromUser) {
            // The progress is turned into an absolute offset and the current offset is subtracted,
            // giving the change to apply. Progress 110 with offset 200 gives 500 - 200 = 300 ms.
            activity.seekAudioSync((progress - 100) * 50L - activity.audioOffsetMs);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    void reloadEpg() {
        String name = activity.epgSourceName;
        // With no guide source on the channel there is nothing to reload.
        if (name == null) {
            return;
        }
        for (EpgSource candidate : EpgRepository.getInstance(activity).getSources()) {
            if (candidate.getName().equals(name)) {
                // The source name is marked as loading and the button disabled before the
                // background task starts; the first source with a matching name is used.
                activity.loadingEpgSources.add(name);
                activity.reloadEpgButton.setText(activity.getString(R.string.player_reloading));
                activity.reloadEpgButton.setEnabled(false);
                EpgRepository.runInBackground(new LivePlayerActionListener(activity, 100, candidate));
                return;
            }
        }
        // This is reached only when no stored source has the channel's source name.
        Toast.makeText(activity, activity.getString(R.string.player_source_not_found), Toast.LENGTH_SHORT).show();
    }

    /** 100: downloads the guide source (background); 101: back on the UI thread, shows the result. */
    @Override
    public void run() {
        // Kind 100 runs on the background thread and downloads the source, then hands the result
        // to the UI thread as kind 101.
        if (kind == 100) {
            EpgRepository.getInstance(activity).reload(source);
            activity.runOnUiThread(new LivePlayerActionListener(activity, 101, source));
            return;
        }
        // Kind 101, on the UI thread: the loaded source is reported to the activity.
        String name = source.getName();
        ChannelLiveActivity.onEpgSourceLoaded(activity, name);
        // The channel's guide is reloaded only if the screen still uses this source and has a
        // channel id; otherwise only the load is reported.
        if (name.equals(activity.epgSourceName) && activity.epgChannelId != null) {
            activity.loadAssignedEpg(name, activity.epgChannelId);
        }
    }
}

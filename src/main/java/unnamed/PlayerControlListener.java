/*
 * Handles one player control button, with the action code fixed at construction choosing what a
 * click does. Next and previous move currentIndex through the shared static liveStreams,
 * movieStreams or episodes lists according to streamType. They rebuild streamUrl and mediaType
 * from the server URL, the credentials and the item's id, then play it through playerHelper and
 * run the same after-change sequence. Another code opens the track selection dialog when the
 * current tracks allow it, and the last two close the activity, one of them together with the
 * activities below it in its task.
 */
package unnamed;

import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.fragment.app.DialogFragment;

import com.valvanor.player.CustomPlayerUI.PlayerActivity;
import com.valvanor.player.GetterSetter.EpisodeGetterSetter;
import com.valvanor.player.GetterSetter.LiveStreamGetterSetter;
import com.valvanor.player.GetterSetter.MovieStreamsGetterSetter;
import com.valvanor.player.track_selection_dialog.TrackSelectionDialog;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.trackselection.MappingTrackSelector;

public final class PlayerControlListener implements View.OnClickListener {
    public final int action;
    public final PlayerActivity activity;

    public PlayerControlListener(PlayerActivity activity, int action) {
        this.action = action;
        this.activity = activity;
    }

    @Override
    public final void onClick(final View view) {
        PlayerActivity player;
        // The codes are 0 for next, 1 for previous, 2 for the track dialog, 3 to close with
        // finishAffinity, and any other value to finish.
        switch (action) {
            case 0:
                // next stream
                player = this.activity;
                // For next, the retry count is reset before any bounds check, so it is cleared
                // even when the click then does nothing.
                player.retryCount = 0;
                if (player.streamType.equals("live")) {
                    // The index only advances while it is below the last position. For example,
                    // with 5 streams, index 4 returns without any change.
                    if (player.currentIndex < PlayerActivity.liveStreams.size() - 1) {
                        // beforeStreamChange runs while currentIndex still points at the old
                        // stream.
                        player.beforeStreamChange();
                        ++player.currentIndex;
                        player.titleView.setText(((LiveStreamGetterSetter) PlayerActivity.liveStreams.get(player.currentIndex)).getName());
                        String username = player.username;
                        String password = player.password;
                        // Only live streams reload stream info, using the new stream's id.
                        player.loadStreamInfo(username, ((LiveStreamGetterSetter) PlayerActivity.liveStreams.get(player.currentIndex)).getStream_id(), password);
                        // "native" and any unrecognised format build server/user/pass/id plus the
                        // suffix, played as "embed". ".m3u8" builds server/live/user/pass/id.m3u8
                        // plus the suffix, played as "m3u8".
                        if (player.streamFormat.equals("native")) {
                            player.streamUrl = player.serverUrl + "/" + player.username + "/" + player.password + "/" + ((LiveStreamGetterSetter) PlayerActivity.liveStreams.get(player.currentIndex)).getStream_id() + AppState.getUrlSuffix(player);
                            player.mediaType = "embed";
                        } else if (player.streamFormat.equals(".m3u8")) {
                            player.streamUrl = player.serverUrl + "/" + player.streamType + "/" + player.username + "/" + player.password + "/" + ((LiveStreamGetterSetter) PlayerActivity.liveStreams.get(player.currentIndex)).getStream_id() + ".m3u8" + AppState.getUrlSuffix(player);
                            player.mediaType = "m3u8";
                        } else {
                            player.streamUrl = player.serverUrl + "/" + player.username + "/" + player.password + "/" + ((LiveStreamGetterSetter) PlayerActivity.liveStreams.get(player.currentIndex)).getStream_id() + AppState.getUrlSuffix(player);
                            player.mediaType = "embed";
                        }
                        // prepareUrl is applied to the finished URL, after the suffix is appended.
                        player.streamUrl = PlayerActivity.prepareUrl(player.streamUrl);
                    } else {
                        return;
                    }
                } else {
                    // "movie" and "latestMovie" both index movieStreams and build
                    // server/movie/user/pass/id.ext, played as "mp4".
                    if (player.streamType.equals("movie")) {
                        if (player.currentIndex < PlayerActivity.movieStreams.size() - 1) {
                            player.beforeStreamChange();
                            ++player.currentIndex;
                            player.titleView.setText(((MovieStreamsGetterSetter) PlayerActivity.movieStreams.get(player.currentIndex)).getName());
                            player.mediaType = "mp4";
                            player.streamUrl = player.serverUrl + "/" + player.streamType + "/" + player.username + "/" + player.password + "/" + ((MovieStreamsGetterSetter) PlayerActivity.movieStreams.get(player.currentIndex)).getStream_id() + "." + ((MovieStreamsGetterSetter) PlayerActivity.movieStreams.get(player.currentIndex)).getContainer_extension() + AppState.getUrlSuffix(player);
                            player.streamUrl = PlayerActivity.prepareUrl(player.streamUrl);
                        } else {
                            return;
                        }
                    } else {
                        if (player.streamType.equals("latestMovie")) {
                            if (player.currentIndex < PlayerActivity.movieStreams.size() - 1) {
                                player.beforeStreamChange();
                                ++player.currentIndex;
                                player.titleView.setText(((MovieStreamsGetterSetter) PlayerActivity.movieStreams.get(player.currentIndex)).getName());
                                player.mediaType = "mp4";
                                player.streamUrl = player.serverUrl + "/movie/" + player.username + "/" + player.password + "/" + ((MovieStreamsGetterSetter) PlayerActivity.movieStreams.get(player.currentIndex)).getStream_id() + "." + ((MovieStreamsGetterSetter) PlayerActivity.movieStreams.get(player.currentIndex)).getContainer_extension() + AppState.getUrlSuffix(player);
                                player.streamUrl = PlayerActivity.prepareUrl(player.streamUrl);
                            } else {
                                return;
                            }
                        } else {
                            // Series playback is delegated to playNextEpisode and skips the shared
                            // tail below. Any other stream type does nothing.
                            if (player.streamType.equals("series")) {
                                player.playNextEpisode();
                                return;
                            }

                            return;
                        }
                    }
                }

                // Shared tail: play the new URL, refresh the controls, mark the stream as changed
                // and started, then run the change callbacks. afterStreamChange comes last, after
                // playback has begun.
                player.playerHelper.play(player, Uri.parse(player.streamUrl), player.mediaType);
                player.refreshControls();
                PlayerActivity.streamChanged = true;
                player.streamStarted = true;
                player.onStreamChanged();
                player.afterStreamChange();
                return;
            case 1:
                // previous stream
                player = this.activity;
                // Previous only acts above index 0, and unlike next it resets the retry count only
                // when it moves.
                if (player.currentIndex > 0) {
                    player.retryCount = 0;
                    player.beforeStreamChange();
                    --player.currentIndex;
                    if (player.streamType.equals("live")) {
                        player.titleView.setText(((LiveStreamGetterSetter) PlayerActivity.liveStreams.get(player.currentIndex)).getName());
                        player.loadStreamInfo(player.username, ((LiveStreamGetterSetter) PlayerActivity.liveStreams.get(player.currentIndex)).getStream_id(), player.password);
                        if (player.streamFormat.equals("native")) {
                            player.streamUrl = player.serverUrl + "/" + player.username + "/" + player.password + "/" + ((LiveStreamGetterSetter) PlayerActivity.liveStreams.get(player.currentIndex)).getStream_id() + AppState.getUrlSuffix(player);
                            player.mediaType = "embed";
                        } else if (player.streamFormat.equals(".m3u8")) {
                            player.streamUrl = player.serverUrl + "/" + player.streamType + "/" + player.username + "/" + player.password + "/" + ((LiveStreamGetterSetter) PlayerActivity.liveStreams.get(player.currentIndex)).getStream_id() + ".m3u8" + AppState.getUrlSuffix(player);
                            player.mediaType = "m3u8";
                        } else {
                            player.streamUrl = player.serverUrl + "/" + player.username + "/" + player.password + "/" + ((LiveStreamGetterSetter) PlayerActivity.liveStreams.get(player.currentIndex)).getStream_id() + AppState.getUrlSuffix(player);
                            player.mediaType = "embed";
                        }
                        player.streamUrl = PlayerActivity.prepareUrl(player.streamUrl);
                    } else if (player.streamType.equals("movie")) {
                        player.titleView.setText(((MovieStreamsGetterSetter) PlayerActivity.movieStreams.get(player.currentIndex)).getName());
                        player.mediaType = "mp4";
                        player.streamUrl = player.serverUrl + "/" + player.streamType + "/" + player.username + "/" + player.password + "/" + ((MovieStreamsGetterSetter) PlayerActivity.movieStreams.get(player.currentIndex)).getStream_id() + "." + ((MovieStreamsGetterSetter) PlayerActivity.movieStreams.get(player.currentIndex)).getContainer_extension() + AppState.getUrlSuffix(player);
                        player.streamUrl = PlayerActivity.prepareUrl(player.streamUrl);
                    } else if (player.streamType.equals("latestMovie")) {
                        player.titleView.setText(((MovieStreamsGetterSetter) PlayerActivity.movieStreams.get(player.currentIndex)).getName());
                        player.mediaType = "mp4";
                        player.streamUrl = player.serverUrl + "/movie/" + player.username + "/" + player.password + "/" + ((MovieStreamsGetterSetter) PlayerActivity.movieStreams.get(player.currentIndex)).getStream_id() + "." + ((MovieStreamsGetterSetter) PlayerActivity.movieStreams.get(player.currentIndex)).getContainer_extension() + AppState.getUrlSuffix(player);
                        player.streamUrl = PlayerActivity.prepareUrl(player.streamUrl);
                    } else if (player.streamType.equals("series")) {
                        // Series items come from the episodes list and build
                        // server/series/user/pass/episodeID.ext plus the suffix, played as
                        // "embed".
                        player.titleView.setText(((EpisodeGetterSetter) PlayerActivity.episodes.get(player.currentIndex)).getTitle());
                        player.mediaType = "embed";
                        player.streamUrl = player.serverUrl + "/" + player.streamType + "/" + player.username + "/" + player.password + "/" + ((EpisodeGetterSetter) PlayerActivity.episodes.get(player.currentIndex)).getEpisodeID() + "." + ((EpisodeGetterSetter) PlayerActivity.episodes.get(player.currentIndex)).getContainer_extension() + AppState.getUrlSuffix(player);
                    }

                    player.playerHelper.play(player, Uri.parse(player.streamUrl), player.mediaType);
                    player.refreshControls();
                    PlayerActivity.streamChanged = true;
                    player.streamStarted = true;
                    player.onStreamChanged();
                    player.afterStreamChange();
                }

                return;
            case 2:
                // track selection dialog
                player = this.activity;
                MappingTrackSelector selector = player.trackSelector;
                // Without a track selector or mapped track info, the click does nothing.
                if (selector != null) {
                    MappingTrackSelector.MappedTrackInfo trackInfo = selector.getCurrentMappedTrackInfo();
                    if (trackInfo != null) {
                        // Renderers are scanned in order, and the dialog opens only if one has
                        // track groups and is an audio, video or text renderer. Otherwise the loop
                        // runs out and the click returns.
                        int renderer = 0;

                        while (true) {
                            if (renderer >= trackInfo.getRendererCount()) {
                                return;
                            }

                            if (trackInfo.getTrackGroups(renderer).length != 0) {
                                int rendererType = trackInfo.getRendererType(renderer);
                                if (rendererType == C.TRACK_TYPE_AUDIO || rendererType == C.TRACK_TYPE_VIDEO || rendererType == C.TRACK_TYPE_TEXT) {
                                    break;
                                }
                            }

                            ++renderer;
                        }

                        DialogFragment dialog = TrackSelectionDialog.createForTrackSelector(player.trackSelector, new TrackSelectionCallback());

                        try {
                            // Any exception from showing the dialog is logged rather than thrown
                            // back to the click handler.
                            dialog.show(player.getSupportFragmentManager(), null);
                        } catch (Exception e) {
                            Log.e("EEEEEEEEE", e.getMessage());
                        }
                    }
                }

                return;
            case 3:
                // finishAffinity closes this activity and the activities below it in the same
                // task.
                this.activity.finishAffinity();
                return;
            default:
                // Only this activity is finished.
                this.activity.finish();
        }
    }
}

/*
 * Runnable posted for the live-channel screen held by a network callback. Type 0 shows the network
 * dialog with the connection error message. Any other type shows it with the connecting message
 * and tries to re-prepare the shared static player.
 */
package unnamed;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;

public final class PlayerRetryTask implements Runnable {
  public final int type;
  public final LiveNetworkCallback holder;

  public PlayerRetryTask(LiveNetworkCallback callback, int type) {

    this.type = type;
    this.holder = callback;
  }

  @Override
  public final void run() {
      switch (this.type) {
          case 0:
              // The holder's activity is cast to ChannelLiveActivity, so this task only works when
              // the callback belongs to that screen.
              ChannelLiveActivity channelLiveActivity = (ChannelLiveActivity) this.holder.activity;
              channelLiveActivity.showNetworkDialog(channelLiveActivity.connectionErrorMessage, false);
              return;
          default:
              ChannelLiveActivity channelLiveActivity2 = (ChannelLiveActivity) this.holder.activity;
              channelLiveActivity2.showNetworkDialog(channelLiveActivity2.connectingMessage, true);
              SimpleExoPlayer player = ChannelLiveActivity.player;
              if (player != null) {
                  int playbackState = player.getPlaybackState();
                  // Re-prepare when the player is idle or buffering
                  if (playbackState == Player.STATE_IDLE || playbackState == Player.STATE_BUFFERING) {
                      try {
                          // prepareCount is raised before prepare(), so it counts attempts even
                          // when prepare throws; the exception is printed and swallowed. A player
                          // in the READY or ENDED state is left untouched.
                          channelLiveActivity2.prepareCount++;
                          ChannelLiveActivity.player.prepare();
                      } catch (Exception e) {
                          e.printStackTrace();

                      }
                      return;
                  }
                  return;
              }
              return;
      }
  }
}

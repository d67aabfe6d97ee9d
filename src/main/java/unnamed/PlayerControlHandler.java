/*
 * Connects ChannelLiveActivity to a media session and to its own list and option callbacks. Media
 * buttons switch channels, metadata carries the current channel title, the first-item callback
 * moves focus to the search area, and the decoder option rebuilds the player. The mode field
 * affects only focusListView.
 */
package unnamed;

import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.view.KeyEvent;

import com.valvanor.player.Activities.ChannelLiveActivity;
import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ext.mediasession.MediaSessionConnector;

public final class PlayerControlHandler
        implements MediaSessionConnector.MediaButtonEventHandler,
        MediaSessionConnector.MediaMetadataProvider,
        UpOnFirstItemListener, OptionSelectListener {

    public final int mode;
    public final ChannelLiveActivity activity;

    public PlayerControlHandler(ChannelLiveActivity activity, int mode) {
        this.mode = mode;
        this.activity = activity;
    }

    // ---- UpOnFirstItemListener ----

    @Override
    public void focusListView() {
        // Mode 2 focuses the second search layout when search is open, and any other mode focuses
        // the first. With search closed, every mode focuses searchCard.
        switch (mode) {
            case 2:
                if (activity.isSearchMode) {
                    activity.searchLayoutSecond.requestFocus();
                } else {
                    activity.searchCard.requestFocus();
                }
                return;
            default:
                if (activity.isSearchMode) {
                    activity.searchLayoutFirst.requestFocus();
                } else {
                    activity.searchCard.requestFocus();
                }
                return;
        }
    }

    // ---- OptionSelectListener ----

    @Override
    public void onOptionSelected(int selectedIndex) {
        // Index 1 maps to hardware, 2 maps to software, and any other index, including 0 or an
        // out-of-range value, maps to auto.
        String decoderMode = selectedIndex == 1 ? "hardware"
                : selectedIndex == 2 ? "software" : "auto";
        // Choosing the stored mode again, in any letter case, does nothing. Only a change saves
        // the mode, closes the settings popup if one is open and rebuilds the player through
        // preparePlayer.
        if (!decoderMode.equalsIgnoreCase(AccountPrefs.get(activity).getDecoderMode())) {
            AccountPrefs.get(activity).setDecoderMode(decoderMode);
            if (activity.settingsPopup != null) {
                activity.settingsPopup.dismiss();
            }
            activity.preparePlayer();
        }
    }

    // ---- MediaMetadataProvider ----

    @Override
    public MediaMetadataCompat getMetadata(Player player) {
        String title = ChannelNameResolver.resolve(activity, activity.playbackState.name);
        // A null title yields null metadata instead of an empty entry.
        if (title == null) return null;
        MediaMetadataCompat.Builder builder = new MediaMetadataCompat.Builder();
        builder.putString(MediaMetadataCompat.METADATA_KEY_DISPLAY_TITLE, title);
        builder.putString(MediaMetadataCompat.METADATA_KEY_TITLE, title);
        return builder.build();
    }

    // ---- MediaButtonEventHandler ----

    @Override
    public boolean onMediaButtonEvent(Player player, ControlDispatcher controlDispatcher, Intent intent) {
        KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
        // Only key-down events are handled, so each press switches the channel once. The matching
        // key-up and all other keys return false and are left to other handling.
        if (event != null && event.getAction() == KeyEvent.ACTION_DOWN) {
            int keyCode = event.getKeyCode();
            switch (keyCode) {
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                    activity.nextChannel();
                    return true;
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    activity.previousChannel();
                    return true;
            }
        }
        return false;
    }
}

/*
 * Stand-in for ExoPlayer's extension-mediasession MediaSessionConnector, which no registry serves.
 * Only the members the app calls: it hands the session's media-button events to the app's
 * handler and publishes the app's metadata for the connected player on the session.
 */
package com.google.android.exoplayer2.ext.mediasession;

import android.content.Intent;
import android.support.v4.media.MediaMetadataCompat;
import android.support.v4.media.session.MediaSessionCompat;

import com.google.android.exoplayer2.ControlDispatcher;
import com.google.android.exoplayer2.DefaultControlDispatcher;
import com.google.android.exoplayer2.Player;

public final class MediaSessionConnector {
    public interface MediaButtonEventHandler {
        boolean onMediaButtonEvent(Player player, ControlDispatcher controlDispatcher, Intent mediaButtonEvent);
    }

    public interface MediaMetadataProvider {
        MediaMetadataCompat getMetadata(Player player);
    }

    public final MediaSessionCompat mediaSession;
    private Player player;
    private MediaButtonEventHandler mediaButtonEventHandler;
    private MediaMetadataProvider mediaMetadataProvider;

    public MediaSessionConnector(MediaSessionCompat mediaSession) {
        this.mediaSession = mediaSession;
        mediaSession.setCallback(new MediaSessionCompat.Callback() {
            @Override
            public boolean onMediaButtonEvent(Intent mediaButtonEvent) {
                return player != null && mediaButtonEventHandler != null
                        && mediaButtonEventHandler.onMediaButtonEvent(
                                player, new DefaultControlDispatcher(), mediaButtonEvent);
            }
        });
    }

    public void setPlayer(Player player) {
        this.player = player;
        invalidateMediaSessionMetadata();
    }

    public void setMediaButtonEventHandler(MediaButtonEventHandler handler) {
        this.mediaButtonEventHandler = handler;
    }

    public void setMediaMetadataProvider(MediaMetadataProvider provider) {
        this.mediaMetadataProvider = provider;
        invalidateMediaSessionMetadata();
    }

    /**
     * Metadata is refreshed only when the player or provider is set; ExoPlayer's connector also
     * refreshes it on player events such as timeline changes and publishes the playback state,
     * which this stub never does.
     */
    private void invalidateMediaSessionMetadata() {
        if (player != null && mediaMetadataProvider != null) {
            mediaSession.setMetadata(mediaMetadataProvider.getMetadata(player));
        }
    }
}

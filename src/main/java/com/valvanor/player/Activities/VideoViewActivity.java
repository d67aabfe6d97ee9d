/*
 * Plays one URL from the intent in an ExoPlayer attached to the layout's StyledPlayerView. The
 * player exists only between onStart and onStop: onStart builds it with initializePlayer, attaches
 * VideoPlaybackListener and calls startPlayback, while onStop releases it. Returning to the screen
 * therefore starts the current URL again from the beginning. startPlayback resets started and
 * startTimeMs for each attempt; retried is not reset there.
 */
package com.valvanor.player.Activities;

import android.os.Bundle;
import android.os.SystemClock;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.StyledPlayerView;
import com.valvanor.player.utility.BaseActivity;
import com.jazzi.tv.R;

import unnamed.AppState;
import unnamed.ClickRouter;
import unnamed.VideoClickListener;
import unnamed.VideoPlaybackListener;

/**
 * Built-in catch-up player. Extras: "title", "url" (the preferred container) and "urlAlt" (the
 * other container), which VideoPlaybackListener tries once after a source error.
 */
public class VideoViewActivity extends BaseActivity {
    /** Player settings that outlive a player rebuild; resizeMode is cycled by ClickRouter 25. */
    public static final class PlayerConfig {
        public int resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT;
    }

    public StyledPlayerView playerView;
    public SimpleExoPlayer player;
    public final PlayerConfig playerConfig = new PlayerConfig();
    public String currentUrl;
    public String alternateUrl;
    /** ".ts" or ".m3u8", the container of currentUrl. */
    public String currentFormat = "";
    public boolean retried = false;
    public boolean started = false;
    public long startTimeMs = 0L;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_view);
        currentUrl = getIntent().getStringExtra("url");
        alternateUrl = getIntent().getStringExtra("urlAlt");
        ((TextView) findViewById(R.id.video_title)).setText(getIntent().getStringExtra("title"));
        playerView = findViewById(R.id.video_view);
        findViewById(R.id.video_back).setOnClickListener(new VideoClickListener(this, 2));
        findViewById(R.id.video_resize).setOnClickListener(new ClickRouter(25, this));
        findViewById(R.id.main_layout).setSystemUiVisibility(AppState.isTv ? 4871 : 2823);
    }

    @Override
    public void onStart() {
        super.onStart();
        // player is null after releasePlayer, so every return to the foreground rebuilds the
        // player and restarts; a player that still exists is left alone.
        if (player == null) {
            initializePlayer();
            startPlayback();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        releasePlayer();
    }

    public void initializePlayer() {
        player = new SimpleExoPlayer.Builder(this).build();
        player.addListener(new VideoPlaybackListener(this));
        playerView.setPlayer(player);
        // A fresh player does not change the view's mode; this line applies the mode kept in
        // playerConfig to the view.
        playerView.setResizeMode(playerConfig.resizeMode);
    }

    public void startPlayback() {
        // Only a URL ending in ".m3u8" counts as HLS; anything else, null included, is treated as
        // ".ts". For example, ".../7.m3u8" gives ".m3u8" and ".../7.ts" gives ".ts".
        currentFormat = currentUrl != null && currentUrl.endsWith(".m3u8") ? ".m3u8" : ".ts";
        started = false;
        // elapsedRealtime keeps counting through sleep and ignores clock changes, which makes it
        // fit to measure how long this attempt takes to start.
        startTimeMs = SystemClock.elapsedRealtime();
        // Requires initializePlayer to have run first, because player must not be null here.
        player.setMediaItem(MediaItem.fromUri(currentUrl));
        player.prepare();
        player.setPlayWhenReady(true);
    }

    public void releasePlayer() {
        if (player != null) {
            player.release();
            // Setting player to null is what makes onStart build a new player.
            player = null;
        }
    }
}

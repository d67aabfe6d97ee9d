/*
 * Checks that on this account a running download keeps live channels from playing, and that they
 * play once it is removed. LiveScreenBase supplies the server, the screen and helpers that find
 * rows and count server requests.
 */
package com.valvanor.player;

import static com.valvanor.player.AppTestSupport.await;
import static org.junit.Assert.assertEquals;

import com.jazzi.tv.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import unnamed.DownloadResult;
import unnamed.FileOpener;

/** Live TV on a one-connection account (DownloadCallback): a running download keeps the channels closed. */
@RunWith(RobolectricTestRunner.class)
public class LiveDownloadGateTest extends LiveScreenBase {
    @Test
    public void runningDownloadKeepsChannelsClosedUntilItIsRemoved() {
        open();
        // Queues a movie download from the server into the local file for "Quiet River"; while it
        // is queued, the download counts as running.
        DownloadResult movie = new DownloadResult(server.baseUrl() + "/movie/demo/demo123/105.mp4",
                FileOpener.movieFile(app, "Quiet River", "mp4"));
        FileOpener.fetch(app).enqueue(movie, null, null);
        row(R.id.channel_rcv, "World Report").performClick();
        await(() -> app.getString(R.string.player_wait_downloads_complete).equals(ShadowToast.getTextOfLatestToast()));
        // No request for World Report's stream, /demo/demo123/3, reached the server.
        assertEquals(0, requests("/demo/demo123/3"));
        // Once the download is removed, a channel plays.
        FileOpener.fetch(app).delete(movie.getId());
        // Once the download is deleted from the queue, a channel starts and its stream is
        // requested.
        play("News One");
        await(() -> requests("/demo/demo123/1") > 0);
    }
}

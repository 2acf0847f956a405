/*
 * Checks PendingPlayListener, which watches the player's events and, after an HTML5 error and
 * requestPlay, replays the last video at its last second through playPendingVideo. A player view
 * is wired by hand so the listener hears the page's events. Each replay then reads the page's last
 * call to see what was sent.
 */
package app.playback;

import static org.junit.Assert.assertEquals;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import melmerex.apps.timenetspeed.PlayerPage;

@RunWith(RobolectricTestRunner.class)
public class PendingPlayListenerTest {
    private final PendingPlayListener pending = new PendingPlayListener();
    private YouTubePlayer player;
    private PlayerPage page;

    @Before
    public void playVideoAtSecond30() {
        YouTubePlayerView view = new YouTubePlayerView(RuntimeEnvironment.getApplication());
        // Automatic initialization is turned off so that initialize can be called here with a
        // listener that captures the player.
        view.setEnableAutomaticInitialization(false);
        view.addYouTubePlayerListener(pending);
        view.initialize(new AbstractYouTubePlayerListener() {
            @Override
            public void onReady(YouTubePlayer youTubePlayer) {
                player = youTubePlayer;
            }
        }, true);
        page = PlayerPage.ready(view);
        page.bridge.sendVideoId("abc");
        page.bridge.sendStateChange("PLAYING");
        page.bridge.sendVideoCurrentTime("30");
        PlayerPage.idle();
    }

    /** The page's last call after playPendingVideo, with a pause marking where it began. */
    private String replay() {
        // If playPendingVideo sends nothing, the last call stays this pause, so a pauseVideo
        // result means no replay happened.
        player.pause();
        pending.playPendingVideo(player);
        return page.lastCall();
    }

    private void html5Error() {
        page.bridge.sendError("5");
        PlayerPage.idle();
    }

    @Test
    public void reloadsTheLastVideoAtItsSecondOncePerHtml5Error() {
        assertEquals("javascript:pauseVideo()", replay());
        html5Error();
        pending.requestPlay();
        assertEquals("javascript:loadVideo('abc',30.0)", replay());
        // The reload above used up the pending play, so nothing more is sent.
        assertEquals("javascript:pauseVideo()", replay());
    }

    @Test
    public void cuesTheVideoWhenPlayWasCancelledOrItWasPaused() {
        html5Error();
        pending.requestPlay();
        pending.cancelPlay();
        assertEquals("javascript:cueVideo('abc',30.0)", replay());

        // Here the video is paused at second 40, so the replay cues instead of loading even though
        // play was not cancelled.
        page.bridge.sendStateChange("PAUSED");
        page.bridge.sendVideoCurrentTime("40");
        html5Error();
        pending.requestPlay();
        assertEquals("javascript:cueVideo('abc',40.0)", replay());
    }
}

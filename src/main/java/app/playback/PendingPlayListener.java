/*
 * Remembers, from player callbacks, the latest video id, playback second, whether the video is
 * playing and whether an HTML5 player error occurred. Callers use requestPlay or cancelPlay to
 * choose whether recovery should start playback, then call playPendingVideo. That call reloads or
 * cues the last video at the remembered second only after such an error, and then clears the error
 * mark.
 */
package app.playback;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.listeners.AbstractYouTubePlayerListener;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerError;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.PlayerConstants.PlayerState;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import kotlin.jvm.internal.Intrinsics;

public final class PendingPlayListener extends AbstractYouTubePlayerListener {

    private String videoId;
    private float currentSecond;
    private boolean isPlaying;
    private boolean shouldPlay;
    /**
     * Holds HTML_5_PLAYER after that error and null otherwise; it is the only trigger for
     * recovery.
     */
    private PlayerError html5Error;

    @Override
    public void onVideoId(YouTubePlayer youTubePlayer, String videoId) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
        Intrinsics.checkNotNullParameter(videoId, "videoId");
        this.videoId = videoId;
    }

    @Override
    public void onStateChange(YouTubePlayer youTubePlayer, PlayerState state) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
        Intrinsics.checkNotNullParameter(state, "state");
        // States other than PAUSED, ENDED and PLAYING, such as buffering, leave isPlaying
        // unchanged.
        switch (state) {
            case PAUSED:
            case ENDED:
                isPlaying = false;
                break;
            case PLAYING:
                isPlaying = true;
                break;
            default:
                // No specific action for other states
        }
    }
    public void requestPlay() {
        shouldPlay = true;
    }
    public void cancelPlay() {
        shouldPlay = false;
    }
    // Reloads the last video when an HTML5 player error was recorded
    public void playPendingVideo(YouTubePlayer youTubePlayer) {

        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
        String id = videoId;
        if (id != null) {
            // While playing, shouldPlay picks load or cue; while not playing the video is only
            // cued. Example: an error while paused at 42.5 s gives cueVideo(id, 42.5).
            if (isPlaying && html5Error == PlayerError.HTML_5_PLAYER) {
                PlayerUtilsKt.loadOrCueVideo(youTubePlayer, shouldPlay, id, currentSecond);
            }else
            if (!isPlaying && html5Error == PlayerError.HTML_5_PLAYER) {
                    youTubePlayer.cueVideo(id, currentSecond);
            }

        }
        // Cleared even when no video id is known, so repeated calls do nothing until a new HTML5
        // error arrives.
        html5Error = null;
    }

    @Override
    public void onError(YouTubePlayer youTubePlayer, PlayerError error) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
        Intrinsics.checkNotNullParameter(error, "error");

        if (error == PlayerError.HTML_5_PLAYER) {
            html5Error = error;
        }
    }

    @Override
    public void onCurrentSecond(YouTubePlayer youTubePlayer, float second) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "youTubePlayer");
        currentSecond = second;


    }
}

package app.playback;

import player.YouTubePlayer;
import runtime.NullChecks;

public final class PlayerUtilsKt {

    // Loads the video when it should play, otherwise only cues it
    public static final void loadOrCueVideo(YouTubePlayer youTubePlayer, boolean shouldPlay, String videoId, float startSeconds) {
        NullChecks.checkParameter(youTubePlayer, "<this>");
        NullChecks.checkParameter(videoId, "videoId");
        // loadVideo starts playback at startSeconds; cueVideo only prepares the video at that
        // point.
        if (shouldPlay) {
            youTubePlayer.loadVideo(videoId, startSeconds);
        } else {
            youTubePlayer.cueVideo(videoId, startSeconds);
        }
    }
}

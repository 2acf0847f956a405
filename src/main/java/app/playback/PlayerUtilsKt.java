/*
 * Holds a static helper that starts a video at a given second, either playing it or only cueing
 * it; PendingPlayListener uses it when recovering from an HTML5 error.
 */
package app.playback;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayer;
import kotlin.jvm.internal.Intrinsics;

public final class PlayerUtilsKt {

    // Loads the video when it should play, otherwise only cues it
    public static final void loadOrCueVideo(YouTubePlayer youTubePlayer, boolean shouldPlay, String videoId, float startSeconds) {
        Intrinsics.checkNotNullParameter(youTubePlayer, "<this>");
        Intrinsics.checkNotNullParameter(videoId, "videoId");
        if (shouldPlay) {
            youTubePlayer.loadVideo(videoId, startSeconds);
        } else {
            youTubePlayer.cueVideo(videoId, startSeconds);
        }
    }
}

package tv.danmaku.ijk.media.player;

/**
 * Stand-in for the ijkplayer native player (not served by any registry, and no native library
 * runs here). Only loadLibrariesOnce is called, and there is nothing to load; the video itself is
 * played by IjkVideoView through android.media.MediaPlayer.
 */
public class IjkMediaPlayer {

	public static void loadLibrariesOnce(Object libLoader) {
	}
}

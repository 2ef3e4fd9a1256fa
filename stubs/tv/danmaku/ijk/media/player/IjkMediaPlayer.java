/* Stand-in for ijkplayer (a native video player that no registry serves): only the members the app calls. */
package tv.danmaku.ijk.media.player;

/** There is no native library to load; playback goes through android.media.MediaPlayer in the app's video view. */
public class IjkMediaPlayer {
    public static void loadLibrariesOnce(Object libLoader) {
    }

    public static boolean native_profileBegin(String libName) {
        return true;
    }

    public static void native_profileEnd() {
    }
}

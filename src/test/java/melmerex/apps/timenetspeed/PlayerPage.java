/*
 * Lets Robolectric tests act as the player's web page through its JavaScript bridge. ready()
 * reports a network, finds the WebView the player then builds, and signals readiness over the
 * bridge. Tests read the player's commands back with lastCall().
 */
package melmerex.apps.timenetspeed;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetwork;

/**
 * Plays the part of the player's web page, which is YouTube's and not reachable here, through the
 * JavaScript bridge the player library registers on its WebView.
 */
public final class PlayerPage {
    public final YouTubePlayerBridge bridge;
    private final WebView webView;

    private PlayerPage(WebView webView) {
        this.webView = webView;
        // Fetches the object the player library registered on the WebView under this name.
        this.bridge = (YouTubePlayerBridge) shadowOf(webView).getJavascriptInterface("YouTubePlayerBridge");
    }

    /** Reports a network, so the player sets up its WebView under root, then makes that page ready. */
    public static PlayerPage ready(View root) {
        ConnectivityManager connectivityManager = (ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE);
        // Every registered callback hears of a network, since the player sets up its WebView only
        // once one is available.
        for (ConnectivityManager.NetworkCallback callback : shadowOf(connectivityManager).getNetworkCallbacks()) {
            callback.onAvailable(ShadowNetwork.newInstance(1));
        }
        // Runs the queued work so the WebView exists before the tree is searched; otherwise
        // findWebView would return null.
        idle();
        PlayerPage page = new PlayerPage(findWebView(root));
        // Signals that the IFrame API is ready, then that the player is ready.
        page.bridge.sendYouTubeIFrameAPIReady();
        page.bridge.sendReady();
        // Lets the player act on the ready signals before the page is handed back.
        idle();
        return page;
    }

    /** The last call the player made on the page, e.g. {@code javascript:pauseVideo()}. */
    public String lastCall() {
        idle();
        return shadowOf(webView).getLastLoadedUrl();
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Searches depth-first in child order and returns the first WebView found, or null if there is
     * none.
     */
    private static WebView findWebView(View view) {
        if (view instanceof WebView) {
            return (WebView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

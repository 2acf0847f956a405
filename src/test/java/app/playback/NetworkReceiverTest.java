/*
 * Sends a connectivity broadcast to NetworkReceiver under Robolectric and counts how often its
 * online action runs as the active network comes and goes.
 */
package app.playback;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import kotlin.Unit;

@RunWith(RobolectricTestRunner.class)
public class NetworkReceiverTest {

    @Test
    public void broadcastRunsTheOnlineActionOnlyWhileConnected() {
        Application app = RuntimeEnvironment.getApplication();
        // A one-element array, so the lambda can increment a counter it captures.
        int[] onlineRuns = new int[1];
        NetworkReceiver receiver = new NetworkReceiver();
        // The action is a Kotlin function value, so the Java lambda must return Unit.INSTANCE.
        receiver.setOnlineAction(() -> {
            onlineRuns[0]++;
            return Unit.INSTANCE;
        });
        Intent broadcast = new Intent(ConnectivityManager.CONNECTIVITY_ACTION);
        // Robolectric starts with a connected active network, so this first broadcast takes the
        // online branch.
        receiver.onReceive(app, broadcast);
        assertEquals(1, onlineRuns[0]);

        // Offline, the default offline action runs and does nothing.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        receiver.onReceive(app, broadcast);
        assertEquals(1, onlineRuns[0]);
    }
}

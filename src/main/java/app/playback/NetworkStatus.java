/*
 * Asks the platform's ConnectivityManager whether the device's active network is connected,
 * working only from the given Context and keeping no state of its own.
 */
package app.playback;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import kotlin.jvm.internal.Intrinsics;

/**
 * Stateless, so one shared INSTANCE answers every NetworkReceiver.
 */
public final class NetworkStatus {
    public static final NetworkStatus INSTANCE = new NetworkStatus();

    private NetworkStatus() {
    }

    // True when the active network is connected; false without an active network.
    public final boolean isConnected(Context context) {
        // Throws at once on a null context, as a Kotlin non-null parameter does, before any system
        // service lookup.
        Intrinsics.checkNotNullParameter(context, "context");
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }
}

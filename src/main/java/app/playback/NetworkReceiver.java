/*
 * Sends each broadcast to one of two no-argument callbacks, chosen by whether NetworkStatus
 * reports the device as connected. Both start as shared no-op singletons, and setOnlineAction
 * replaces the online one but rejects null.
 */
package app.playback;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.Unit;

public final class NetworkReceiver extends BroadcastReceiver {
    private Function0<Unit> onlineAction = OnlineAction.INSTANCE;
    private Function0<Unit> offlineAction = OfflineAction.INSTANCE;

    public final void setOnlineAction(Function0<Unit> function0) {
        Intrinsics.checkNotNullParameter(function0, "<set-?>");
        this.onlineAction = function0;
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(intent, "intent");
        // The broadcast's action is never inspected; connectivity is queried afresh on every call.
        if (NetworkStatus.INSTANCE.isConnected(context)) {
            this.onlineAction.invoke();
        } else {
            this.offlineAction.invoke();
        }
    }
}

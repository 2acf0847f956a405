/*
 * Default online callback for NetworkReceiver; the one shared instance does nothing when invoked
 * and returns Unit, so the receiver's field is never null at start.
 */
package app.playback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class OnlineAction extends Lambda<Unit> implements Function0<Unit> {
    public static final OnlineAction INSTANCE = new OnlineAction();

    OnlineAction() {
        super(0);
    }

    public final void perform() {
        // Default action does nothing
    }

    @Override
    public Unit invoke() {
        perform();
        return Unit.INSTANCE;
    }
}

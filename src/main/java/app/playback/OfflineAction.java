/*
 * Default offline callback for NetworkReceiver: a shared singleton taking no arguments, whose
 * invoke runs the empty perform step and returns Unit.
 */
package app.playback;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Lambda;
import kotlin.Unit;

final class OfflineAction extends Lambda<Unit> implements Function0<Unit> {
    public static final OfflineAction INSTANCE = new OfflineAction();

    OfflineAction() {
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

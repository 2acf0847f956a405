package app.playback;

import functions.Function0;
import runtime.LambdaBase;
import types.Unit;

/**
 * Stateless no-op, so one shared INSTANCE serves every NetworkReceiver as its default offline
 * action.
 */
final class OfflineAction extends LambdaBase implements Function0<Unit> {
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

/*
 * Pairs a required target view with an initially empty, insertion-ordered set of listener objects;
 * both references are final and set once in the constructor.
 */
package app.playback;

import android.view.View;

import java.util.LinkedHashSet;
import java.util.Set;

import kotlin.jvm.internal.Intrinsics;

public final class ViewListenerRegistry {

    private final Set<Object> listeners;
    private final View targetView;

    public ViewListenerRegistry(View view) {
        Intrinsics.checkNotNullParameter(view, "targetView");
        this.targetView = view;
        this.listeners = new LinkedHashSet();
    }

}

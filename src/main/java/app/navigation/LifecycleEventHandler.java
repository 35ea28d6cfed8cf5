/*
 * Lifecycle observer whose behavior is fixed by the kind passed at construction, with target cast
 * to the type that kind expects. Kind 0 expects an f_2 and only reads the event's target state.
 * Kinds other than 0 and 1 expect a SavedStateRegistry and switch its isAllowingSavingState flag.
 */
package app.navigation;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.savedstate.SavedStateRegistry;

import c2.f_2;
import kotlin.jvm.internal.Intrinsics;

public final class LifecycleEventHandler implements LifecycleEventObserver {
    public final int kind;
    public final Object target;

    public LifecycleEventHandler(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
        switch (this.kind) {
            case 0: {
                f_2 owner = (f_2) this.target;
                Intrinsics.checkNotNullParameter(owner, "this$0");
                event.getTargetState();
                return;
            }
            case 1: {
                Intrinsics.checkNotNull(this.target);
                Intrinsics.checkNotNullParameter(null, "this$0");
                throw null;
            }
            default: {
                // A target of any other type makes this cast throw ClassCastException.
                SavedStateRegistry observer = (SavedStateRegistry) this.target;
                Intrinsics.checkNotNullParameter(observer, "this$0");
                // All events other than ON_START and ON_STOP leave the flag unchanged.
                if (event == Lifecycle.Event.ON_START) {
                    observer.isAllowingSavingState = true;
                    return;
                }
                if (event == Lifecycle.Event.ON_STOP) {
                    observer.isAllowingSavingState = false;
                    return;
                }
                return;
            }
        }
    }
}

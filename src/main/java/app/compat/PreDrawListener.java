package app.compat;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import p1.k_2;

public final class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
    public final int kind;
    public final Object target;

    public PreDrawListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public final boolean onPreDraw() {
        // kind picks the behavior: 0 treats target as a CoordinatorLayout, any other value as a
        // k_2. Returning true always lets the pending draw go ahead.
        switch (kind) {
            case 0: {
                CoordinatorLayout layout = (CoordinatorLayout) target;
                layout.q(0);
                return true;
            }
            default: {
                k_2 tracker = (k_2) target;
                View source = tracker.s;
                float newOffset = source.getRotation();
                // p() runs only when the source view's rotation differs from the stored o.
                if (tracker.o != newOffset) {
                    tracker.o = newOffset;
                    tracker.p();
                }
                return true;
            }
        }
    }
}

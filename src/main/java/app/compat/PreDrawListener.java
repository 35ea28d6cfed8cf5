package app.compat;

import android.view.View;
import android.view.ViewTreeObserver;

import androidx.coordinatorlayout.widget.CoordinatorLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButtonImpl;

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
        // FloatingActionButtonImpl. Returning true always lets the pending draw go ahead.
        switch (kind) {
            case 0: {
                CoordinatorLayout layout = (CoordinatorLayout) target;
                layout.onChildViewsChanged(0);
                return true;
            }
            default: {
                FloatingActionButtonImpl tracker = (FloatingActionButtonImpl) target;
                View source = tracker.view;
                float newOffset = source.getRotation();
                // updateFromViewRotation() runs only when the source view's rotation differs from
                // the stored rotation.
                if (tracker.rotation != newOffset) {
                    tracker.rotation = newOffset;
                    tracker.updateFromViewRotation();
                }
                return true;
            }
        }
    }
}

// Stand-in for material's floating button helper that follows its view's rotation.
package com.google.android.material.floatingactionbutton;

import android.view.View;

public class FloatingActionButtonImpl {
    /** The view whose rotation is followed. */
    public View view;
    /** The rotation last taken from that view. */
    public float rotation;

    public FloatingActionButtonImpl(View view) {
        this.view = view;
    }

    /** The rotation changed: redraw the view. */
    public void updateFromViewRotation() {
        view.invalidate();
    }
}

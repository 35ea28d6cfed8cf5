// Stand-in for material's floating button helper that follows its view's rotation, under the
// shortened name the code uses.
package p1;

import android.view.View;

public class k_2 {
    /** The view whose rotation is followed. */
    public View s;
    /** The rotation last taken from that view. */
    public float o;

    public k_2(View view) {
        this.s = view;
    }

    /** The rotation changed: redraw the view. */
    public void p() {
        s.invalidate();
    }
}

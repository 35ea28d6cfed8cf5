// Stand-in for RecyclerView's item decoration, under the shortened name the code uses.
package w0;

import android.graphics.Canvas;

import androidx.recyclerview.widget.RecyclerView;

public abstract class h0_2 {
    /** Draws over the given view's children. */
    public abstract void b(Canvas canvas, RecyclerView recyclerView);
}

// Stand-in for RecyclerView's layout manager, under the shortened name the code uses.
package w0;

import androidx.recyclerview.widget.RecyclerView;

public abstract class j0_2 {
    /** The view this manager lays out. */
    public RecyclerView recyclerView;
    /** The height of that view. */
    public int j;

    /** The bottom padding of that view. */
    public final int w() {
        return recyclerView == null ? 0 : recyclerView.getPaddingBottom();
    }
}

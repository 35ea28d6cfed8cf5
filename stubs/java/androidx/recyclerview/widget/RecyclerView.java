// Stand-in for androidx RecyclerView: a ViewGroup that holds its layout manager, with the item
// decoration and layout manager types that the code uses.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.view.ViewGroup;

public class RecyclerView extends ViewGroup {
    private LayoutManager layoutManager;

    public RecyclerView(Context context) {
        super(context);
    }

    public LayoutManager getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(LayoutManager manager) {
        layoutManager = manager;
        manager.recyclerView = this;
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
    }

    public abstract static class ItemDecoration {
        /** Draws over the given view's children. */
        public abstract void onDrawOver(Canvas canvas, RecyclerView recyclerView);
    }

    public abstract static class LayoutManager {
        /** The view this manager lays out. */
        RecyclerView recyclerView;

        /** The height of that view. */
        public int getHeight() {
            return recyclerView == null ? 0 : recyclerView.getHeight();
        }

        /** The bottom padding of that view. */
        public int getPaddingBottom() {
            return recyclerView == null ? 0 : recyclerView.getPaddingBottom();
        }

        /** The top padding of that view. */
        public int getPaddingTop() {
            return recyclerView == null ? 0 : recyclerView.getPaddingTop();
        }
    }
}

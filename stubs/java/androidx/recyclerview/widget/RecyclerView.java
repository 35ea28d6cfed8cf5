// Stand-in for androidx RecyclerView: a ViewGroup that holds its layout manager.
package androidx.recyclerview.widget;

import android.content.Context;
import android.view.ViewGroup;

import w0.j0_2;

public class RecyclerView extends ViewGroup {
    private j0_2 layoutManager;

    public RecyclerView(Context context) {
        super(context);
    }

    public j0_2 getLayoutManager() {
        return layoutManager;
    }

    public void setLayoutManager(j0_2 manager) {
        layoutManager = manager;
        manager.recyclerView = this;
        manager.j = getHeight();
        requestLayout();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        if (layoutManager != null) {
            layoutManager.j = b - t;
        }
    }
}

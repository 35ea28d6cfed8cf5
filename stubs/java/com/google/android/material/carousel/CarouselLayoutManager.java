// Stand-in for material's carousel layout manager, with the one call the code makes.
package com.google.android.material.carousel;

import androidx.recyclerview.widget.RecyclerView;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    /** The top of the area the carousel lays out in: the view's top padding. */
    public int getParentTop() {
        return getPaddingTop();
    }
}

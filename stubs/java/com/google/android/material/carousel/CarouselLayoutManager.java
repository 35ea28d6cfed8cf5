// Stand-in for material's carousel layout manager, with the one call the code makes.
package com.google.android.material.carousel;

import w0.j0_2;

public class CarouselLayoutManager extends j0_2 {

    /** The top of the area the carousel lays out in: the view's top padding. */
    public int z() {
        return recyclerView == null ? 0 : recyclerView.getPaddingTop();
    }
}

/*
 * Draws debug keylines over a carousel RecyclerView: one vertical line at x 0 for each entry in
 * items. Each line runs from the layout manager's parent top to its height minus bottom padding,
 * with a stroke width read from the carousel debug dimension. The list is created empty and cannot
 * be changed, so as constructed no lines are drawn.
 */
package app.carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.carousel.CarouselLayoutManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import allador.allador2d.R;

public final class KeylineDecoration extends RecyclerView.ItemDecoration {
    public final Paint paint;
    public final List<CarouselKeyline> items;

    public KeylineDecoration() {
        Paint paint = new Paint();
        this.paint = paint;
        this.items = Collections.unmodifiableList(new ArrayList<>());
        // The width set here is replaced by the dimension resource on every draw.
        paint.setStrokeWidth(5.0f);
        paint.setColor(Color.MAGENTA);
    }

    @Override
    public final void onDrawOver(Canvas canvas, RecyclerView recyclerView) {
        Paint paint = this.paint;
        paint.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));
        for (CarouselKeyline keyline : this.items) {
            // getClass acts only as a null check, so a null entry throws before anything is drawn.
            keyline.getClass();
            // Blend magenta towards blue with a weight of zero
            float alpha = (Color.alpha(Color.MAGENTA) * 1.0f) + (Color.alpha(Color.BLUE) * 0.0f);
            float red = (Color.red(Color.MAGENTA) * 1.0f) + (Color.red(Color.BLUE) * 0.0f);
            float green = (Color.green(Color.MAGENTA) * 1.0f) + (Color.green(Color.BLUE) * 0.0f);
            float blue = (Color.blue(Color.MAGENTA) * 1.0f) + (Color.blue(Color.BLUE) * 0.0f);
            paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));
            // The cast requires a CarouselLayoutManager, and any other layout manager throws
            // ClassCastException.
            float top = ((CarouselLayoutManager) recyclerView.getLayoutManager()).getParentTop();
            RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
            canvas.drawLine(0.0f, top, 0.0f, layoutManager.getHeight() - layoutManager.getPaddingBottom(), paint);
        }
    }
}

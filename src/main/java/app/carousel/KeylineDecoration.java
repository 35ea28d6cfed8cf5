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

import w0.h0_2;
import w0.j0_2;

public final class KeylineDecoration extends h0_2 {
    public final Paint paint;
    public final List items;

    public KeylineDecoration() {
        Paint paint = new Paint();
        this.paint = paint;
        this.items = Collections.unmodifiableList(new ArrayList());
        paint.setStrokeWidth(5.0f);
        paint.setColor(-65281);
    }

    @Override // w0.h0_2
    public final void b(Canvas canvas, RecyclerView recyclerView) {
        Paint paint = this.paint;
        paint.setStrokeWidth(recyclerView.getResources().getDimension(R.dimen.m3_carousel_debug_keyline_width));
        for (CarouselKeyline keyline : (List<CarouselKeyline>) this.items) {
            keyline.getClass();
            int colorSeed = x.a.a;
            // Blend magenta towards blue with a weight of zero
            float alpha = (Color.alpha(-65281) * 1.0f) + (Color.alpha(-16776961) * 0.0f);
            float red = (Color.red(-65281) * 1.0f) + (Color.red(-16776961) * 0.0f);
            float green = (Color.green(-65281) * 1.0f) + (Color.green(-16776961) * 0.0f);
            float blue = (Color.blue(-65281) * 1.0f) + (Color.blue(-16776961) * 0.0f);
            paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));
            keyline.getClass();
            float top = ((CarouselLayoutManager) recyclerView.getLayoutManager()).z();
            keyline.getClass();
            j0_2 layoutManager = (CarouselLayoutManager) recyclerView.getLayoutManager();
            canvas.drawLine(0.0f, top, 0.0f, layoutManager.j - layoutManager.w(), paint);
        }
    }
}

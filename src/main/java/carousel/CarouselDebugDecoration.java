/*
 * Draws debug guide lines over a RecyclerView whose layout manager must be a
 * CarouselLayoutManager, since onDraw casts it without checking. setItems replaces the held list
 * with an unmodifiable copy, and onDraw draws one line for each held item. When lm.E0() is true
 * the line is vertical at x 0, running to the offset provider's start offset; otherwise it is
 * horizontal at y 0, running to its end offset. The mode of that provider decides whether the line
 * starts at 0 or at a value from the layout manager.
 */
package carousel;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import colors.ArgbEvaluatorCache;

import androidx.recyclerview.widget.RecyclerView.ItemDecoration;

public final class CarouselDebugDecoration extends ItemDecoration {
    public final Paint paint = new Paint();
    /**
     * Starts empty, so nothing is drawn until setItems is called.
     */
    public List<SectionViewHolder> items = Collections.unmodifiableList(new ArrayList<>());

    public CarouselDebugDecoration() {
        paint.setStrokeWidth(5f);
        paint.setColor(Color.MAGENTA);
    }

    /** Takes a copy of the items to draw; the list starts empty. */
    public void setItems(List<SectionViewHolder> items) {
        // Copying means later changes to the caller's list do not alter what is drawn.
        this.items = Collections.unmodifiableList(new ArrayList<>(items));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent) {
        float startX = 0f;
        float startY = 0f;
        float endX = 0f;
        float endY = 0f;

        // dimension resource for the guideline stroke width
        paint.setStrokeWidth(parent.getResources().getDimension(2131099950));
        CarouselLayoutManager lm;

        for (SectionViewHolder holder : items) {
            ThreadLocal buffers = ArgbEvaluatorCache.buffers;
            // blend from magenta towards blue by a fraction of 0
            float fraction = 0f;
            // With a fraction of 0 the inverse is 1, so every channel is magenta's own and the
            // paint stays magenta.
            float inverse = 1f - fraction;
            float alpha = Color.alpha(Color.BLUE) * fraction + Color.alpha(Color.MAGENTA) * inverse;
            float red = Color.red(Color.BLUE) * fraction + Color.red(Color.MAGENTA) * inverse;
            float green = Color.green(Color.BLUE) * fraction + Color.green(Color.MAGENTA) * inverse;
            float blue = Color.blue(Color.BLUE) * fraction + Color.blue(Color.MAGENTA) * inverse;
            paint.setColor(Color.argb((int) alpha, (int) red, (int) green, (int) blue));

            lm = (CarouselLayoutManager) parent.getLayoutManager();
            int start = 0;
            // The line's coordinates come from the layout manager only, not from the holder.
            if (lm.E0()) {
                CarouselOffsetProvider offsets = ((CarouselLayoutManager) parent.getLayoutManager()).q;
                switch (offsets.mode) {
                    // Mode 0 leaves the vertical line starting at 0; any other mode starts it at
                    // the layout manager's I().
                    case 0:
                        break;
                    default:
                        start = offsets.layoutManager.I();
                        break;
                }
                startY = start;
                endY = ((CarouselLayoutManager) parent.getLayoutManager()).q.getStartOffset();
                endX = 0f;
                startX = 0f;
            } else {
                CarouselOffsetProvider offsets = ((CarouselLayoutManager) parent.getLayoutManager()).q;
                switch (offsets.mode) {
                    // In the horizontal case the roles swap: mode 0 starts at G(), and other modes
                    // start at 0.
                    case 0:
                        start = offsets.layoutManager.G();
                        break;
                    default:
                        break;
                }
                startX = start;
                endX = ((CarouselLayoutManager) parent.getLayoutManager()).q.getEndOffset();
                endY = 0f;
                startY = 0f;
            }

            c.drawLine(startX, startY, endX, endY, paint);
        }
    }
}

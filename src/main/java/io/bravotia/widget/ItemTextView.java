/*
 * Draws horizontal lines along the top and bottom edges of a TextView, and both are on unless the
 * attributes turn them off. The constructor reads color, width and the two flags, then builds the
 * single paint that onDraw uses before the superclass draws the text.
 */
package io.bravotia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import resources.Styleables;

/**
 * Advanced Text view for many purpose.
 */
public class ItemTextView extends FontTextView {
    public final boolean bottomBorderlineEnabled;
    public final boolean topBorderlineEnabled;

    public final Paint borderlinePaint;
    public float borderlineHeight;
    public int borderlineColor;

    public ItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);

        TypedArray a = context.getTheme().obtainStyledAttributes(attrs, Styleables.ITEM_TEXT_VIEW, 0, 0);
        borderlineColor = a.getColor(0, 0x30000000);
        borderlineHeight = a.getDimensionPixelSize(1, getContext().getResources().getDimensionPixelSize(R.dimen.line_height));
        topBorderlineEnabled = a.getBoolean(3, true);
        bottomBorderlineEnabled = a.getBoolean(2, true);
        a.recycle();

        borderlinePaint = new Paint();
        borderlinePaint.setAntiAlias(true);
        borderlinePaint.setColor(borderlineColor);
        setBorderlineHeight(borderlineHeight);
    }


    @Override
    public final void onDraw(Canvas canvas) {
        int height = getMeasuredHeight();
        int width = getMeasuredWidth();

        Paint paint = borderlinePaint;

        // The lines lie at y 0 and y height with the stroke centred on them, so about half of each
        // stroke falls outside the view.
        if (topBorderlineEnabled) {
            canvas.drawLine(0, 0, width, 0, paint);
        }
        if (bottomBorderlineEnabled) {
            canvas.drawLine(0, height, width, height, paint);
        }

        super.onDraw(canvas);
    }

    /**
     * Only the paint changes, and this method requests no redraw, so the new color appears at the
     * next redraw.
     */
    public void setBorderlineColor(int color) {
        borderlineColor = color;
        borderlinePaint.setColor(color);
    }

    /**
     * Widths under 2 px become 2 when density exceeds 2; for example, 1.5 at density 3 gives 2.
     */
    public void setBorderlineHeight(float height) {
        float density = getResources().getDisplayMetrics().density;
        if (height < 2 && density > 2) {
            borderlineHeight = 2;
        } else {
            borderlineHeight = height;
        }
        borderlinePaint.setStrokeWidth(borderlineHeight);
    }
}

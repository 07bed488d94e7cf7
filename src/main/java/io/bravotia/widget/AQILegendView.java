/*
 * Draws a vertical legend: a bar padding pixels wide along the right edge, painted only when
 * markers is set, and the strings in labels written to its left. The labels are spread evenly from
 * the bottom (first) to the top (last). onSizeChanged fixes the bar rectangle and onMeasure
 * records width and height, and onDraw uses both, so labels are placed by the measured height.
 */
package io.bravotia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

public class AQILegendView extends View {
    public final Rect boundsRect = new Rect();
    public final Rect textBounds = new Rect();
    /**
     * Six dp converted to pixels and rounded to nearest. It serves both as the bar width and as
     * the gap between the bar and the label text.
     */
    public final int padding = (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics()) + 0.5f);
    public final TextPaint textPaint = new TextPaint();
    public final Paint rectPaint;
    public int width, height;
    public int[] markers;
    public ArrayList<String> labels;

    public AQILegendView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.BLACK);
        textPaint.setTextSize((int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12, getResources().getDisplayMetrics()) + 0.5f));
        rectPaint = new Paint();
        rectPaint.setAntiAlias(true);
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        boundsRect.left = w - padding;
        boundsRect.right = w;
        boundsRect.top = 0;
        boundsRect.bottom = h;
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int specMode = MeasureSpec.getMode(widthMeasureSpec);
        int specSize = MeasureSpec.getSize(widthMeasureSpec);
        // The width comes from the spec only in EXACTLY mode; otherwise the width from the
        // previous measure pass is reused. The height always takes the spec size.
        width = specMode != MeasureSpec.EXACTLY ? getMeasuredWidth() : specSize;
        height = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int i;
        if (markers != null) {
            canvas.drawRect(boundsRect, rectPaint);
        }

        if (labels != null) {
            final float count = labels.size();
            // With no labels, nothing is drawn. With exactly one, step becomes height / 0
            // (infinite as a float), but only index 0 is drawn, and it ignores y.
            if (count < 1)
                return;

            // Text ends padding pixels left of the bar.
            float x = boundsRect.left - padding;
            float y = height;
            // Labels are evenly spaced. With height 300 and four labels, step is 100, so the two
            // middle labels centre on y 200 and y 100.
            float step = (float) height / (count - 1);
            String labelText;
            final TextPaint paint = textPaint;
            Rect bounds = textBounds;
            for (i = 0; i < count; i++) {
                labelText = labels.get(i);
                paint.getTextBounds(labelText, 0, labelText.length(), bounds);
                // Labels are right-aligned against the legend bar
                float textX = x - bounds.width();

                float textY;
                if (i == 0) {
                    // The first label's baseline is raised by the part of its bounds below the
                    // baseline, so descenders stay inside the bottom edge.
                    textY = (height - bounds.bottom);
                } else if (i != count - 1) {
                    // Bounds are relative to the baseline, so exactCenterY is usually negative.
                    // Subtracting it lowers the baseline until the text's middle sits on y.
                    textY = y - bounds.exactCenterY();
                } else {
                    // The last label's baseline sits at its text height, so the text fits just
                    // under the top edge.
                    textY = bounds.height();
                }
                canvas.drawText(labelText, textX, textY, paint);
                y = y - step;
            }

        }
    }

}

/*
 * Gauge view that draws a 270-degree track arc starting at 135 degrees, with a coloured progress
 * arc over it whose sweep is the angle field. setValue clamps a value to 0..maxValue and turns it
 * into a fraction. setProgressAndColor stores the fraction and either sets angle at once or runs a
 * ValueAnimator from the current angle to 270 times the fraction, with an AnimatedValueListener
 * attached. radius and barWidth set both the view size and the arc bounds.
 */
package io.bravotia.widget;

import app.ui.AnimatedValueListener;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import styleable.Styleables;

public class AirMeterView extends View {
    public final TextPaint textPaint;
    public final RectF arcBounds;
    public final Paint arcPaint;
    public final Paint progressPaint;
    public final Rect textBounds;
    public final PaintFlagsDrawFilter drawFilter;
    public final int radius;
    public final int textSize;
    public final int textColor;
    public ValueAnimator animator;
    public DisplayMetrics displayMetrics;
    public boolean showRangeText = false;
    public float angle = 0;
    public int barWidth;
    public int arcColor = 0xff111111;
    public int color;
    public float maxValue;
    public float progress;

    public AirMeterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        // Indices into Styleables.AirMeterView: 4 radius, 3 bar width, 5 track colour, 2 max
        // value, 0 text size, 1 text colour, each with a dp or colour default.
        final TypedArray styledAttributes = context.getTheme().obtainStyledAttributes(attrs, Styleables.AirMeterView, 0, 0);
        radius = styledAttributes.getDimensionPixelSize(4, dpToPx(30));
        barWidth = styledAttributes.getDimensionPixelSize(3, dpToPx(8));
        arcColor = styledAttributes.getColor(5, 0xff111111);
        maxValue = styledAttributes.getInteger(2, 100);
        textSize = styledAttributes.getDimensionPixelSize(0, dpToPx(14));
        textColor = styledAttributes.getColor(1, 0xffffffff);
        styledAttributes.recycle();

        arcBounds = new RectF();
        // The oval is inset by half the bar because the stroke is centred on its edge. With radius
        // 30 px and bar 8 px, the bounds span 4 to 64 inside a 68 px view.
        float edge = (float) barWidth / 2;
        arcBounds.left = arcBounds.top = edge;
        arcBounds.right = arcBounds.bottom = edge + radius * 2;

        arcPaint = new Paint();
        arcPaint.setAntiAlias(true);
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(barWidth);
        arcPaint.setColor(arcColor);

        progressPaint = new Paint();
        progressPaint.setAntiAlias(true);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setStrokeWidth(barWidth);
        progressPaint.setColor(0xff13c1e2);

        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setStyle(Paint.Style.FILL);
        textPaint.setColor(textColor);
        textPaint.setTextSize(textSize);

        textBounds = new Rect();
        // Adds antialiasing and bitmap filtering to every draw on the canvas it is set on.
        drawFilter = new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    }

    public final int dpToPx(float valueInDp) {
        // Get the screen's display metrics
        if (displayMetrics == null) {
            displayMetrics = getResources().getDisplayMetrics();
        }
        // Adding 0.5 before truncation rounds to the nearest pixel. For example, 30 dp at density
        // 2.625 is 78.75, which becomes 79.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, valueInDp, displayMetrics) + 0.5f);
    }

    /**
     * With maxValue 100, a value of 150 passes 1.0 and -5 passes 0. This form never animates.
     */
    public final void setValue(float value, int color) {
        if (value > maxValue) {
            value = maxValue;
        }
        if (value < 0) {
            value = 0;
        }
        setProgressAndColor(value / maxValue, color, false);
    }

    /** As setValue(value, color), animated from the current angle when animate is set. */
    public final void setValue(float value, int color, boolean animate) {
        setProgressAndColor(Math.max(0, Math.min(value, maxValue)) / maxValue, color, animate);
    }

    public final void setProgressAndColor(float progress, int color, boolean animate) {
        // Repeating the same fraction and colour returns early, so a running animation is not
        // restarted.
        if (this.progress == progress && this.color == color) {
            return;
        }
        this.progress = progress;
        this.color = color;
        progressPaint.setColor(color);

        if (animate) {
            final float angle = this.angle;
            // A full fraction maps to 270 degrees, the whole track; a fraction of 0.5 gives 135.
            final float progressArc = 270 * progress;
            if (animator == null) {
                animator = ValueAnimator.ofFloat(angle, progressArc);
                animator.setDuration(800);
            } else {
                // Cancelling stops any running animation before its range is replaced. The new run
                // starts from the value angle held when this call began.
                animator.cancel();
                animator.setFloatValues(angle, progressArc);
            }
            animator.setTarget(this.angle);
            // The animator is reused, so the listener of an earlier call is dropped first.
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(new AnimatedValueListener(2, this));
            animator.start();
        } else {
            // Without animation, the angle jumps at once, and postInvalidate requests a redraw
            // from any thread.
            angle = 270 * progress;
            postInvalidate();
        }
    }

    @Override
    public final void onDraw(Canvas canvas) {
        final Rect textBounds = this.textBounds;
        canvas.setDrawFilter(drawFilter);

        float startAngle = 135;
        canvas.drawArc(arcBounds, startAngle, 270, false, arcPaint);

        // The progress arc shares the start angle and a positive sweep runs clockwise, so it grows
        // along the track.
        canvas.drawArc(arcBounds, startAngle, angle, false, progressPaint);

        if (showRangeText) {
            getHeight();
            textBounds.height();
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Fixed square size that ignores the specs: twice the radius plus one bar width, which
        // covers half a stroke on each side.
        final int size = barWidth + radius * 2;
        setMeasuredDimension(size, size);
    }

    public void setBarWidth(int barWidth) {
        this.barWidth = barWidth;
        // As in the constructor: both strokes, the arc inset by half the bar, and a new size.
        arcPaint.setStrokeWidth(barWidth);
        progressPaint.setStrokeWidth(barWidth);
        arcBounds.left = arcBounds.top = (float) barWidth / 2;
        arcBounds.right = arcBounds.bottom = arcBounds.left + radius * 2;
        requestLayout();
        postInvalidate();
    }

    /**
     * Only later setValue calls use the new maximum; the current angle is not recomputed.
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
        postInvalidate();
    }

    public void setShowRangeText(boolean showRangeText) {
        this.showRangeText = showRangeText;
    }
}

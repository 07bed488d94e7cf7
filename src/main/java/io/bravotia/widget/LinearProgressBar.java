/*
 * Draws a horizontal progress bar with a track, a fill whose width is progress divided by
 * maxValue, and, in style 2, thin divider bars that split the track into maxValue segments. Style
 * 1 draws only a fill across the full width, with no track. onSizeChanged stores the size and
 * rebuilds progressRect, and setters that change the fraction or style rebuild it too, so onDraw
 * only paints the stored rect. When adaptiveTrackColor is set, the track color follows the
 * progress color at reduced alpha.
 */
package io.bravotia.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import resources.Styleables;

/**
 * Progress bar that supports discrete segmentation and solid color.
 */
public class LinearProgressBar extends View {
    public final RectF progressRect = new RectF();
    public final Path progressPath = new Path();
    /**
     * Per-corner x/y radii in Path order (top-left, top-right, bottom-right, bottom-left); only
     * the left corners are rounded, so a partial fill has a square leading end.
     */
    public final float[] cornerRadii;
    public final Paint paint;

    public final int segmentColor;
    public final int segmentWidth;
    // specify the max value of progress
    public int maxValue;
    public float progress = 0;
    // specify the color of progress
    public int progressColor;
    // specify the color of track if any
    public int trackColor;
    //Specify the corner radius of bars.
    public float cornerRadius;
    /* progress style
     * 1 - progress fills the whole bar without track, 2 - discrete segments */
    public int progressStyle;
    public boolean adaptiveTrackColor;

    /**
     * Zero until onSizeChanged runs, so a rect built before layout has no width.
     */
    public int viewWidth;
    public int viewHeight;
    public float progressFraction = 0;

    public LinearProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.getTheme().obtainStyledAttributes(
                attrs,
                Styleables.LINEAR_PROGRESS_BAR,
                0, 0);
        cornerRadius = a.getDimension(6, 0);
        adaptiveTrackColor = a.getBoolean(2, false);
        progressColor = a.getColor(4, Color.BLACK);
        // Keeps progressColor's RGB and sets alpha to 0x4c, about 30% opacity: 0xFF2196F3 becomes
        // 0x4C2196F3.
        trackColor = a.getColor(10, (progressColor & 0xffffff) | 0x4c000000);
        maxValue = a.getInteger(0, 100);
        progress = a.getInteger(1, 0);
        progressStyle = a.getInt(5, 0);
        segmentColor = a.getColor(8, Color.WHITE);
        segmentWidth = a.getDimensionPixelSize(9, 0);
        a.recycle();

        // maxValue is a divisor here and when spacing segments, so it is expected to be above
        // zero.
        progressFraction = progress / (float) maxValue;

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);

        cornerRadii = new float[]{cornerRadius, cornerRadius,
                0, 0,
                0, 0,
                cornerRadius, cornerRadius};
    }

    /**
     * Style 1 fills the whole view. Otherwise the width is the fraction times viewWidth, raised to
     * at least twice the corner radius once progress is positive: 0.3 of 200 px gives 60, raised
     * to 80 with radius 40. Zero or negative progress gives an empty rect.
     */
    public final void updateProgressRect() {
        if (1 == progressStyle) {
            progressRect.set(0, 0, viewWidth, viewHeight);
        } else {
            float right = 0;
            if (progressFraction > 0) {
                right = progressFraction * viewWidth;
                if (cornerRadius != 0) right = Math.max(right, 2 * cornerRadius);
            }
            progressRect.set(0, 0, right, viewHeight);
        }
    }

    @Override
    public final void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize = MeasureSpec.getSize(widthMeasureSpec);
        int heightSize = MeasureSpec.getSize(heightMeasureSpec);

        // Without an exact size, each side is the corner diameter truncated to an int: radius 4.5
        // gives 9 px.
        if (MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
            widthSize = (int) (cornerRadius * 2);
        }
        if (MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            heightSize = (int) (cornerRadius * 2);
        }
        setMeasuredDimension(widthSize, heightSize);
    }

    @Override
    public final void onDraw(Canvas canvas) {
        if (1 != progressStyle) {
            paint.setColor(trackColor);
            if (cornerRadius > 0) {
                canvas.drawRoundRect(0, 0, viewWidth, viewHeight, cornerRadius, cornerRadius, paint);
            } else {
                canvas.drawRect(0, 0, viewWidth, viewHeight, paint);
            }
        }
        paint.setColor(progressColor);
        if (cornerRadius == 0) {
            canvas.drawRect(progressRect, paint);
        } else {
            // A partial style-2 fill rounds only its left corners; a full fill or any other style
            // rounds all four corners.
            if (2 == progressStyle && progressFraction != 1) {
                progressPath.reset();
                progressPath.addRoundRect(progressRect, cornerRadii, Path.Direction.CW);
                canvas.drawPath(progressPath, paint);
            } else {
                canvas.drawRoundRect(progressRect, cornerRadius, cornerRadius, paint);
            }
        }
        if (2 == progressStyle) {
            paint.setColor(segmentColor);
            int halfSegmentWidth = segmentWidth / 2;
            // Dividers are centred on whole multiples of viewWidth / maxValue, using integer
            // division. For example, width 200, maxValue 4 and segmentWidth 4 give bars from 48 to
            // 52, 98 to 102 and 148 to 152, with none at the ends.
            int increment = viewWidth / maxValue;
            for (int i = 1; i < maxValue; ++i) {
                int base = increment * i - halfSegmentWidth;
                canvas.drawRect(base, 0, base + segmentWidth, viewHeight, paint);
            }
        }
    }

    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = w;
        viewHeight = h;
        updateProgressRect();
    }

    public void setAdaptiveTrackColor(boolean adaptiveTrackColor) {
        this.adaptiveTrackColor = adaptiveTrackColor;
        // Turning adaptive mode on recomputes the track color from progressColor; turning it off
        // keeps the current trackColor.
        if (adaptiveTrackColor) trackColor = (progressColor & 0xffffff) | 0x4c000000;
        postInvalidate();
    }

    public void setMaxValue(int maxValue) {
        if (this.maxValue != maxValue) {
            this.maxValue = maxValue;
        }
        // The fraction is recomputed from the stored progress even when maxValue is unchanged, and
        // progress is not clamped to the new maximum.
        progressFraction = this.progress / (float) this.maxValue;
        updateProgressRect();
        postInvalidate();
    }


    public void setProgress(float progress) {
        // Clamps progress to the range 0 to maxValue before storing it: 150 with maxValue 100 is
        // stored as 100.
        if (progress > this.maxValue) {
            progress = this.maxValue;
        }
        if (progress < 0) {
            progress = 0;
        }
        this.progress = progress;
        this.progressFraction = progress / maxValue;
        updateProgressRect();
        postInvalidate();
    }

    /** Sets the colour, then the progress. */
    public void setProgress(float progress, int progressColor) {
        setProgressColor(progressColor);
        setProgress(progress);
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
        if (adaptiveTrackColor) {
            trackColor = (progressColor & 0xffffff) | 0x4c000000;
        }
        postInvalidate();
    }

    public void setProgressStyle(int progressStyle) {
        this.progressStyle = progressStyle;
        // Style 1 fills the whole bar, so the fill is rebuilt for the new style.
        updateProgressRect();
        postInvalidate();
    }

    /**
     * Only the radius values change, with no rect rebuild or redraw requested, so the new radius
     * shows at the next redraw.
     */
    public void setRadius(int radius) {
        this.cornerRadius = radius;
        cornerRadii[0] = radius;
        cornerRadii[1] = radius;
        cornerRadii[6] = radius;
        cornerRadii[7] = radius;
    }

    public void setTrackColor(int trackColor) {
        // An explicit track color switches off adaptive mode, so later progress color changes
        // leave it as set.
        this.adaptiveTrackColor = false;
        this.trackColor = trackColor;
        postInvalidate();
    }
}

/*
 * Draws up to two rows of air readings, each item a name at its left and a value right-aligned on
 * the same baseline, with a bar in the item's color beneath. onMeasure records the view size and
 * the width inside the padding. onDraw splits that width into at most three columns and hands each
 * row to drawReadings, which positions and draws every item. One TextPaint and one Rect are shared
 * by all items, so each step resets the color, bounds or size it needs.
 */
package au.org.lorsarex.widget;

import styleable.ReadingViewAttrs;

import app.airquality.AirReading;

import au.org.lorsarex.R;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

import java.util.ArrayList;

/**
 * View for displaying a two row list of labels and values. Labels that are at least as wide as their item are
 * drawn at a smaller text size (8 dp).
 */
public final class ReadingView<AR> extends View {
    /**
     * Size used for a label whose measured width is at least the item width; the value after it
     * goes back to indexTextSize.
     */
    public final int smallTextSize;
    public final float barThickness;
    public final float textPadding;
    public final TextPaint textPaint;
    public final Paint barPaint;
    public final Rect textBounds;
    /**
     * Height of one row; when the height is not exact, the measured height is one row, or two when
     * a secondary row exists.
     */
    public final int rowSize;

    public int indexTextColor = Color.BLACK;
    public int textColor = Color.GRAY;
    public float indexTextSize;
    /**
     * Raw lists; drawReadings casts each element to AirReading, so any other element type fails
     * while drawing.
     */
    public ArrayList readings;
    public ArrayList secondaryReadings;
    public int width;
    public int height;
    /**
     * Computed in onDraw from contentWidth, so it only holds values after the first measure.
     */
    public float itemWidth;
    public float itemSpacing;
    public int contentWidth;

    public ReadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every attribute is read before the recycle below, because a recycled TypedArray must not
        // be used again.
        final TypedArray a = getContext().obtainStyledAttributes(attrs, ReadingViewAttrs.ReadingView, 0, 0);

        // attribute indices within the ReadingView styleable
        textColor = a.getColor(R.styleable.ReadingView_labelTextColor, textColor);
        indexTextColor = a.getColor(R.styleable.ReadingView_valueTextColor, indexTextColor);
        smallTextSize = dpToPx(8);
        // Pixel sizes come back as int and are kept as float.
        indexTextSize = a.getDimensionPixelSize(R.styleable.ReadingView_valueTextSize, dpToPx(12));
        textPadding = a.getDimensionPixelSize(R.styleable.ReadingView_textPadding, dpToPx(2));
        barThickness = a.getDimensionPixelSize(R.styleable.ReadingView_barThickness, dpToPx(2));
        a.recycle();

        rowSize = dpToPx(30);

        textPaint = new TextPaint();
        textPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextAlign(Paint.Align.LEFT);
        barPaint = new Paint();
        textBounds = new Rect();
        // Starting size for both label and value text; drawReadings switches to smallTextSize only
        // for an overlong label.
        textPaint.setTextSize(indexTextSize);
    }

    /**
     * Sets the readings to display.
     *
     * @param readings The readings to display
     */
    public <AR extends AirReading> void setReadings(ArrayList<AR> readings) {
        this.readings = readings;
        // Dropping a secondary row halves the unspecified height, so a new layout is needed;
        // otherwise a redraw is enough, and postInvalidate may be called off the UI thread.
        if (secondaryReadings != null) {
            secondaryReadings = null;
            requestLayout();
        } else {
            postInvalidate();
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        final float width;
        final float height;
        final int specModeW = MeasureSpec.getMode(widthMeasureSpec);
        final int specSizeW = MeasureSpec.getSize(widthMeasureSpec);
        final int specModeH = MeasureSpec.getMode(heightMeasureSpec);
        final int specSizeH = MeasureSpec.getSize(heightMeasureSpec);

        // EXACTLY and AT_MOST take the spec size, which the rows then share. UNSPECIFIED
        // keeps the previously measured width, which is 0 before any earlier measure.
        width = specModeW == MeasureSpec.EXACTLY || specModeW == MeasureSpec.AT_MOST ? specSizeW
                : getMeasuredWidth();
        this.width = Math.round(width);

        // AT_MOST is treated like UNSPECIFIED here; with a 30 dp row at density 2, the height is
        // 60 px, or 120 px with a second row.
        height = specModeH == MeasureSpec.EXACTLY ? specSizeH : secondaryReadings == null ? rowSize : (2 * rowSize);
        this.height = Math.round(height);
        contentWidth = this.width - getPaddingLeft() - getPaddingRight();

        setMeasuredDimension(this.width, this.height);
    }

    /**
     * Sets the color to use for displaying the index text.
     *
     * @param color An ARGB color
     */
    public void setIndexTextColor(int color) {
        indexTextColor = color;
        textPaint.setTextSize(indexTextSize);
    }

    /**
     * Sets the desired size of the index text.
     *
     * @param size Text size in pixels
     */
    public void setIndexTextSize(float size) {
        indexTextSize = size;
        textPaint.setTextSize(indexTextSize);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final int y1, y2, max;

        // Vertical centres of the two rows; with rowSize 60 they are 30 and 90.
        y1 = rowSize / 2;
        y2 = y1 + rowSize;

        final int secSize = secondaryReadings != null ? secondaryReadings.size() : 0;
        max = Math.max(readings != null ? readings.size() : 0, secSize);
        // The width is shared by at most three columns, however many readings there are.
        final int items = max > 3 ? 3 : max;
        final float columnWidth = contentWidth / (float) items;
        itemSpacing = columnWidth * 0.1f;
        // Items and gaps exactly fill contentWidth: items * itemWidth + (items - 1) * itemSpacing
        // = contentWidth. For example, 300 px and 3 items give columnWidth 100, spacing 10 and itemWidth
        // 93.33; 3 * 93.33 + 2 * 10 = 300.
        itemWidth = (columnWidth - itemSpacing) + itemSpacing / items;

        if (readings != null) {
            drawReadings(canvas, y1, readings);
        }

        if (secondaryReadings != null) {
            drawReadings(canvas, y2, secondaryReadings);
        }
    }

    public void drawReadings(Canvas canvas, int y, ArrayList readings) {
        int index = 0;
        float left;
        float right;
        float baseline;

        boolean shrink = false;
        for (final Object o : readings) {
            final AirReading item;

            // Each item steps by itemWidth plus spacing; with 93.33 and 10, index 2 starts at
            // 206.67 plus the left padding.
            left = (itemWidth + itemSpacing) * index + getPaddingLeft();
            right = left + itemWidth;
            textBounds.setEmpty();
            textPaint.setColor(textColor);

            item = (AirReading) o;
            textPaint.getTextBounds(item.name, 0, item.name.length(), textBounds);
            // Text bounds sit relative to the baseline, so centerY is negative; with top -20 and
            // bottom 4 the centre is -8, and for y 30 and padding 4 the baseline is 30 + 8 - 4 =
            // 34.
            baseline = y - textBounds.centerY() - textPadding;

            // The width is measured at the normal size, and only the drawing uses the small size.
            if (textBounds.width() >= itemWidth) {
                shrink = true;
                textPaint.setTextSize(smallTextSize);
            }

            canvas.drawText(item.name, left, baseline, textPaint);

            textBounds.setEmpty();
            textPaint.setColor(indexTextColor);
            // The size is restored before the value is measured, so the value's bounds and
            // position use the normal size.
            if (shrink) {
                shrink = false;
                textPaint.setTextSize(indexTextSize);
            }

            textPaint.getTextBounds(item.value, 0, item.value.length(), textBounds);
            // Right-aligns the value inside the item, textPadding from its right edge.
            canvas.drawText(item.value, right - textBounds.width() - textPadding, baseline, textPaint);

            // The bar starts half the value's height below the baseline and is barThickness tall.
            final int startY = (int) baseline + (textBounds.height() / 2);
            final float endY = startY + barThickness;
            barPaint.setColor(item.color);

            canvas.drawRect(left, startY, right, endY, barPaint);
            index++;
        }
    }

    public int dpToPx(float dp) {
        // Adding 0.5 before truncation rounds to the nearest pixel: 2 dp at density 1.33 is 2.66,
        // plus 0.5 gives 3.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics()) + 0.5f);
    }
}

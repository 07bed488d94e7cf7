/*
 * Draws a horizontally scrolling bar chart of readings. In list modes there is one bar per list
 * element, and in year mode one stacked bar per map key. Date or time ticks run along the top,
 * y-axis labels sit on the left, and one bar is outlined as the cursor. Scrolling is held as a
 * viewport in content coordinates: computeScroll clamps the scroller's position into it,
 * updateIndexRange turns it into lastIndex, scrollBound and visibleOffset, and onDraw lays bars
 * out leftward from those values. The cursor element's text is pushed to a label view reached
 * through scrollListener. setData or setYearData must load data before any bars appear, and both
 * end in updateLayout, which snaps the viewport to the newest element.
 */
package au.org.lorsarex.widget;

import androidx.core.view.NestedScrollingChild;

import app.airquality.ReadingCollectionElement;
import app.ui.listeners.PlaceDetailCallback;
import app.util.AppUtils;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.ArrayMap;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.OverScroller;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.UiThread;
import androidx.core.view.ViewCompat;

import au.org.lorsarex.R;
import au.org.lorsarex.activity.PlaceDetailActivity;

import gesture.ChartGestureListener;
import gesture.PlaceCallback;

import androidx.core.view.GestureDetectorCompat;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;

public final class AirChartView extends View implements NestedScrollingChild {
    /**
     * Mode codes, assigned 1 to 5 in the constructor; mode is compared against them, and for any
     * other value onDraw draws only the optional top line.
     */
    public final int HOUR_MODE;
    public final int DAY_MODE;
    public final int MONTH_MODE;
    public final int YEAR_MODE;
    public final int MIXED_MODE;

    public final Rect textBounds;
    public final Paint barPaint;
    public final Paint linePaint;
    public final TextPaint textPaint;
    public final GestureDetectorCompat gestureHelper;
    public final OverScroller scroller;
    /**
     * barRect is reused for every bar in a frame and is overwritten by drawBar and drawCursor;
     * contentRect.right is the total content width, and viewport is the visible window in content
     * coordinates with its right edge kept between minX and maxX.
     */
    public final RectF barRect, contentRect, viewport;
    public final GregorianCalendar calendar;
    public final String noDataText;
    /**
     * textHeight is the font's full top-to-bottom extent and is used as the baseline y of tick
     * labels; labelInset shifts the cursor label's x from the cursor bar.
     */
    public final float textHeight, labelInset;
    /**
     * Bars start baselineY below the top, 1.5 times tickHeight, which leaves room for ticks and
     * their labels; at density 2, tickHeight is 40 px and baselineY is 60 px.
     */
    public final int baselineY, tickHeight;
    public final int gapWidth, lineWidth, labelOffset, labelPadding;
    public final int labelTextSize, axisTextSize;
    public final int defaultBarWidth;
    public final int defaultMargin;

    /**
     * visibleCount is the number of slots that cover the width, rounded up; visibleOffset is how
     * many slots left of lastIndex the cursor sits; itemStep is bar plus gap; barAreaHeight is the
     * height below baselineY.
     */
    public int visibleCount, visibleOffset, itemStep, barWidth, barAreaHeight;
    @Nullable public PlaceCallback scrollListener;
    @Nullable public String unitLabel;
    @Nullable public ArrayList<String> yAxisLabels;
    @Nullable public ArrayList<ReadingCollectionElement> mList;
    @Nullable public ArrayMap<String, ArrayList<ReadingCollectionElement>> mMap;
    /** mMap's keys in date order; an ArrayMap keeps its keys in hash order. */
    @Nullable public ArrayList<String> yearKeys;
    /**
     * viewWidth is 480 until onMeasure runs, and onMeasure falls back to 480 when the width
     * measures zero.
     */
    public int viewHeight, viewWidth = 480;
    /**
     * scrollBound is the screen x where the slot of lastIndex ends, and onDraw lays bars out
     * leftward from it; labelX is the x the cursor label is moved to.
     */
    public float scrollBound, labelX;
    /**
     * minX and maxX bound viewport.right; scale is pixels of content scrolling per pixel of cursor
     * travel, derived in updateLayout.
     */
    public float scale, minX, maxX;
    public int leftMargin, mode = 2/*DAY_MODE*/;
    public boolean showTopLine = true;
    /**
     * Index of the rightmost element drawn; updateIndexRange keeps it between 0 and size - 1.
     */
    public int lastIndex;

    public AirChartView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs, 0);
        HOUR_MODE = 1;
        DAY_MODE = 2;
        MONTH_MODE = 3;
        YEAR_MODE = 4;
        MIXED_MODE = 5;

        final ChartGestureListener listener = new ChartGestureListener(this);

        textBounds = new Rect();
        barRect = new RectF();
        contentRect = new RectF();
        viewport = new RectF();
        calendar = new GregorianCalendar();

        final Resources.Theme theme = context.getTheme();
        final TypedArray array = theme.obtainStyledAttributes(attrs,
            R.styleable.AirChartView, 0, 0);
        final int textColor = array.getColor(R.styleable.AirChartView_android_textColor, Color.WHITE);
        // When the attribute is absent, its default of false replaces the field initializer's
        // true.
        showTopLine = array.getBoolean(R.styleable.AirChartView_showTopLine, false);
        labelInset = array.getDimension(R.styleable.AirChartView_labelInset, 0.f);
        array.recycle();

        labelOffset = 10;
        labelPadding = toPixels(TypedValue.COMPLEX_UNIT_DIP, 12.f);
        // At density 2 this gives a 10 px bar and a 2 px line and gap, so itemStep is 12 px; the
        // examples below use these numbers.
        defaultBarWidth = toPixels(TypedValue.COMPLEX_UNIT_DIP, 5.f);
        barWidth = defaultBarWidth;
        lineWidth = toPixels(TypedValue.COMPLEX_UNIT_DIP, 1.f);
        gapWidth = lineWidth;
        itemStep = barWidth + gapWidth;
        tickHeight = toPixels(TypedValue.COMPLEX_UNIT_DIP, 20.f);
        baselineY = Math.round(tickHeight * 1.5f);
        labelTextSize = toPixels(TypedValue.COMPLEX_UNIT_SP, 12.f);
        axisTextSize = toPixels(TypedValue.COMPLEX_UNIT_SP, 10.f);
        defaultMargin = toPixels(TypedValue.COMPLEX_UNIT_DIP, 50.f);
        leftMargin = defaultMargin;
        textPaint = new TextPaint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(textColor);
        textPaint.setTextSize(labelTextSize);

        //Paint
        barPaint = new Paint();
        barPaint.setAntiAlias(true);
        linePaint = new Paint();
        linePaint.setAntiAlias(true);
        linePaint.setColor(textColor);
        linePaint.setStrokeWidth(gapWidth);
        linePaint.setStyle(Paint.Style.STROKE);

        scroller = new OverScroller(context);
        // Touch events reach the listener through onTouchEvent.
        gestureHelper = new GestureDetectorCompat(context, listener, null);

        final Paint.FontMetrics fm = textPaint.getFontMetrics();
        textHeight = fm.bottom - fm.top;
        noDataText = context.getString(R.string.Common_NoData);
    }

    /**
     * Converts a dp or sp value with the display metrics and rounds to nearest by adding 0.5
     * before truncating: 1.3 px becomes 1 and 1.6 px becomes 2.
     */
    public final int toPixels(int unit, float value) {
        final Resources res = getResources();
        return (int) (TypedValue.applyDimension(unit, value, res.getDisplayMetrics()) + 0.5f);
    }

    /**
     * With unitLabel "ppm", ("14:00", "12") gives "14:00 ppm = 12", ("14:00", null) gives "14:00
     * ppm = " followed by noDataText, and ("14:00", "") gives "14:00".
     */
    @NonNull
    public final String formatLabel(String label, @Nullable String value) {

        // A null value shows the no-data text, and an empty value leaves the label unchanged.
        // A null unit is left out.
        final String unit = null == unitLabel ? "" : " " + unitLabel;
        if (null == value) {
            label = label + unit + " " + "=" + " " + noDataText;
        } else if (value.length() != 0) {
            label = label + unit + " " + "=" + " " + value;
        }

        return label;
    }

    /**
     * Derives lastIndex, scrollBound and visibleOffset from viewport.right, using itemStep, minX,
     * maxX and scale as updateLayout set them; it reads mMap in year mode and mList otherwise, and
     * asserts that the one it reads is set. With itemStep 12, viewWidth 480 and viewport.right
     * 1000, lastIndex is floor(83.3) = 83 (capped at size - 1), and scrollBound is 84 * 12 - 1000
     * + 480 = 488.
     */
    public final void updateIndexRange() {
        final int size;
        if (YEAR_MODE == mode) {
            assert null != mMap;
            size = mMap.size();
        } else {
            assert null != mList;
            size = mList.size();
        }

        /* the x-index of element at right of viewport */
        lastIndex = (int) Math.floor(viewport.right / itemStep);
        if (lastIndex >= size) {
            lastIndex = size - 1;
        } else if (lastIndex < 0) {
            lastIndex = 0;
        }

        scrollBound = (lastIndex + 1) * itemStep - viewport.right + viewWidth;

        /* offset of the cursor element from the last index */
        final float startX = minX - (maxX - viewport.right) / scale;
        visibleOffset = (int) ((scrollBound - startX) / itemStep);
        if (visibleOffset > lastIndex) {
            visibleOffset = lastIndex;
        } else if (visibleOffset < 0) {
            visibleOffset = 0;
        }
    }

    /**
     * The framework calls this while drawing. The scroller's x is taken as viewport.left, so
     * viewWidth is added to get the right edge before clamping. updateLabel runs before the new
     * frame is drawn, so labelX still holds the cursor position drawCursor set in the previous
     * onDraw.
     */
    @Override
    public final void computeScroll() {
        final OverScroller scroller = this.scroller;

        if (scroller.computeScrollOffset()) {
            float currX = scroller.getCurrX();
            currX += viewWidth;

            if (currX > maxX) {
                currX = maxX;
            } else if (currX < minX) {
                currX = minX;
            }

            viewport.left = currX - viewWidth;
            viewport.right = currX;
            updateIndexRange();
            ViewCompat.postInvalidateOnAnimation(this);
            updateLabel(lastIndex - visibleOffset);
        }
    }

    /**
     * Recomputes scroll bounds from contentRect and leftMargin, then snaps the viewport to its
     * right end with the cursor on the newest element (visibleOffset 0). Here leftMargin can only
     * grow, to at least half the unit's width at labelTextSize.
     */
    public final void updateLayout() {
        if (null != unitLabel) {
            final TextPaint paint = this.textPaint;
            paint.setTextSize(labelTextSize);
            final String text = unitLabel;
            assert (null != text);
            final int margin;
            if (TextUtils.isEmpty(text)) {
                margin = Math.round(0f / 2);
            } else {
                margin = Math.round(paint.measureText(text) / 2);
            }
            leftMargin = Math.max(leftMargin, margin);
        }

        visibleOffset = 0;
        // With content 1200, margin 50 and width 480, maxX is 1250 and minX is 430, a scroll range
        // of 820.
        maxX = contentRect.right + leftMargin;
        minX = viewWidth - leftMargin;
        viewport.right = maxX;
        viewport.left = maxX - viewWidth;
        final int margin = leftMargin;
        // Scroll range over the cursor's travel of viewWidth - 2 * margin: (1200 + 100 - 480) /
        // (480 - 100) = 820 / 380, about 2.16.
        scale = (contentRect.width() + 2 * margin - viewWidth) / (viewWidth - 2 * margin);
        // The label starts half a slot left of minX, plus labelInset, until drawCursor moves it to
        // a drawn cursor bar.
        labelX = minX - itemStep / 2.f + labelInset;
        // When lastIndex is size - 1 and contentRect.right is size * itemStep, this equals minX:
        // 1200 - 1250 + 480 = 430, so the newest slot ends where the cursor starts.
        scrollBound = (lastIndex + 1) * itemStep - viewport.right + viewWidth;
    }

    /**
     * Fills one bar upward from the view bottom at the barRect.left the caller set; its height is
     * item.ratio times barAreaHeight, so a ratio of 0.5 with barAreaHeight 300 gives 150 px.
     */
    public final void drawBar(Canvas canvas, @NonNull ReadingCollectionElement item) {
        final Paint paint = barPaint;
        paint.setColor(item.color);
        final RectF barRect = this.barRect;
        barRect.right = barRect.left + barWidth;
        barRect.bottom = viewHeight;
        barRect.top = barRect.bottom - item.ratio * barAreaHeight;
        canvas.drawRect(barRect, paint);
    }

    /**
     * Draws the highlighted cursor bar and moves the label position with it.
     *
     * @param canvas the canvas to draw
     */
    public final void drawCursor(Canvas canvas, @NonNull RectF barRect) {
        final int height = viewHeight;
        // A bar shorter than lineWidth has its top moved to the bottom, so the outline collapses
        // to the base; this writes into the caller's barRect.
        if ((height - barRect.top) < lineWidth) {
            barRect.top = height;
        }
        // linePaint strokes from one pixel above the bar top down to the view bottom.
        canvas.drawRect(barRect.left, barRect.top - 1, barRect.right,
            height, linePaint);
        // updateLabel reads this on its next call.
        labelX = barRect.left + labelInset;
    }

    /** draw yAxis label text */
    public final void drawYAxis(Canvas canvas) {
        final int size = null != yAxisLabels ? yAxisLabels.size() : 0;
        final int end = size - 1;

        // Fewer than two labels draws nothing, because the first label goes at the bottom and the
        // last at the top.
        if (end < 1) {
            return;
        }

        assert null != yAxisLabels;
        final String first = yAxisLabels.get(0);
        final TextPaint paint = this.textPaint;
        paint.setTextSize(axisTextSize);
        paint.getTextBounds(first, 0, first.length(), textBounds);
        // Drawn at getScrollX() on the left; the baseline sits textBounds.bottom above the view
        // bottom, so descenders stay inside the view.
        canvas.drawText(first, getScrollX(), viewHeight - textBounds.bottom, paint);

        final String last = yAxisLabels.get(end);
        // Adding half the first label's height to baselineY roughly centres the last label on the
        // top of the bar area.
        canvas.drawText(last, getScrollX(), (textBounds.height() / 2) + baselineY, paint);

        if (end < 2) {
            return;
        }

        //y position of the current label
        float textBase;
        // Middle labels step up from the bottom by barAreaHeight / end, an integer division done
        // before widening to float: 301 px with four labels (end 3) gives 100 px steps.
        // Subtracting the negative exactCenterY of the first label's bounds centres each label on
        // its line.
        final float step = barAreaHeight / end;
        textBase = viewHeight - step;

        for (int i = 1; i < end; i++) {
            String it = yAxisLabels.get(i);
            canvas.drawText(it, getScrollX(), textBase - textBounds.exactCenterY(), paint);
            textBase -= step;
        }
    }

    /*
     * Moves the activity's cursor label and shows the value at the given position.
     */
    public final void updateLabel(final int position) {
        // The listener is cast to PlaceDetailCallback to reach the activity, so any other
        // PlaceCallback fails with ClassCastException.
        if (scrollListener == null) {
            return;
        }

        String label;
        final PlaceDetailActivity activity;

        if (mode == YEAR_MODE) {
            assert null != mMap;
            // Year mode shows the key at position as it is, with no unit or value.
            label = yearKeys.get(position);
            activity = ((PlaceDetailCallback) scrollListener).activity;
            assert null != activity.cursorLabel;
            activity.cursorLabel.setTranslationX(labelX);
        } else {
            // This guard checks lastIndex rather than position; callers pass lastIndex or
            // lastIndex - visibleOffset, and visibleOffset is never negative.
            if (null == mList || mList.size() <= lastIndex) return;

            assert (null != mList);
            final ReadingCollectionElement item = mList.get(position);

            final int currentMode = mode;
            final String value = item.value;
            final Date time = item.time;

            final String timeText;
            // Hour mode shows hours, minutes and seconds; day and mixed modes show the hour
            // followed by ":00"; month mode shows the day and abbreviated month without the year.
            if (HOUR_MODE == currentMode) {
                timeText = String.format("%tT", time);
            } else if ((DAY_MODE == currentMode) || (MIXED_MODE == currentMode)) {
                timeText = String.format("%tH:00", time);
            } else {
                assert (null != time);
                timeText = DateUtils.formatDateTime(getContext(),
                    time.getTime(), DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
            }
            label = formatLabel(timeText, value);

            activity = ((PlaceDetailCallback) scrollListener).activity;
            assert null != activity.cursorLabel;
            activity.cursorLabel.setTranslationX(labelX);
        }
        assert null != activity.cursorLabel;
        activity.cursorLabel.setText(label);
    }

    /**
     * Loads a list for a non-year mode and rebuilds bar width, step, content width and margin for
     * it; a null or empty list is ignored and the previous data stays. Elements are used as
     * ReadingCollectionElement without a check. The last element becomes lastIndex and, after
     * updateLayout, sits under the cursor.
     */
    @UiThread
    @SuppressWarnings("unused")
    public final void setData(int mode,
        @Nullable ArrayList mList,
        @Nullable ArrayList yAxis,
        String unit) {

        if (AppUtils.isListEmpty(mList)) {
            return;
        }

        this.mList = mList;
        yAxisLabels = yAxis;
        this.mode = mode;
        this.unitLabel = unit;
        lastIndex = mList.size() - 1;
        barWidth = defaultBarWidth;
        itemStep = barWidth + lineWidth;
        // Slots needed to cover the width, rounded up: (480 - 1) / 12 + 1 = 40.
        visibleCount = (viewWidth - 1) / itemStep + 1;
        // Content is never narrower than the view: 10 items at step 12 still give 480.
        contentRect.right = Math.max(mList.size() * itemStep, viewWidth);

        final TextPaint paint = this.textPaint;
        paint.setTextSize(axisTextSize);
        final int halfUnitWidth;
        if (null != unit) {
            if (TextUtils.isEmpty(unit)) {
                halfUnitWidth = Math.round(0f / 2);
            } else {
                halfUnitWidth = (int) (paint.measureText(unit) / 2);
            }
        } else {
            halfUnitWidth = 0;
        }

        //we need also consider the label text display bound
        leftMargin = defaultMargin + halfUnitWidth;
        // leftMargin was just reset from defaultMargin plus half the unit's width at axisTextSize;
        // updateLayout may raise it to half the width at labelTextSize.
        updateLayout();

        barPaint.setStrokeWidth(barWidth);
        ViewCompat.postInvalidateOnAnimation(this);
        // labelX holds updateLayout's value until onDraw runs drawCursor.
        updateLabel(lastIndex);
    }

    /**
     * After the optional one-pixel top line, each mode draws bars from lastIndex down to lastIndex
     * - visibleCount, at most visibleCount + 1 bars, starting one step left of scrollBound and
     * moving itemStep left each time. Outside hour mode, a tick and label mark where the date part
     * of interest changes between a bar and the newer bar to its right.
     */
    @Override
    public final void onDraw(Canvas canvas) {
        assert (null != canvas);

        if (showTopLine) {
            canvas.drawRect(0, 0, viewWidth, 1, textPaint);
        }
        final int currentMode = mode;
        final GregorianCalendar calendar = this.calendar;
        final RectF barRect = this.barRect;

        if (YEAR_MODE == currentMode) {
            if (null == mMap) {
                return;
            }

            // Clamped at 0, so a list shorter than the view draws from its first element.
            final int startI = lastIndex - visibleCount;
            final int firstIndex;
            if (startI >= 0) { firstIndex = startI; } else { firstIndex = 0; }
            ArrayList<ReadingCollectionElement> valueList;
            ArrayList<ArrayList<ReadingCollectionElement>> barLists;

            int lastYear = -1;
            barRect.left = scrollBound - itemStep;
            final float baseline = baselineY;
            barRect.top = baseline;
            textPaint.setTextSize(labelTextSize);
            float rectTop, rectBottom;
            // Bar i is the month of yearKeys' key i (date order, oldest first), the key that
            // updateLabel shows for position i.
            barLists = new ArrayList<>();
            for (String key : yearKeys) {
                barLists.add(mMap.get(key));
            }
            for (int i = lastIndex; i >= firstIndex; i--) {
                valueList = barLists.get(i);
                barRect.right = barRect.left + barWidth;
                if ((!AppUtils.isListEmpty(valueList))) {
                    int color;
                    // A key's points split the bar area into equal segments stacked downward from
                    // baselineY: three points with barAreaHeight 300 give three 100 px segments
                    // ending at the view bottom. A colour of 0 keeps the previous segment's
                    // colour.
                    float step = barAreaHeight / (float) valueList.size();
                    for (ReadingCollectionElement value : valueList) {
                        color = value.color;
                        final Paint barPaint = this.barPaint;
                        if (color != 0) barPaint.setColor(color);
                        rectBottom = barRect.top + step;
                        barRect.bottom = rectBottom;
                        canvas.drawRect(barRect, barPaint);
                        rectTop = rectBottom;
                        barRect.top = rectTop;
                    }
                    // Resetting the top lets drawCursor outline the whole bar and lets the next
                    // key start at the baseline.
                    barRect.top = baseline;

                    if (i == lastIndex - visibleOffset) {
                        drawCursor(canvas, barRect);
                    }

                    calendar.setTime(valueList.get(0).time);
                    final int thisYear = calendar.get(Calendar.YEAR);

                    // Because the walk runs newest to oldest, a year change puts a tick at the
                    // left edge of the newer bar, labelled with that newer year.
                    if (-1 != lastYear && thisYear != lastYear) {
                        //draw a vertical line on left side
                        float left = barRect.left + itemStep;
                        canvas.drawRect(left, 0, left + gapWidth, tickHeight, textPaint);
                        left += labelOffset;
                        canvas.drawText(String.format("%s", lastYear), left, textHeight, textPaint);
                    }
                    lastYear = thisYear;
                }

                // A key with an empty list still takes a slot and leaves a gap.
                barRect.left -= itemStep;
            }
            // no y-axis labels in year mode
            return;
        } else if (MONTH_MODE == currentMode) {
            if (null == mList) {
                return;
            }
            final int startI = lastIndex - visibleCount;
            final int firstIndex;
            if (startI >= 0) { firstIndex = startI; } else { firstIndex = 0; }

            ReadingCollectionElement item;
            int lastMonth = -1;
            long lastTime = 0;

            barRect.left = scrollBound - itemStep;
            textPaint.setTextSize(labelTextSize);

            for (int i = lastIndex; i >= firstIndex; i--) {
                item = mList.get(i);
                drawBar(canvas, item);
                if (i == lastIndex - visibleOffset) {
                    drawCursor(canvas, barRect);
                }

                calendar.setTime(item.time);

                final int thisMonth = calendar.get(Calendar.MONTH) + 1;

                // Only the month number is compared; the label gives the month and year of the
                // newer bar, taken from lastTime.
                if (-1 != lastMonth && thisMonth != lastMonth) {
                    final float left = barRect.left + itemStep;
                    canvas.drawRect(left, 0, left + gapWidth, tickHeight, textPaint);
                    canvas.drawText(
                        DateUtils.formatDateTime(getContext(), lastTime,
                            DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_NO_MONTH_DAY
                                | DateUtils.FORMAT_ABBREV_MONTH),
                        left + labelOffset, textHeight, textPaint);
                }

                lastTime = calendar.getTimeInMillis();
                lastMonth = thisMonth;
                barRect.left -= itemStep;
            }
        } else if (DAY_MODE == currentMode) {
            if (null == mList) {
                return;
            }
            final int startI = lastIndex - visibleCount;
            final int firstIndex;
            if (startI >= 0) { firstIndex = startI; } else { firstIndex = 0; }
            ReadingCollectionElement item;

            int lastDate = -1;
            long lastTime = 0;
            barRect.left = scrollBound - itemStep;
            textPaint.setTextSize(labelTextSize);

            for (int i = lastIndex; i >= firstIndex; i--) {
                item = mList.get(i);
                drawBar(canvas, item);
                if (i == lastIndex - visibleOffset) {
                    drawCursor(canvas, barRect);
                }
                calendar.setTime(item.time);
                final int thisDate = calendar.get(Calendar.DATE);

                // The tick sits at the left edge of the newer bar, the first bar of its day, and
                // lastTime gives that bar's date for the label.
                if (-1 != lastDate && thisDate != lastDate) {
                    //draw a vertical line on left side
                    float left = barRect.left + itemStep;
                    canvas.drawRect(left, 0, left + gapWidth, tickHeight, textPaint);
                    left += labelOffset;
                    canvas.drawText(DateUtils.formatDateTime(getContext(), lastTime,
                            DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH),
                        left, textHeight, textPaint);
                }
                lastTime = calendar.getTimeInMillis();
                lastDate = thisDate;
                barRect.left -= itemStep;
            }
        } else if (HOUR_MODE == currentMode) {
            if (null == mList) {
                return;
            }
            final int startI = lastIndex - visibleCount;
            final int firstIndex;
            if (startI >= 0) {
                firstIndex = startI;
            } else {
                firstIndex = 0;
            }
            ReadingCollectionElement item;
            int lastMinute = -1;
            barRect.left = scrollBound - itemStep;
            textPaint.setTextSize(labelTextSize);

            for (int i = lastIndex; i >= firstIndex; i--) {
                item = mList.get(i);
                drawBar(canvas, item);
                if (i == lastIndex - visibleOffset) {
                    drawCursor(canvas, barRect);
                }
                final int minute;
                calendar.setTime(item.time);
                minute = calendar.get(Calendar.MINUTE);

                // A bar at minute 0 or 30 is marked at its own left edge; comparing with
                // lastMinute skips a second mark when adjacent readings share that minute.
                if (minute != lastMinute && (0 == minute || 30 == minute)) {
                    final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                    final float left = barRect.left;
                    canvas.drawRect(left, 0, left + gapWidth, tickHeight, textPaint);

                    canvas.drawText(String.format("%02d:%02d", hour, minute), left + labelOffset,
                        textHeight, textPaint);
                }
                lastMinute = minute;
                barRect.left -= itemStep;
            }
        } else if (MIXED_MODE == currentMode) {
            if (null == mList) {
                return;
            }

            final int startI = lastIndex - visibleCount;
            final int firstIndex;
            if (startI >= 0) { firstIndex = startI; } else { firstIndex = 0; }
            ReadingCollectionElement item;
            int lastDate = -1;
            long lastTime = 0;

            barRect.left = scrollBound - itemStep;
            textPaint.setTextSize(labelTextSize);
            float tickX = 0;
            String tickLabel;
            for (int i = lastIndex; i >= firstIndex; i--) {
                item = mList.get(i);
                drawBar(canvas, item);
                if (i == lastIndex - visibleOffset) {
                    drawCursor(canvas, barRect);
                }

                calendar.setTime(item.time);
                final int thisDate = calendar.get(Calendar.DATE);

                if (-1 != lastDate && thisDate != lastDate) {
                    tickLabel =
                        DateUtils.formatDateTime(getContext(), lastTime,
                        DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
                    tickX = barRect.left + itemStep;
                } else if (0 == firstIndex && 0 == i && calendar.get(Calendar.HOUR_OF_DAY) < 20) {
                    tickLabel = DateUtils.formatDateTime(getContext(), calendar.getTimeInMillis(),
                        DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_MONTH);
                    tickX = barRect.left + itemStep;
                } else {
                    tickLabel = null;
                }

                if (tickLabel != null) {
                    canvas.drawRect(tickX, 0, tickX + gapWidth, tickHeight, textPaint);
                    canvas.drawText(tickLabel, tickX + labelOffset, textHeight, textPaint);
                }

                lastTime = calendar.getTimeInMillis();
                lastDate = thisDate;
                barRect.left -= itemStep;
            }
        } else {
            return;
        }

        // Year mode has already returned, so only list modes draw the y axis.
        drawYAxis(canvas);
    }

    /**
     * Year data: one bar per key, oldest month left, stacked from that key's points; see onDraw's
     * YEAR_MODE.
     */
    @UiThread
    public final void setYearData(@Nullable ArrayMap map, @Nullable ArrayList yAxis, String unit) {
        // A null or empty map is ignored. Each value list needs at least one element because
        // sorting reads its first time, and keys end up oldest first.
        if (map == null || map.isEmpty()) {
            return;
        }
        mMap = map;
        yearKeys = new ArrayList<>(mMap.keySet());
        yearKeys.sort((a, b) -> mMap.get(a).get(0).time.compareTo(mMap.get(b).get(0).time));
        yAxisLabels = yAxis;
        mode = YEAR_MODE;
        unitLabel = unit;
        lastIndex = map.size() - 1;
        // Unlike in setData, barWidth, itemStep and leftMargin keep their current values, and
        // updateLayout can only widen the margin.
        visibleCount = (viewWidth - 1) / itemStep + 1;
        contentRect.right = Math.max(map.size() * itemStep, viewWidth);
        updateLayout();
        ViewCompat.postInvalidateOnAnimation(this);
        updateLabel(lastIndex);
    }

    /**
     * The gesture detector sees each event first, and only events it does not consume fall back to
     * View's handling.
     */
    @Override
    public final boolean onTouchEvent(@NonNull final MotionEvent event) {
        assert (null != event);
        return gestureHelper.onTouchEvent(event) ||
            super.onTouchEvent(event);
    }

    @SuppressWarnings("unused")
    public final void setScrollListener(PlaceCallback listener) {
        scrollListener = listener;
    }

    /**
     * Width comes from the spec only when it is EXACTLY; otherwise the previous measured width is
     * reused, which is 0 before the first measure and so becomes 480. Height is the spec size in
     * every mode.
     */
    @Override
    public final void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        final int mode = MeasureSpec.getMode(widthMeasureSpec);
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);

        if (MeasureSpec.EXACTLY != mode) {
            measuredWidth = getMeasuredWidth();
        }
        viewWidth = measuredWidth;
        if (measuredWidth == 0) {
            measuredWidth = 480;
            viewWidth = measuredWidth;
        }

        viewHeight = MeasureSpec.getSize(heightMeasureSpec);
        setMeasuredDimension(measuredWidth,
            viewHeight);
    }

    /**
     * Rebuilds width-dependent values for the new size. contentRect and maxX are set only while
     * contentRect.right is still 0, and viewport.right only while it is 0, before updateLayout
     * resets the viewport to the right end.
     */
    @Override
    public final void onSizeChanged(int w, int h, int oldw, int oldh) {
        visibleCount = (w - 1) / itemStep + 1;
        final int margin = leftMargin;
        minX = w - margin;
        if (0 == contentRect.right) {
            contentRect.right = w;
            maxX = w + margin;
        }
        contentRect.bottom = h;
        if (0 == viewport.right) {
            viewport.right = maxX;
        }
        viewport.left = viewport.right - w;
        viewport.bottom = h;
        // Uses viewHeight from onMeasure, not h.
        barAreaHeight = viewHeight - baselineY;
        updateLayout();
        // In list modes with no list loaded, updateLabel returns without changing anything.
        updateLabel(lastIndex);
    }
}

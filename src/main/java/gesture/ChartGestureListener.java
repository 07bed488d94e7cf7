/*
 * Turns touch gestures into horizontal movement of an AirChartView's viewport. A down event stops
 * any running fling and redraws. A fling starts the chart's scroller from the viewport's left
 * edge. A scroll moves the viewport directly, then refreshes the visible index range and the
 * label. Fling and scroll act only while the chart holds data in mList or mMap, and return false
 * otherwise.
 */
package gesture;

import viewcompat.ViewPropertyCache;
import androidx.core.view.ViewCompat;

import android.graphics.RectF;
import android.view.GestureDetector;
import android.view.MotionEvent;

import au.org.lorsarex.widget.AirChartView;

import java.util.WeakHashMap;

public final class ChartGestureListener extends GestureDetector.SimpleOnGestureListener {
    public final AirChartView chartView;

    public ChartGestureListener(AirChartView chartView) {
        this.chartView = chartView;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        AirChartView chartView = this.chartView;
        // Stopping the scroller means a touch halts a fling in progress.
        chartView.scroller.forceFinished(true);
        WeakHashMap cache = ViewPropertyCache.cache;
        ViewCompat.postInvalidateOnAnimation(chartView);
        // GestureDetector delivers later scroll and fling events only when onDown returns true.
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        AirChartView chartView = this.chartView;
        if (chartView.mList != null || chartView.mMap != null) {
            RectF rect = chartView.viewport;
            int startX = (int) rect.left;
            int minX = -chartView.leftMargin;
            int viewWidth = chartView.viewWidth;
            float contentRight = chartView.contentRect.right;
            // Velocity is negated so a leftward swipe moves the viewport right; with viewWidth
            // 400, contentRight 1000 and leftMargin 20, x ranges from -20 to max(400, 600) + 20 =
            // 620, and y stays 0.
            chartView.scroller.fling(startX, 0, (int) (-velocityX), 0, minX, Math.max(viewWidth, Math.round(contentRight - viewWidth)) + chartView.leftMargin, 0, 0);
            WeakHashMap cache = ViewPropertyCache.cache;
            ViewCompat.postInvalidateOnAnimation(chartView);
            return true;
        }
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        AirChartView chartView = this.chartView;
        if (chartView.mList != null || chartView.mMap != null) {
            RectF rect = chartView.viewport;
            // distanceX is positive when the finger moves left, which pushes the right edge
            // further right before clamping.
            float newRight = rect.right + distanceX;
            float maxX = chartView.maxX;
            if (newRight > maxX) {
                newRight = maxX;
            } else {
                float minX = chartView.minX;
                if (newRight < minX) {
                    newRight = minX;
                }
            }
            rect.right = newRight;
            // The left edge follows the clamped right edge, keeping the viewport exactly viewWidth
            // wide.
            rect.left = newRight - chartView.viewWidth;
            // The index range is refreshed before the label because the label index is read from
            // lastIndex.
            chartView.updateIndexRange();
            WeakHashMap cache = ViewPropertyCache.cache;
            ViewCompat.postInvalidateOnAnimation(chartView);
            chartView.updateLabel(chartView.lastIndex - chartView.visibleOffset);
            return true;
        }
        return false;
    }
}

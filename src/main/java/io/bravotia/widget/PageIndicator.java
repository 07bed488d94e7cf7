/*
 * Draws one dot per page in a row sized from the view's height: the selected page solid blue, the
 * rest light grey. onPageSelected moves the selection and redraws; scroll callbacks do nothing, so
 * the dot jumps rather than slides.
 */
package io.bravotia.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/**
 * Row of dots, one per page; the dot of the selected page is drawn solid. It follows a ViewPager
 * as one of its page-change listeners.
 */
public class PageIndicator extends View implements ViewPager.OnPageChangeListener {
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public int pageCount;
    public int currentPage;

    public PageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 4f;
        for (int i = 0; i < pageCount; i++) {
            paint.setColor(i == currentPage ? 0xFF1E6FA8 : Color.LTGRAY);
            canvas.drawCircle(radius + i * radius * 3, getHeight() / 2f, radius, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = getDefaultSize(getSuggestedMinimumHeight(), heightMeasureSpec);
        // The width fits the dots exactly: 3n−1 radii. For example, 3 pages at height 20 give 8 ×
        // 20 / 4 = 40, and the last dot ends at 35 + 5. Zero pages give width 0.
        setMeasuredDimension(Math.round(Math.max(pageCount * 3 - 1, 0) * height / 4f), height);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        currentPage = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}

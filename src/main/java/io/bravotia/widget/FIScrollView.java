package io.bravotia.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import androidx.core.widget.NestedScrollView;

import java.util.ArrayList;

public class FIScrollView extends NestedScrollView {
    public final Rect visibleRect = new Rect();
    public final ArrayList<View> excludedViews = new ArrayList<>();
    // this view's top-left corner in the window, read on each intercept
    public final int[] windowLocation = new int[2];
    public float lastX, lastY;

    public FIScrollView(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    @Override
    public final boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = ev.getAction();
        // A touch inside any excluded view's visible rectangle is never intercepted, so that view
        // keeps the gesture.
        // The rectangle is in window coordinates and the touch in this view's own, so the
        // rectangle is first moved by this view's place in the window.
        getLocationInWindow(windowLocation);
        for (View excludeView : excludedViews) {
            excludeView.getGlobalVisibleRect(visibleRect);
            visibleRect.offset(-windowLocation[0], -windowLocation[1]);
            if (visibleRect.contains(Math.round(ev.getX()), Math.round(ev.getY()))) {
                return false;
            }
        }

        if (action == MotionEvent.ACTION_DOWN) {
            // The down position is the reference for every later MOVE in the gesture. It is not
            // updated while moving.
            lastX = ev.getX();
            lastY = ev.getY();
            return super.onInterceptTouchEvent(ev);
        }

        if (action == MotionEvent.ACTION_MOVE) {
            // Mostly horizontal moves are left to the children
            float y = ev.getY(), x = ev.getX();
            // The ratio is below 1 when the move from the down point is more horizontal than
            // vertical. For example, dx 30 and dy 10 give 0.33. A zero dx gives infinity, and zero
            // on both axes gives NaN; both fail the test and fall through to the scroll view.
            if ((Math.abs(lastY - y) / Math.abs(lastX - x)) < 1) {
                return false;
            }
        }

        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public final void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
    }

}

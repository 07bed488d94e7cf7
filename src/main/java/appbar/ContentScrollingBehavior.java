/*
 * Sizes and places a scrolling child beneath an app bar inside a CoordinatorLayout. i measures the
 * child to the parent's height plus the bar's total scroll range. It subtracts the bar's height,
 * except under the SearchBar behavior, which instead shifts the child up by that height. t then
 * lays the child out from the bar's bottom, raises it by getOverlapOffset and records the gap
 * between the two in verticalGap. parentRect and childRect are scratch rectangles reused on each
 * layout pass.
 */
package appbar;

import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.GravityCompat;

import V1.f_2;

import android.graphics.Rect;
import android.view.View;



import androidx.core.math.MathUtils;

public abstract class ContentScrollingBehavior extends f_2 {
    public final Rect parentRect = new Rect();
    public final Rect childRect = new Rect();
    public int verticalGap = 0;
    public int overlapTop;

    @Override
    public final boolean i(CoordinatorLayout coordinatorLayout, View view, int widthMeasureSpec, int widthUsed, int heightMeasureSpec) {
        int height = view.getLayoutParams().height;
        // Only MATCH_PARENT (-1) and WRAP_CONTENT (-2) heights are handled here. A fixed height
        // returns false, which leaves measuring to the default path.
        if (height != -1 && height != -2) {
            return false;
        }
        AppBarLayout appBarLayout = AppBarLayout.ScrollingViewBehavior.v(coordinatorLayout.j(view));
        if (appBarLayout == null) {
            return false;
        }
        // A zero or unspecified height falls back to the parent's height; when the app bar fits
        // system windows, the two inset values are added.
        int size = View.MeasureSpec.getSize(heightMeasureSpec);
        if (size > 0) {
            if (ViewCompat.getFitsSystemWindows(appBarLayout)) {
                WindowInsetsCompat lastWindowInsets = coordinatorLayout.getLastWindowInsets();
                if (lastWindowInsets != null) {
                    size += lastWindowInsets.getSystemWindowInsetTop() + lastWindowInsets.getSystemWindowInsetBottom();
                }
            }
        } else {
            size = coordinatorLayout.getHeight();
        }
        // For example, with an available height of 1000, a scroll range of 150 and a bar 200 tall,
        // the spec height is 1150 - 200 = 950. The SearchBar case keeps 1150 and translates the
        // child by -200.
        int totalScrollRange = appBarLayout.getTotalScrollRange() + size;
        int measuredHeight = appBarLayout.getMeasuredHeight();
        if (this instanceof SearchBar$ScrollingViewBehavior) {
            view.setTranslationY(-((float) measuredHeight));
        } else {
            view.setTranslationY(0.0f);
            totalScrollRange -= measuredHeight;
        }
        // MATCH_PARENT measures with MeasureSpec.EXACTLY (1073741824). WRAP_CONTENT uses AT_MOST,
        // which is Integer.MIN_VALUE.
        coordinatorLayout.r(view, widthMeasureSpec, widthUsed, View.MeasureSpec.makeMeasureSpec(totalScrollRange, height == -1 ? 1073741824 : Integer.MIN_VALUE));
        return true;
    }

    @Override
    public final void t(CoordinatorLayout coordinatorLayout, View view, int layoutDirection) {
        View appBar = AppBarLayout.ScrollingViewBehavior.v(coordinatorLayout.j(view));
        if (appBar != null) {
            z.e_2 layoutParams = (z.e_2) view.getLayoutParams();
            Rect rect = this.parentRect;
            // The bounds start at the bar's bottom. The bottom edge is the parent height plus the
            // bar's bottom, so the area can extend past the parent by the bar's bottom.
            rect.set(coordinatorLayout.getPaddingLeft() + layoutParams.leftMargin, appBar.getBottom() + layoutParams.topMargin, (coordinatorLayout.getWidth() - coordinatorLayout.getPaddingRight()) - layoutParams.rightMargin, ((coordinatorLayout.getHeight() + appBar.getBottom()) - coordinatorLayout.getPaddingBottom()) - layoutParams.bottomMargin);
            WindowInsetsCompat lastWindowInsets = coordinatorLayout.getLastWindowInsets();
            // Horizontal insets are applied only when the parent fits system windows but the
            // child does not.
            if (lastWindowInsets != null && ViewCompat.getFitsSystemWindows(coordinatorLayout) && !ViewCompat.getFitsSystemWindows(view)) {
                rect.left = lastWindowInsets.getSystemWindowInsetLeft() + rect.left;
                rect.right -= lastWindowInsets.getSystemWindowInsetRight();
            }
            Rect rect2 = this.childRect;
            int gravity = layoutParams.c;
            if (gravity == 0) {
                // A gravity of 0 is replaced by the fixed default 8388659 before
                // GravityCompat.apply positions the measured child inside rect.
                gravity = 8388659;
            }
            int measuredWidth = view.getMeasuredWidth();
            int measuredHeight = view.getMeasuredHeight();
            GravityCompat.apply(gravity, measuredWidth, measuredHeight, rect, rect2, layoutDirection);
            int overlapOffset = getOverlapOffset(appBar);
            view.layout(rect2.left, rect2.top - overlapOffset, rect2.right, rect2.bottom - overlapOffset);
            // verticalGap measures the child's top from the bar's bottom before the overlap shift.
            // With no bar, the parent's q does the layout and the gap is reset to 0.
            this.verticalGap = rect2.top - appBar.getBottom();
            return;
        }
        coordinatorLayout.q(view, layoutDirection);
        this.verticalGap = 0;
    }

    /**
     * Scales overlapTop by how expanded the bar is: overlap 40, range 200 and offset -100 give 1 -
     * 0.5 = 0.5, so 20. The result passes through MathUtils.clamp with bounds 0 and overlapTop.
     */
    public final int getOverlapOffset(View view) {
        if (this.overlapTop != 0) {
            float f = 0.0f;
            if (view instanceof AppBarLayout) {
                AppBarLayout appBarLayout = (AppBarLayout) view;
                int totalScrollRange = appBarLayout.getTotalScrollRange();
                int downNestedPreScrollRange = appBarLayout.getDownNestedPreScrollRange();
                androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior behavior = ((z.e_2) appBarLayout.getLayoutParams()).a;
                int headerOffset = behavior instanceof AppBarLayout.BaseBehavior ? ((AppBarLayout.BaseBehavior) behavior).getHeaderOffset() : 0;
                // Scaling applies only when there is no down-nested pre-scroll range, or when
                // range plus offset exceeds it. For example, range 200, pre-scroll 50 and offset
                // -100 give 100 > 50, so the range becomes 150 and the factor is 1 - 100/150 ≈
                // 0.33, which is 13 for an overlap of 40. A remaining range of 0 keeps the factor
                // 0.
                if (downNestedPreScrollRange == 0 || totalScrollRange + headerOffset > downNestedPreScrollRange) {
                    totalScrollRange -= downNestedPreScrollRange;
                    if (totalScrollRange != 0) {
                        f = (((float) headerOffset) / ((float) totalScrollRange)) + 1.0f;
                    }
                }
            }
            int i = this.overlapTop;
            return MathUtils.clamp((int) (f * ((float) i)), 0, i);
        }
        return 0;
    }

    public ContentScrollingBehavior() {
    }

    public ContentScrollingBehavior(int value) {
        super(0);
    }
}

// Compile-only stand-in for a library internal: Material's ViewOffsetBehavior under the obfuscated
// names appbar.HeaderBehavior and ContentScrollingBehavior override (g = intercept touch, r = touch,
// i = measure child, t = lay out child, s = top and bottom offset).
package V1;

import android.view.MotionEvent;
import android.view.View;

import appbar.CoordinatorLayout;

public abstract class f_2 extends androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior {
    public int offset;

    public f_2() {
    }

    public f_2(int offset) {
        this.offset = offset;
    }

    public boolean g(CoordinatorLayout parent, View child, MotionEvent event) {
        return false;
    }

    public boolean r(CoordinatorLayout parent, View child, MotionEvent event) {
        return false;
    }

    public boolean i(CoordinatorLayout parent, View child, int widthMeasureSpec, int widthUsed, int heightMeasureSpec) {
        return false;
    }

    public void t(CoordinatorLayout parent, View child, int layoutDirection) {
        parent.q(child, layoutDirection);
    }

    public int s() {
        return offset;
    }
}

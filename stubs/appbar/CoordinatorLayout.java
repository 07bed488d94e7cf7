// Compile-only stand-in for a library internal: androidx CoordinatorLayout under the obfuscated
// member names the appbar/ behaviours call (j = dependencies, o = point in child bounds,
// q = lay out child, r = measure child) and its last insets.
package appbar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import androidx.core.view.WindowInsetsCompat;

public class CoordinatorLayout extends ViewGroup {
    public WindowInsetsCompat lastInsets;

    public CoordinatorLayout(Context context) {
        super(context);
    }

    public WindowInsetsCompat getLastWindowInsets() {
        return lastInsets;
    }

    public List j(View child) {
        List dependencies = new ArrayList();
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) != child) {
                dependencies.add(getChildAt(i));
            }
        }
        return dependencies;
    }

    public boolean o(View child, int x, int y) {
        return x >= child.getLeft() && x < child.getRight() && y >= child.getTop() && y < child.getBottom();
    }

    public void q(View child, int layoutDirection) {
        child.layout(getPaddingLeft(), getPaddingTop(), getPaddingLeft() + child.getMeasuredWidth(), getPaddingTop() + child.getMeasuredHeight());
    }

    public void r(View child, int widthMeasureSpec, int widthUsed, int heightMeasureSpec) {
        measureChildWithMargins(child, widthMeasureSpec, widthUsed, heightMeasureSpec, 0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
    }
}

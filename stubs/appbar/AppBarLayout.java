// Compile-only stand-in for a library internal: Material's AppBarLayout under the obfuscated member
// names the appbar/ files use (the served class keeps them private, package-private or protected,
// and its BaseBehavior extends Material's own HeaderBehavior). Only the members those files call.
package appbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.LinearLayout;

import java.lang.ref.Reference;
import java.util.ArrayList;
import java.util.List;

public class AppBarLayout extends LinearLayout {
    public boolean l;                         // lift on scroll
    public boolean lifted;
    public Drawable v;                        // status bar foreground
    public final List r = new ArrayList();    // lift-on-scroll listeners

    public AppBarLayout(Context context) {
        super(context);
    }

    public int getTotalScrollRange() {
        return 0;
    }

    public int getDownNestedScrollRange() {
        return 0;
    }

    public int getDownNestedPreScrollRange() {
        return 0;
    }

    public int getTopInset() {
        return 0;
    }

    public boolean f(View scrollingView) {
        return scrollingView != null && scrollingView.canScrollVertically(-1);
    }

    public boolean e(boolean lifted) {
        boolean changed = this.lifted != lifted;
        this.lifted = lifted;
        return changed;
    }

    public abstract static class BaseBehavior extends HeaderBehavior {
        public Reference n;                   // last nested scrolling child

        public void B(CoordinatorLayout parent, AppBarLayout layout) {
        }

        public static View y(CoordinatorLayout parent) {
            return null;
        }
    }

    public static class ScrollingViewBehavior {
        public static AppBarLayout v(List views) {
            for (Object view : views) {
                if (view instanceof AppBarLayout) {
                    return (AppBarLayout) view;
                }
            }
            return null;
        }
    }
}

// Compile-only stand-in for a library internal: CoordinatorLayout.LayoutParams under the
// obfuscated names appbar.ContentScrollingBehavior reads (a = behaviour, c = gravity).
package z;

import android.view.ViewGroup;

public class e_2 extends ViewGroup.MarginLayoutParams {
    public androidx.coordinatorlayout.widget.CoordinatorLayout.Behavior a;
    public int c;

    public e_2(int width, int height) {
        super(width, height);
    }
}

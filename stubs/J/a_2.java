// Compile-only stand-in for a library internal: Material HeaderBehavior's fling runnable, as
// appbar.HeaderBehavior creates it (kind 18 of a merged runnable).
package J;

import android.view.View;

public final class a_2 implements Runnable {
    public final Object behavior;
    public final Object parent;
    public final View view;
    public final int kind;

    public a_2(Object behavior, Object parent, View view, int kind) {
        this.behavior = behavior;
        this.parent = parent;
        this.view = view;
        this.kind = kind;
    }

    @Override
    public void run() {
    }
}

// Compile-only stand-in for a library internal: Material's BottomSheetBehavior under the obfuscated
// member names that app.ui.SheetDragCallback and AnimatedValueListener use. The served class keeps
// these private or package-private. Only the members those files call.
package bottomsheet;

import android.view.View;

import java.lang.ref.Reference;

import shape.ShapeBackground;

public class BottomSheetBehavior {
    public ShapeBackground i;     // shape drawable
    public boolean b;             // fit to contents
    public boolean I;             // hideable
    public boolean K;             // draggable
    public boolean a0;            // touching the scrolling child
    public int d;                 // significant fling velocity
    public int D;                 // fit-to-contents offset
    public int E;                 // half-expanded offset
    public int G;                 // collapsed offset
    public int T;                 // parent height
    public int L;                 // state
    public int Y;                 // active pointer id
    public Reference U;           // sheet view
    public Reference V;           // nested scrolling child

    public int y() {
        return b ? D : 0;
    }

    public void D(int state) {
        L = state;
    }

    public void v(int top) {
    }

    public boolean E(View child, float yVelocity) {
        return false;
    }

    public void F(View child, int state, boolean settle) {
        L = state;
    }
}

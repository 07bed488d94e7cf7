// Compile-only stand-in for a library internal: Material's SwipeDismissBehavior under the
// obfuscated member names app.ui.swipe.SwipeDismissCallback uses. The served class keeps these
// private or package-private. Only the members that file calls.
package behavior;

import android.view.View;

import androidx.customview.widget.ViewDragHelper;

public class SwipeDismissBehavior {
    public DragHelper a;          // drag helper
    public boolean c;             // requesting the parent not to intercept
    public int d = 2;             // swipe direction (0 start to end, 1 end to start, 2 any)
    public float e = 0.5f;        // drag dismiss threshold (share of the width)
    public float f = 0f;          // alpha start distance (share of the width)
    public float g = 0.5f;        // alpha end distance (share of the width)

    public boolean s(View view) {
        return true;
    }

    // ViewDragHelper under the obfuscated names (o = settle the captured view at).
    public static class DragHelper {
        public ViewDragHelper helper;

        public boolean o(int left, int top) {
            return helper != null && helper.settleCapturedViewAt(left, top);
        }
    }
}

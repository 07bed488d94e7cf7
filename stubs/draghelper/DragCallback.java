// Compile-only stand-in for a library internal: androidx.customview's ViewDragHelper.Callback in
// the shape app.ui.swipe.SwipeDismissCallback overrides (the clamp and position callbacks take
// fewer parameters than the served class's).
package draghelper;

import android.view.View;

public abstract class DragCallback {
    public abstract boolean tryCaptureView(View view, int pointerId);

    public void onViewDragStateChanged(int state) {
    }

    public void onViewPositionChanged(View view, int left, int top) {
    }

    public void onViewCaptured(View view, int pointerId) {
    }

    public void onViewReleased(View view, float xVelocity, float yVelocity) {
    }

    public int getViewHorizontalDragRange(View view) {
        return 0;
    }

    public int clampViewPositionHorizontal(View view, int left) {
        return 0;
    }

    public int clampViewPositionVertical(View view, int top) {
        return 0;
    }
}

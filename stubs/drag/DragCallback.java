// Compile-only stand-in for a library internal: androidx.customview's ViewDragHelper.Callback in
// the shape app.ui.SheetDragCallback overrides (its members take other parameters than the served
// class's, so it cannot extend that directly).
package drag;

import android.view.View;

public abstract class DragCallback {
    public abstract boolean canCapture(View view, int pointerId);

    public void onStateChanged(int state) {
    }

    public void onPositionChanged(View view, int left, int top) {
    }

    public void onReleased(View view, float xVelocity, float yVelocity) {
    }

    public int verticalRange() {
        return 0;
    }

    public int clampHorizontal(View view, int left) {
        return 0;
    }

    public int clampVertical(View view, int top) {
        return 0;
    }
}

/*
 * Adapts drag callbacks to a BottomSheetBehavior. Horizontal movement is locked to the view's
 * current left, vertical movement is clamped between sheet.y() and the bound from verticalRange,
 * and each position change is reported through sheet.v. canCapture decides whether a drag may
 * start, and onStateChanged reacts only to state 1. onReleased picks a settle state from the fling
 * velocity and the view's top and hands it to sheet.F.
 */
package app.ui;

import android.view.View;

import bottomsheet.BottomSheetBehavior;

import drag.DragCallback;

import java.lang.ref.Reference;

import androidx.core.math.MathUtils;

public final class SheetDragCallback extends DragCallback {
    public final BottomSheetBehavior sheet;

    public SheetDragCallback(BottomSheetBehavior sheet) {
        this.sheet = sheet;
    }

    @Override
    public int clampHorizontal(View view, int left) {
        return view.getLeft();
    }

    @Override
    public int clampVertical(View view, int top) {
        // With sheet.y() at 100 and verticalRange at 900, a requested top of 50 becomes 100 and
        // one of 1200 becomes 900.
        return MathUtils.clamp(top, this.sheet.y(), this.verticalRange());
    }

    @Override
    public int verticalRange() {
        final BottomSheetBehavior sheet = this.sheet;
        // The bottom bound is sheet.T when sheet.I is set and sheet.G otherwise.
        return sheet.I ? sheet.T : sheet.G;
    }

    @Override
    public void onStateChanged(int state) {
        if (state == 1) {
            BottomSheetBehavior sheet = this.sheet;
            if (sheet.K) {
                sheet.D(1);
            }
        }
    }

    @Override
    public void onPositionChanged(View view, int left, int top) {
        this.sheet.v(top);
    }

    // Picks the state the sheet settles into once the drag is released.
    @Override
    public void onReleased(View view, float xVelocity, float yVelocity) {
        int targetState;

        final BottomSheetBehavior sheet = this.sheet;

        // Negative yVelocity is an upward fling because screen y grows downward. It gives 3, or 6
        // when sheet.b is clear and the top still lies below sheet.E.
        if (yVelocity < 0.0f) {
            if (sheet.b) {
                targetState = 3;
            } else {
                int top = view.getTop();
                System.currentTimeMillis();
                targetState = top > sheet.E ? 6 : 3;
            }
        } else if (sheet.I && sheet.E(view, yVelocity)) {
            if ((Math.abs(xVelocity) < Math.abs(yVelocity)) && (yVelocity > sheet.d)) {
                targetState = 5;
            } else {
                // With y() at 0 and T at 1000 the midpoint is 500: a top of 400 picks 3, or with
                // sheet.b clear the nearer of sheet.y() and sheet.E, while a top of 600 gives 5.
                if (view.getTop() <= (sheet.y() + sheet.T) / 2) {
                    if (sheet.b) {
                        targetState = 3;
                    } else {
                        targetState = Math.abs(view.getTop() - sheet.y()) < Math.abs(view.getTop() - sheet.E) ? 3 : 6;
                    }
                } else {
                    targetState = 5;
                }
            }
        } else if (yVelocity == 0.0f || Math.abs(xVelocity) > Math.abs(yVelocity)) {
            int top = view.getTop();
            if (sheet.b) {
                int toExpanded = Math.abs(top - sheet.D);
                int toCollapsed = Math.abs(top - sheet.G);
                targetState = toExpanded < toCollapsed ? 3 : 4;
            } else {
                int halfExpanded = sheet.E;
                if (top < halfExpanded) {
                    int toCollapsed = Math.abs(top - sheet.G);
                    // Here top itself is compared with its distance to sheet.G: a top of 200 with
                    // G at 800 gives 200 < 600, so 3.
                    targetState = top < toCollapsed ? 3 : 6;
                } else {
                    int toHalfExpanded = Math.abs(top - halfExpanded);
                    int toCollapsed = Math.abs(top - sheet.G);
                    if (toHalfExpanded < toCollapsed) {
                        targetState = 6;
                    } else {
                        targetState = 4;
                    }
                }
            }
        } else if (sheet.b || Math.abs(view.getTop() - sheet.E) >= Math.abs(view.getTop() - sheet.G)) {
            targetState = 4;
        } else {
            targetState = 6;
        }

        sheet.getClass();
        sheet.F(view, targetState, true);
    }

    @Override
    public boolean canCapture(View view, int pointerId) {
        BottomSheetBehavior sheet = this.sheet;
        int state = sheet.L;
        // No drag can start while sheet.L is 1 or sheet.a0 is set.
        if (state == 1 || sheet.a0) {
            return false;
        }
        // When sheet.L is 3 and this pointer matches sheet.Y, a child in sheet.V that can still
        // scroll toward its top keeps the gesture for itself.
        if (state == 3 && sheet.Y == pointerId) {
            Reference reference = sheet.V;
            View scrollingChild = reference != null ? (View) reference.get() : null;
            if (scrollingChild != null && scrollingChild.canScrollVertically(-1)) {
                return false;
            }
        }
        System.currentTimeMillis();
        Reference captured = sheet.U;
        // Otherwise only the view held in sheet.U is captured; a cleared reference or a different
        // view is refused.
        return captured != null && captured.get() == view;
    }
}

/*
 * Forwards each frame of a ValueAnimator to one of three targets chosen by kind, casting target to
 * the matching type and reading the animated value as a Float. Kind 0 updates the interpolation of
 * the ShapeBackground held by a BottomSheetBehavior, and kind 1 passes the value to
 * textInputLayout.v0.k. Any other kind sets an AirMeterView's angle.
 */
package app.ui;

import android.animation.ValueAnimator;

import bottomsheet.BottomSheetBehavior;
import textfield.TextInputLayout;

import io.bravotia.widget.AirMeterView;

import shape.ShapeBackground;
import shape.ShapeState;

public final class AnimatedValueListener implements ValueAnimator.AnimatorUpdateListener {

    public final int kind;
    public final Object target;

    /**
     * kind must match the target's type and the animator must produce Float values; a mismatch
     * fails with ClassCastException on the first frame.
     */
    public AnimatedValueListener(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        Object target = this.target;
        switch (this.kind) {
            case 0:
                float floatValue = (Float) valueAnimator.getAnimatedValue();
                BottomSheetBehavior bottomSheetBehavior = (BottomSheetBehavior) target;
                ShapeBackground background = bottomSheetBehavior.i;
                // A null background skips the frame, and a redraw is requested only when the
                // interpolation actually changes, so repeated equal values cost no invalidation.
                if (background != null) {
                    ShapeState shapeState = background.state;
                    if (shapeState.interpolation != floatValue) {
                        shapeState.interpolation = floatValue;
                        background.dirty = true;
                        background.invalidateSelf();
                        return;
                    }
                    return;
                }
                return;
            case 1:
                TextInputLayout textInputLayout = (TextInputLayout) target;
                textInputLayout.v0.k((Float) valueAnimator.getAnimatedValue());
                return;
            default:
                AirMeterView airMeterView = (AirMeterView) target;
                airMeterView.angle = (Float) valueAnimator.getAnimatedValue();
                // postInvalidate may be called from any thread and schedules a redraw that uses
                // the new angle.
                airMeterView.postInvalidate();
                return;
        }
    }
}

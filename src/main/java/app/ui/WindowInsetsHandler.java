/*
 * Holds a view, a reusable location array and offset state for window inset animations;
 * applyInsets shifts the view vertically while a matching animation runs.
 */
package app.ui;

import android.view.View;
import android.view.WindowInsets;

import anim.AnimUtils;

import insets.InsetsAnimation;
import androidx.core.view.WindowInsetsCompat;

import java.util.List;

public final class WindowInsetsHandler {
    public final int[] location;
    public int baseOffset;
    public int currentOffset;
    public WindowInsets lastInsets;
    public final View view;

    public WindowInsetsHandler(View view) {
        this.view = view;
        this.location = new int[2];
    }

    // Moves the view along with the first running animation of type mask 8.
    public final void applyInsets(WindowInsetsCompat insets, List runningAnimations) {
        // Only the first animation whose type mask includes bit 8 is applied. With no match the
        // translation is left as it was, and insets is not read here.
        for (InsetsAnimation animation : (List<InsetsAnimation>) runningAnimations) {
            if ((animation.impl.getTypeMask() & 8) != 0) {
                float translation = AnimUtils.lerp(animation.impl.getFraction(), currentOffset, 0);
                view.setTranslationY(translation);
                return;
            }
        }
    }
}

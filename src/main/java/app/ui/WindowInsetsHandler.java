package app.ui;

import android.view.View;
import android.view.WindowInsets;

import androidx.core.view.WindowInsetsAnimationCompat;
import androidx.core.view.WindowInsetsCompat;

import com.google.android.material.animation.AnimationUtils;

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
        // Only the first matching animation moves the view. If none matches, the translation is
        // left unchanged.
        for (WindowInsetsAnimationCompat animation : (List<WindowInsetsAnimationCompat>) runningAnimations) {
            if ((animation.getTypeMask() & 8) != 0) {
                // The translation follows the animation fraction between currentOffset and 0.
                float translation = AnimationUtils.lerp(currentOffset, 0, animation.getFraction());
                view.setTranslationY(translation);
                return;
            }
        }
    }
}

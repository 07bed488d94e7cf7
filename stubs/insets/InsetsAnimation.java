// Compile-only stand-in for a library internal: androidx.core's WindowInsetsAnimationCompat, whose
// impl field app.ui.WindowInsetsHandler reads (type mask and fraction).
package insets;

import androidx.core.view.WindowInsetsAnimationCompat;

public class InsetsAnimation {
    public final WindowInsetsAnimationCompat impl;

    public InsetsAnimation(WindowInsetsAnimationCompat impl) {
        this.impl = impl;
    }
}

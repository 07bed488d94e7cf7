// Compile-only stand-in for a library internal: androidx.core GravityCompat.apply under the
// obfuscated name appbar.ContentScrollingBehavior calls.
package M;

import android.graphics.Rect;

import androidx.core.view.GravityCompat;

public final class l_2 {
    public static void b(int gravity, int width, int height, Rect container, Rect outRect, int layoutDirection) {
        GravityCompat.apply(gravity, width, height, container, outRect, layoutDirection);
    }
}

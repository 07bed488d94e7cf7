// Compile-only stand-in for a library internal: androidx.core's MathUtils.clamp, under the name
// app.ui.SheetDragCallback uses.
package util;

import androidx.core.math.MathUtils;

public final class MathHelper {
    public static int clamp(int value, int min, int max) {
        return MathUtils.clamp(value, min, max);
    }
}

// Compile-only stand-in for a library internal: androidx.core MathUtils.clamp under the obfuscated
// name appbar.ContentScrollingBehavior calls.
package s2;

import androidx.core.math.MathUtils;

public final class Q_2 {
    public static int b(int value, int min, int max) {
        return MathUtils.clamp(value, min, max);
    }
}

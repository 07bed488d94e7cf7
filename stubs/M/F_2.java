// Compile-only stand-in for a library internal: androidx.core ViewCompat under the obfuscated names
// the appbar/ behaviours call (b = fits system windows, m = post on animation).
package M;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class F_2 {
    public static boolean b(View view) {
        return ViewCompat.getFitsSystemWindows(view);
    }

    public static void m(View view, Runnable action) {
        ViewCompat.postOnAnimation(view, action);
    }
}

// Compile-only stand-in for a library internal: androidx.core ViewCompat's postOnAnimation, under
// the name app.ui.swipe.SwipeDismissCallback uses.
package viewcompat;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewUtils {
    public static void postOnAnimation(View view, Runnable action) {
        ViewCompat.postOnAnimation(view, action);
    }
}

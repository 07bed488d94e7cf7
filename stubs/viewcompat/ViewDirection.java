// Compile-only stand-in for a library internal: androidx.core ViewCompat's layout-direction
// lookup, under the name app.ui.swipe.SwipeDismissCallback uses.
package viewcompat;

import android.view.View;

import androidx.core.view.ViewCompat;

public final class ViewDirection {
    public static int getLayoutDirection(View view) {
        return ViewCompat.getLayoutDirection(view);
    }
}

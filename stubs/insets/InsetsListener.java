// Compile-only stand-in for a library internal (GUIDE §5): only the members WorkWidgetHelper's
// unreached library roles call.
package insets;

import android.view.View;

public interface InsetsListener {
    WindowInsetsState applyWindowInsets(View view, WindowInsetsState insets);
}

// Compile-only stand-in for a library internal (GUIDE §5): only the members WorkWidgetHelper's
// unreached library roles call.
package viewinsets;

import android.view.View;

import insets.WindowInsetsState;
import padding.RelativePadding;

public interface PaddingCallback {
    WindowInsetsState onApplyInsets(View view, WindowInsetsState insets, RelativePadding padding);
}

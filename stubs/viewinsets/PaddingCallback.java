// Compile-only stand-in for a library internal (Material's ViewUtils.OnApplyWindowInsetsListener):
// only the members WorkWidgetHelper's unreached library roles call.
package viewinsets;

import android.view.View;

import androidx.core.view.WindowInsetsCompat;
import padding.RelativePadding;

public interface PaddingCallback {
    WindowInsetsCompat onApplyInsets(View view, WindowInsetsCompat insets, RelativePadding padding);
}

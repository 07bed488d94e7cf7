// Compile-only stand-in for a library internal (AppCompat's AppCompatEmojiEditTextHelper): only the
// members WorkWidgetHelper's unreached library roles call.
package text;

import android.widget.EditText;

public class EditTextEmojiSupport {
    public Object helper;

    public EditTextEmojiSupport(EditText editText) {
    }
}

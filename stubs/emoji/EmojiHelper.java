// Compile-only stand-in for a library internal (emoji2's EmojiEditTextHelper): only the members
// WorkWidgetHelper's unreached library roles call.
package emoji;

import android.text.method.KeyListener;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;

public class EmojiHelper {
    public KeyListener getKeyListener(KeyListener keyListener) {
        return keyListener;
    }

    public void setEnabled(boolean enabled) {
    }

    public InputConnection onCreateInputConnection(InputConnection inputConnection, EditorInfo attributes) {
        return inputConnection;
    }
}

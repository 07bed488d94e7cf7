package app.widget;

import android.widget.EditText;

/** Compile-only stand-in for a library internal (a TextInputLayout end-icon delegate) that an unreached branch of adapter.ClickHandler names. */
public class PasswordToggleField {
    public EditText editText;

    public void onToggled() {
    }
}

package app.widget;

/** Compile-only stand-in for a library internal (a TextInputLayout end-icon delegate) that an unreached branch of adapter.ClickHandler names. */
public class ClearableField {
    public void onIconClicked() {
    }
}

// Compile-only stand-in for a library internal (the owner of AppCompat CascadingMenuPopup's item
// hover listener): only the members that an unreached library kind of app.dispatch.TaskRunnable
// calls.
package common;

public final class ProgressState {
    public Object popup;
}

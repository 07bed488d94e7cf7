// Compile-only stand-in for a library internal (AppCompat's CascadingMenuPopup): only the members
// that an unreached library kind of app.dispatch.TaskRunnable calls.
package app.dispatch;

public final class CascadingPopup {
    public boolean closeImmediately;
}

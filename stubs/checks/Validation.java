// Compile-only stand-in for a library internal (GUIDE §5): only the members that an unreached
// library kind of app.dispatch.TaskRunnable calls.
package checks;

public final class Validation {
    public static <T> T checkNotNull(T value) {
        return value;
    }
}

// Compile-only stand-in for a library internal (GUIDE §5): only the members WorkWidgetHelper's
// unreached library roles call.
package helpers;

public final class IteratorHelper {
    public static void check(Object value) {
    }
}

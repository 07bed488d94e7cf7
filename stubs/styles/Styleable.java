// Compile-only stand-in for a library internal (AppCompat's text view styleable array): only the
// members WorkWidgetHelper's unreached library roles call.
package styles;

public final class Styleable {
    public static final int[] TEXT_VIEW = new int[0];
}

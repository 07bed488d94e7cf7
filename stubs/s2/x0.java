// Compile-only stand-in for a library internal: the AppCompat owner whose field c holds the
// WindowDecorActionBar, as appbar.AppBarAnimationListener reads it.
package s2;

public class x0 {
    public Object c;
}

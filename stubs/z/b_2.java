// Compile-only stand-in for a library internal: CoordinatorLayout.Behavior, the type of a child's
// behaviour as appbar.ContentScrollingBehavior reads it.
package z;

public abstract class b_2 {
}

// Compile-only stand-in for a library internal: Material's AppBarLayout.ChildScrollEffect, the
// type of appbar.ScrollLayoutParams' effect field.
package L0;

public abstract class l_2 {
}

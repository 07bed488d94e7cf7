// Compile-only stand-in for a library internal: AppCompat's WindowDecorActionBar, with the field
// appbar.AppBarAnimationListener reads (e = the action bar container view).
package e;

import android.view.View;

public class a0_2 {
    public View e;
}

// Compile-only stand-in for a library internal: Material's MaterialShapeDrawable under the
// obfuscated names appbar.AppBarAnimationListener uses (k = set elevation, b.c = fill colour).
package n2;

import android.content.res.ColorStateList;
import android.graphics.drawable.ColorDrawable;

public class g_2 extends ColorDrawable {
    public final State b = new State();
    public float elevation;

    public void k(float elevation) {
        this.elevation = elevation;
    }

    public static final class State {
        public ColorStateList c;
    }
}

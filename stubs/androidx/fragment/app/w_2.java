// Compile-only stand-in for a library internal: a Fragment as the FragmentManager's parent (N_2.v),
// with the one member WorkWidgetHelper's unreached lifecycle-dispatch role calls (p = the parent
// FragmentManager, whose lifecycle dispatcher the served library keeps private).
package androidx.fragment.app;

public abstract class w_2 extends Fragment {
    public final N_2 p() {
        throw new UnsupportedOperationException("compile-only");
    }
}

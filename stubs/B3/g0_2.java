// Compile-only stand-in for a library internal: the R8 helper appbar.AppBarAnimationListener hands
// each lift-on-scroll listener to (the listener call itself was not kept by the decompiler).
package B3;

public final class g0_2 {
    public static void t(Object listener) {
    }
}

// Compile-only stand-in for a library internal: Material's AnimationUtils.lerp, in the argument
// order app.ui.WindowInsetsHandler uses (fraction first).
package anim;

public final class AnimUtils {
    public static int lerp(float fraction, int start, int end) {
        return start + Math.round(fraction * (end - start));
    }
}

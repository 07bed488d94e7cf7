// Compile-only stand-in for a library internal: the per-thread buffer of Material's colour
// interpolation helper, which CarouselDebugDecoration reads.
package colors;

public final class ArgbEvaluatorCache {
    public static final ThreadLocal buffers = new ThreadLocal();
}

// Compile-only stand-in for a library internal: ViewCompat's private map of view property
// animators, which gesture.ChartGestureListener reads and drops.
package viewcompat;

import java.util.WeakHashMap;

public final class ViewPropertyCache {
    public static WeakHashMap cache;
}

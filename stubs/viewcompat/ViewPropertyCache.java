// Compile-only stand-in for a library internal: androidx.core ViewCompat's static map of view
// property animators, which the decompiled callers read before each ViewCompat call.
package viewcompat;

import java.util.WeakHashMap;

public final class ViewPropertyCache {
    public static final WeakHashMap cache = new WeakHashMap();
}

// Compile-only stand-in for a library internal: the R8 helper R.CursorChangeObserver hands each
// Play-services config listener to (the listener call itself was not kept by the decompiler).
package util;

public final class IteratorHelper {
    public static void handleElement(Object element) {
    }
}

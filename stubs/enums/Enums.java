// Compile-only stand-in for a library internal: the R8 helper that hashes an unboxed
// WorkInfo.State in app.core.IdAndState.
package enums;

public final class Enums {
    public static int hash(int state) {
        return Integer.hashCode(state);
    }
}

// Compile-only stand-in for a library internal: a kotlin-stdlib MapsKt facade part (the final
// kotlin.collections.MapsKt cannot be extended). Only the member collections.ArrayUtils calls.
package maps;

import kotlin.collections.MapsKt;

public abstract class MapUtils {
    public static int mapCapacity(int expectedSize) {
        return MapsKt.mapCapacity(expectedSize);
    }
}

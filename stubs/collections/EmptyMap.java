// Compile-only stand-in for a library internal: kotlin-stdlib's EmptyMap (internal in the served
// library), as collections.ArrayUtils uses it.
package collections;

import java.util.Collections;
import java.util.Map;

public final class EmptyMap {
    public static final Map EMPTY = Collections.emptyMap();
}

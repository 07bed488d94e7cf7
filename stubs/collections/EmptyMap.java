// Compile-only stand-in for a library internal: kotlin-stdlib's EmptyMap, under the name
// collections.ArrayUtils uses.
package collections;

import java.util.Collections;
import java.util.Map;

public final class ForecastPoint {
    public static final Map EMPTY = Collections.emptyMap();
}

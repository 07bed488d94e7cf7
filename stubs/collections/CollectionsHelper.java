// Stand-in under a renamed name: kotlin.collections.CollectionsKt, as PlaceLoadTask names it;
// contains hands over to the real function.
package collections;

import kotlin.collections.CollectionsKt;

public final class CollectionsHelper {
    public static <T> boolean contains(Iterable<? extends T> items, T element) {
        return CollectionsKt.contains(items, element);
    }
}

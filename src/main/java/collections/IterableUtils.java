/*
 * Gives the size of an Iterable that is a Collection and 10 otherwise, as a size hint before
 * iterating.
 */
package collections;

import java.util.Collection;

import kotlin.jvm.internal.Intrinsics;

public abstract class IterableUtils {
    public static int sizeOrDefault(Iterable iterable) {
        Intrinsics.checkNotNullParameter(iterable, "<this>");
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}

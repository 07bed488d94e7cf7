/*
 * Appends all elements of an Iterable to an ArrayList, in one addAll call when the source is a
 * Collection and by iterating otherwise.
 */
package collections;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import kotlin.jvm.internal.Intrinsics;

public abstract class CollectionUtils {
    public static void addAllTo(Iterable iterable, ArrayList arrayList) {
        Intrinsics.checkNotNullParameter(iterable, "elements");
        // A Collection is added in one call, so the list grows once instead of once per element.
        if (iterable instanceof Collection) {
            arrayList.addAll((Collection) iterable);
            return;
        }
        Iterator it = iterable.iterator();
        while (it.hasNext()) {
            arrayList.add(it.next());
        }
    }
}

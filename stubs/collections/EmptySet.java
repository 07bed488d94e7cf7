// Compile-only stand-in for a library internal: kotlin-stdlib's EmptySet, under the name
// app.util2.SharedState uses.
package collections;

import java.util.AbstractSet;
import java.util.Collections;
import java.util.Iterator;

public final class History extends AbstractSet {
    public static final History INSTANCE = new History();

    @Override
    public Iterator iterator() {
        return Collections.emptyIterator();
    }

    @Override
    public int size() {
        return 0;
    }
}

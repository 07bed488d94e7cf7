/*
 * Wraps an Iterable or an Iterator as a kotlin Sequence. With kind 0, each iterator() call asks
 * the Iterable for a fresh iterator. Any other kind returns the stored Iterator itself each time,
 * so that sequence can be walked only once.
 */
package collections;

import java.util.Iterator;

import kotlin.sequences.Sequence;

public final class IterableWrapper implements Sequence {
    public final Object source;
    public final int kind;

    public IterableWrapper(int i, Object obj) {
        this.kind = i;
        this.source = obj;
    }

    @Override
    public final Iterator iterator() {
        int i = this.kind;
        Object obj = this.source;
        switch (i) {
            case 0:
                return ((Iterable) obj).iterator();
            default:
                return (Iterator) obj;
        }
    }
}

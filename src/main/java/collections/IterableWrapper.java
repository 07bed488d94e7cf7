package collections;

import java.util.Iterator;

import sequences.ElementSequence;

public final class IterableWrapper implements ElementSequence {
    public final Object source;
    public final int kind;

    public IterableWrapper(int kind, Object source) {
        this.kind = kind;
        this.source = source;
    }

    /**
     * Kind 0 holds an Iterable, so each call returns a fresh iterator. Any other kind returns the
     * one stored Iterator, which can be traversed only once.
     */
    @Override
    public final Iterator iterator() {
        int kind = this.kind;
        Object source = this.source;
        switch (kind) {
            case 0:
                return ((Iterable) source).iterator();
            default:
                return (Iterator) source;
        }
    }
}

// Compile-only stand-in for a library internal: kotlin.Pair, with the two fields
// collections.ArrayUtils reads.
package tuples;

public final class ValuePair {
    public final Object first;
    public final Object second;

    public ValuePair(Object first, Object second) {
        this.first = first;
        this.second = second;
    }
}

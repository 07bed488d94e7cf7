// Compile-only stand-in for a library internal: kotlin.sequences.Sequence, under the name
// collections.IterableWrapper implements.
package sequences;

import java.util.Iterator;

public interface ElementSequence {
    Iterator iterator();
}

// Compile-only stand-in for a library internal: kotlin-stdlib's appendElement (joinToString's
// element writer), as collections.ArrayUtils calls it.
package text;

import kotlin.jvm.functions.Function1;
import kotlin.text.StringsKt;

public final class StringAppends {
    public static void appendElement(Appendable out, Object element, Function1 transform) {
        StringsKt.appendElement(out, element, transform);
    }
}

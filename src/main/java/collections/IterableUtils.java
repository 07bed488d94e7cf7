package collections;

import java.util.Collection;

import checks.NullChecks;

public abstract class IterableUtils extends NullChecks {
    /**
     * Collections report their real size. Any other iterable yields 10, since its size is unknown
     * without walking it.
     */
    public static int sizeOrDefault(Iterable iterable) {
        NullChecks.checkNotNullParameter(iterable, "<this>");
        return iterable instanceof Collection ? ((Collection) iterable).size() : 10;
    }
}

package app.util2;

import collections.EmptySet;

import java.util.LinkedHashMap;
import java.util.Set;

/**
 * One shared instance; entries keeps keys in insertion order, and emptySet is EmptySet.INSTANCE.
 */
public final class SharedState {
    public static final SharedState instance = new SharedState();
    public final Set emptySet = EmptySet.INSTANCE;
    public final LinkedHashMap entries = new LinkedHashMap();
}

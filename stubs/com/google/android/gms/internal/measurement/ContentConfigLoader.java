// Compile-only stand-in for a library internal: a Play-services measurement config loader, with
// the fields R.CursorChangeObserver reads.
package com.google.android.gms.internal.measurement;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public final class ContentConfigLoader {
    public final Object cacheLock = new Object();
    public Map cachedValues;
    public Runnable onInvalidate;
    public final List listeners = new ArrayList();
}

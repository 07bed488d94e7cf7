// Compile-only stand-in for a library internal: a Play-services measurement flag cache, with the
// one field R.CursorChangeObserver sets.
package com.google.android.gms.internal.measurement;

import java.util.concurrent.atomic.AtomicBoolean;

public final class FlagCache {
    public final AtomicBoolean invalidated = new AtomicBoolean();
}

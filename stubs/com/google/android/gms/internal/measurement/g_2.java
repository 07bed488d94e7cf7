package com.google.android.gms.internal.measurement;

/** Compile-only stand-in for a library internal that an unreached branch of app.core.RequestManager names (GUIDE §5). */
public final class g_2 implements n_2 {
    public g_2(Double value) {
    }
}

package com.google.android.gms.internal.measurement;

/** Compile-only stand-in for a library internal that an unreached branch of app.core.RequestManager names (GUIDE §5). */
public interface n_2 {
    n_2 a = null;
}

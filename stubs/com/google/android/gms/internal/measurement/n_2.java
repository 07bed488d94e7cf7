package com.google.android.gms.internal.measurement;

/** Compile-only stand-in for a library internal (an obfuscated Play-services measurement script class) that an unreached branch of app.core.RequestManager names. */
public interface n_2 {
    n_2 a = null;
}

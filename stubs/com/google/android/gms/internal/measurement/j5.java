package com.google.android.gms.internal.measurement;

import support.Registry;

/** Compile-only stand-in for a library internal (an obfuscated Play-services measurement script class) that an unreached branch of app.core.RequestManager names. */
public final class j5 implements n_2 {
    public j5(Registry registry) {
    }
}

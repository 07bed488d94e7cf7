package com.google.android.gms.internal.measurement;

import script.Scope;

/** Compile-only stand-in for a library internal (an obfuscated Play-services measurement script class) that an unreached branch of app.core.RequestManager names. */
public final class H1_2 {
    public static n_2 o(B1_2 statement) {
        return n_2.a;
    }

    public static void u(Scope scope) {
    }
}

package com.google.android.gms.internal.measurement;

/** Compile-only stand-in for a library internal (an obfuscated Play-services measurement script class) that an unreached branch of app.core.RequestManager names. */
public final class j0_2 {
}

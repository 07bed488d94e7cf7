// Compile-only stand-in for a library internal (an obfuscated Play-services measurement result
// listener): only the members that an unreached library kind of app.dispatch.TaskRunnable calls.
package com.google.android.gms.internal.measurement;

public final class V_2 {
}

// Compile-only stand-in for a library internal (an obfuscated Play-services measurement interface):
// only the members WorkWidgetHelper's unreached library roles call.
package com.google.android.gms.internal.measurement;

public interface C_2 {
    Object e(n_2 request);
}

// Compile-only stand-in for a library internal (Firebase Analytics' measurement utilities): only
// the members that an unreached library kind of app.dispatch.TaskRunnable calls.
package helpers;

import android.content.Context;

import com.google.android.gms.internal.measurement.V_2;

public final class MeasurementUtils {
    public Context getContext() {
        return null;
    }

    public void deliverBytes(V_2 listener, byte[] bytes) {
    }
}

// Compile-only stand-in for a library internal (a Firebase Analytics measurement task): only the
// members that an unreached library kind of app.dispatch.TaskRunnable calls.
package tasks;

import com.google.android.gms.internal.measurement.V_2;

import measurement.AppMetadata;

public final class MeasurementTask implements Runnable {
    public MeasurementTask(Object connector, String origin, String name, AppMetadata metadata, V_2 listener, int kind) {
    }

    @Override
    public void run() {
    }
}

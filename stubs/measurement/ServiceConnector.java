// Compile-only stand-in for a library internal (Firebase Analytics' measurement service connector):
// only the members that an unreached library kind of app.dispatch.TaskRunnable calls.
package measurement;

import helpers.MeasurementUtils;

public final class ServiceConnector {
    public MeasurementService service;

    public void checkOnWorkerThread() {
    }

    public void checkInitialized() {
    }

    public MeasurementUtils getUtils() {
        return new MeasurementUtils();
    }

    public MeasurementLog getLog() {
        return new MeasurementLog();
    }

    public void enqueue(Runnable task) {
    }

    public void markServiceActive() {
    }

    public AppMetadata createAppMetadata(boolean flag) {
        return new AppMetadata();
    }
}

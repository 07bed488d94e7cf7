// Compile-only stand-in for a library internal (Firebase Analytics' AppMeasurementDynamiteService):
// only the members that an unreached library kind of app.dispatch.TaskRunnable calls.
package measurement;

public final class AppMeasurementDynamiteService {
    public MeasurementScope b;
}

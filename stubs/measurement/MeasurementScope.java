// Compile-only stand-in for a library internal (Firebase Analytics' measurement scope): only the
// members that an unreached library kind of app.dispatch.TaskRunnable calls.
package measurement;

public final class MeasurementScope {
    public ServiceConnector getServiceConnector() {
        return new ServiceConnector();
    }

    public EventFactory getEventFactory() {
        return new EventFactory();
    }

    public void logEvent(EventData event, String origin) {
    }
}

// Stand-in: what R8 left of the worker's state, which AirQualityAppWidgetWorker only hands to
// Objects.toString (a stripped log line). It keeps those lines as written.
package au.org.lorsarex.appwidget;

final class WorkerState {
    static Object current;

    private WorkerState() {
    }
}

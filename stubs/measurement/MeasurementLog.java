// Compile-only stand-in for a library internal (Firebase Analytics' measurement log): only the
// members that an unreached library kind of app.dispatch.TaskRunnable calls.
package measurement;

public final class MeasurementLog {
    public final Channel warn = new Channel();
    public final Channel error = new Channel();

    public static final class Channel {
        public void log(String message) {
        }

        public void logWithValue(Object value, String message) {
        }
    }
}

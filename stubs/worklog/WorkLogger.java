// Compile-only stand-in for a library internal (WorkManager's Logger): only the members that an
// unreached library kind of app.dispatch.TaskRunnable calls.
package worklog;

public final class WorkLogger {
    public static WorkLogger get() {
        return new WorkLogger();
    }

    public void debug(String tag, String message) {
    }
}

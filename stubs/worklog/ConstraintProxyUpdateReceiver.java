// Compile-only stand-in for a library internal (WorkManager's ConstraintProxyUpdateReceiver): only
// the members that an unreached library kind of app.dispatch.TaskRunnable calls.
package worklog;

public final class ConstraintProxyUpdateReceiver {
    public static final String TAG = "ConstrntProxyUpdtRecvr";
}

// Compile-only stand-in for a library internal (WorkManager's ConstraintProxy.NetworkStateProxy):
// only the members that an unreached library kind of app.dispatch.TaskRunnable calls.
package components;

public final class ConstraintProxy$NetworkStateProxy {
}

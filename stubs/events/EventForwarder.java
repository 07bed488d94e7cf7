// Compile-only stand-in for a library internal (GUIDE §5): only the members that an unreached
// library kind of app.dispatch.TaskRunnable calls.
package events;

public final class EventForwarder {
    public Object scope;
}

// Compile-only stand-in for a library internal (a Firebase Analytics measurement event forwarder):
// only the members that an unreached library kind of app.dispatch.TaskRunnable calls.
package events;

public final class EventForwarder {
    public Object scope;
}

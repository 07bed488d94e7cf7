// Compile-only stand-in for a library internal (Firebase Analytics' measurement app metadata): only
// the members that an unreached library kind of app.dispatch.TaskRunnable calls.
package measurement;

public final class AppMetadata {
}

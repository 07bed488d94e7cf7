// Compile-only stand-in for a library internal (a Play Core task listener): only the members
// WorkWidgetHelper's unreached library roles call.
package tasks;

public interface TaskListener {
}

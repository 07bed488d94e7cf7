// Compile-only stand-in for a library internal: the base of the Maps SDK's listener
// stubs. The map stand-in calls the app's listeners directly, so this keeps only the interface name.
package app.map.binder;

public abstract class BinderStub {
    public final String descriptor;

    protected BinderStub(String descriptor, int version) {
        this.descriptor = descriptor;
    }
}

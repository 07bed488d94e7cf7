// Compile-only stand-in for a library internal: the Maps SDK's wrapper that passes
// an object through a binder call.
package app.map.dynamic;

public final class WrappedObject {
    public final Object value;

    public WrappedObject(Object value) {
        this.value = value;
    }
}

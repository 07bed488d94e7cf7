// Compile-only stand-in for a library internal: firebase-common's Qualified (an annotation-qualified
// type key), as app.di.ExecutorFactory builds it.
package components;

public final class ShelfAdapter {
    public final Class qualifier;
    public final Class type;

    public ShelfAdapter(Class qualifier, Class type) {
        this.qualifier = qualifier;
        this.type = type;
    }
}

// Compile-only stand-in for a library internal (Play Core's lazy service provider): only the
// members WorkWidgetHelper's unreached library roles call.
package service;

public class LazyServiceProvider implements ServiceProvider {
    public Object get() {
        return null;
    }
}

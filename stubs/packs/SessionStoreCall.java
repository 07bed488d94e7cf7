// Compile-only stand-in for a library internal (GUIDE §5): only the members WorkWidgetHelper's
// unreached library roles call.
package packs;

public interface SessionStoreCall {
    Object updateSessionState();
}

// Compile-only stand-in for a library internal (a Play Core asset-pack session-store call): only
// the members WorkWidgetHelper's unreached library roles call.
package packs;

public interface SessionStoreCall {
    Object updateSessionState();
}

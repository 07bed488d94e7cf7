// Compile-only stand-in for a library internal (Play Core's service provider): only the members
// WorkWidgetHelper's unreached library roles call.
package service;

public interface ServiceProvider {
}

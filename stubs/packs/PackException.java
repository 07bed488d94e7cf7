// Compile-only stand-in for a library internal (Play Core's asset-pack exception): only the members
// WorkWidgetHelper's unreached library roles call.
package packs;

public class PackException extends RuntimeException {
    public PackException(String message) {
        super(message);
    }
}

// Compile-only stand-in for a library internal (GUIDE §5): only the members WorkWidgetHelper's
// unreached library roles call.
package packs;

public class PackException extends RuntimeException {
    public PackException(String message) {
        super(message);
    }
}

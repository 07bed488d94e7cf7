// Compile-only stand-in for a library internal (a Play-services task listener that is failed with
// an ApiException): only the members WorkWidgetHelper's unreached library roles call.
package results;

public interface ResultCallback {
    void setError(Exception error);
}

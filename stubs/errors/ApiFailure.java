// Compile-only stand-in for a library internal (GUIDE §5): only the members WorkWidgetHelper's
// unreached library roles call.
package errors;

import com.google.android.gms.common.api.Status;

public class ApiFailure extends Exception {
    public ApiFailure(Status status) {
        super(status.toString());
    }
}

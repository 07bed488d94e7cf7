// Compile-only stand-in for a library internal (GUIDE §5): only the members WorkWidgetHelper's
// unreached library roles call.
package availability;

import android.content.Context;

public class AvailabilityChecker {
    public int check(Context context, int minVersion) {
        return 0;
    }
}

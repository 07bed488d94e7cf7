// Compile-only stand-in for a library internal (Play services' MessengerCompat): only the members
// WorkWidgetHelper's unreached library roles call.
package messaging;

import android.os.IBinder;

public class CompatMessenger {
    public CompatMessenger(IBinder binder) {
    }
}

// Compile-only stand-in for a library internal (GUIDE §5): only the members that an unreached
// library kind of app.dispatch.TaskRunnable calls.
package availability;

import android.content.Context;

public final class PlayServicesAvailability {
    public static final PlayServicesAvailability INSTANCE = new PlayServicesAvailability();

    public int checkAvailability(Context context, int minVersion) {
        return 0;
    }
}

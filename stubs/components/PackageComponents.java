// Compile-only stand-in for a library internal (WorkManager's PackageManagerHelper): only the
// members that an unreached library kind of app.dispatch.TaskRunnable calls.
package components;

import android.content.Context;

public final class PackageComponents {
    public static void setComponentEnabled(Context context, Class type, boolean enabled) {
    }
}

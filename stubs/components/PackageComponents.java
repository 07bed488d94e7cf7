// Compile-only stand-in for a library internal (GUIDE §5): only the members that an unreached
// library kind of app.dispatch.TaskRunnable calls.
package components;

import android.content.Context;

public final class PackageComponents {
    public static void setComponentEnabled(Context context, Class type, boolean enabled) {
    }
}

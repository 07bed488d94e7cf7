// Compile-only stand-in for a library internal (AppCompat's MenuBuilder): only the members that an
// unreached library kind of app.dispatch.TaskRunnable calls.
package app.dispatch;

import android.view.MenuItem;

public final class MenuModel {
    public void close(boolean allMenus) {
    }

    public boolean performItemAction(MenuItem item, Object presenter, int flags) {
        return false;
    }
}

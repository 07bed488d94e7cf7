package holder;

import android.content.Context;

/**
 * A merged companion; here the widget refresh the dashboard asks for once it has a new location
 * and widgets are placed: the same refresh the widget providers start.
 */
public final class AppHolder {

    public static void refresh(Context context) {
        core.AppHolder.updateWidgets(context);
    }
}

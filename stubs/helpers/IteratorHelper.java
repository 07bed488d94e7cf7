// Compile-only stand-in for a library internal (R8 helpers): only the members WorkWidgetHelper's
// unreached library roles call. logEvent is the app's own: it hands the event on to EventClient's
// companion (core.AppHolder kind 23).
package helpers;

import core.AppHolder;

import java.util.HashMap;

public final class IteratorHelper {
    public static void check(Object value) {
    }

    public static void logEvent(AppHolder holder, String name, HashMap params) {
        holder.logEvent(name, params);
    }
}

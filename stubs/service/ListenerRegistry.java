// Compile-only stand-in for a library internal (Play Core's task listener registry): only the
// members WorkWidgetHelper's unreached library roles call.
package service;

import java.util.HashSet;

public class ListenerRegistry {
    public final Object lock = new Object();
    public final HashSet listeners = new HashSet();
}

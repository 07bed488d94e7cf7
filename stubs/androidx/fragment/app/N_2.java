// Compile-only stand-in for a library internal: the renamed FragmentManager fields that
// WorkWidgetHelper's unreached lifecycle-dispatch role reads (parent fragment, host, dispatcher).
package androidx.fragment.app;

import android.content.Context;

import app.core.WorkWidgetHelper;

public class N_2 {
    public w_2 v;
    public Host t;
    public WorkWidgetHelper l;

    public static class Host {
        public Context c;
    }
}

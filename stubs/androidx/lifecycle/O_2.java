// Compile-only stand-in for a library internal: Material SwipeDismissBehavior's settle runnable,
// which app.ui.swipe.SwipeDismissCallback posts: it keeps the view settling until the drag helper
// stops, then hides a dismissed view.
package androidx.lifecycle;

import android.view.View;

import behavior.SwipeDismissBehavior;

public final class O_2 implements Runnable {
    public final SwipeDismissBehavior behavior;
    public final View view;
    public final boolean dismiss;

    public O_2(SwipeDismissBehavior behavior, View view, boolean dismiss) {
        this.behavior = behavior;
        this.view = view;
        this.dismiss = dismiss;
    }

    @Override
    public void run() {
        if (behavior.a != null && behavior.a.helper != null && behavior.a.helper.continueSettling(true)) {
            view.postOnAnimation(this);
        } else if (dismiss) {
            view.setVisibility(View.GONE);
        }
    }
}

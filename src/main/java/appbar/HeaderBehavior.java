/*
 * Turns touch events on a header into header offset changes. g decides whether to take over a
 * gesture, and r moves the header by finger travel and starts a fling on release. Both share
 * lastMotionY, activePointerId, isBeingDragged and one VelocityTracker: a down event that starts a
 * drag obtains the tracker, later events feed it, and up or cancel recycles it. The code casts
 * itself to AppBarLayout.BaseBehavior and the view to AppBarLayout, so only that subclass with an
 * app bar child works. Subclasses supply applyHeaderOffset and getHeaderOffset.
 */
package appbar;

import androidx.core.view.ViewCompat;

import V1.f_2;

import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;



import java.lang.ref.Reference;

public abstract class HeaderBehavior extends f_2 {
    public int lastMotionY;
    public int activePointerId;
    /**
     * -1 means the slop has not been read yet. g fills it on its first call.
     */
    public int touchSlop = -1;
    public boolean isBeingDragged;
    public J.a_2 flingRunnable;
    public OverScroller scroller;
    public VelocityTracker velocityTracker;

    @Override
    public final boolean g(CoordinatorLayout coordinatorLayout, View view, MotionEvent motionEvent) {
        if (this.touchSlop < 0) {
            this.touchSlop = ViewConfiguration.get(coordinatorLayout.getContext()).getScaledTouchSlop();
        }
        // A move (action 2) during a drag is intercepted once the finger has moved more than the
        // slop since lastMotionY. For example, slop 8, last 100 and y 110 return true and store
        // 110. A lost pointer returns false.
        if (motionEvent.getActionMasked() == 2 && this.isBeingDragged) {
            int pointerId = this.activePointerId;
            if (pointerId == -1) {
                return false;
            }
            int findPointerIndex = motionEvent.findPointerIndex(pointerId);
            if (findPointerIndex == -1) {
                return false;
            }
            int y = (int) motionEvent.getY(findPointerIndex);
            if (Math.abs(y - this.lastMotionY) > this.touchSlop) {
                this.lastMotionY = y;
                return true;
            }
        }
        // A down (action 0) clears the pointer id, then decides whether dragging starts. It starts
        // only if the tracked-view rule passes and the parent's o check accepts the touch point.
        if (motionEvent.getActionMasked() == 0) {
            this.activePointerId = -1;
            int touchX = (int) motionEvent.getX();
            int touchY = (int) motionEvent.getY();
            AppBarLayout.BaseBehavior baseBehavior = (AppBarLayout.BaseBehavior) this;
            AppBarLayout appBarLayout = (AppBarLayout) view;
            Reference reference = baseBehavior.n;
            View scrollingView;
            boolean startDragging = false;
            // a tracked scrolling view blocks dragging unless it is shown and already at its top
            if (reference == null || ((scrollingView = (View) reference.get()) != null && scrollingView.isShown() && !scrollingView.canScrollVertically(-1))) {
                if (coordinatorLayout.o(view, touchX, touchY)) {
                    startDragging = true;
                }
            }
            this.isBeingDragged = startDragging;
            if (startDragging) {
                this.lastMotionY = touchY;
                this.activePointerId = motionEvent.getPointerId(0);
                if (this.velocityTracker == null) {
                    this.velocityTracker = VelocityTracker.obtain();
                }
                OverScroller overScroller = this.scroller;
                // A fling still running is aborted and the down is intercepted, so the header
                // stops under the finger.
                if (overScroller != null && !overScroller.isFinished()) {
                    this.scroller.abortAnimation();
                    return true;
                }
            }
        }
        // Events that fall through here are recorded for velocity when a tracker exists.
        VelocityTracker velocityTracker = this.velocityTracker;
        if (velocityTracker != null) {
            velocityTracker.addMovement(motionEvent);
        }
        return false;
    }

    @Override
    public final boolean r(CoordinatorLayout coordinatorLayout, View view, MotionEvent motionEvent) {
        int actionMasked = motionEvent.getActionMasked();
        boolean flung = false;
        // Up (1) and cancel (3) both end the drag, but only up with a live tracker computes a
        // fling.
        if (actionMasked == 1 || actionMasked == 3) {
            if (actionMasked == 1) {
                VelocityTracker velocityTracker = this.velocityTracker;
                if (velocityTracker != null) {
                    velocityTracker.addMovement(motionEvent);
                    // 1000 gives the velocity in pixels per second.
                    this.velocityTracker.computeCurrentVelocity(1000);
                    float yVelocity = this.velocityTracker.getYVelocity(this.activePointerId);
                    AppBarLayout appBarLayout = (AppBarLayout) view;
                    // The fling runs from s() and is bounded between minus the total scroll range
                    // and 0 on the vertical axis.
                    int minOffset = -appBarLayout.getTotalScrollRange();
                    J.a_2 runnable = this.flingRunnable;
                    if (runnable != null) {
                        // Any earlier fling runnable is removed first, so that two runnables never
                        // step the same scroller.
                        view.removeCallbacks(runnable);
                        this.flingRunnable = null;
                    }
                    if (this.scroller == null) {
                        this.scroller = new OverScroller(view.getContext());
                    }
                    this.scroller.fling(0, s(), 0, Math.round(yVelocity), 0, 0, minOffset, 0);
                    // While the scroller has more offsets to give, a J.a_2 runnable is posted on
                    // the next animation frame. Otherwise the fling ended at once and the
                    // BaseBehavior's B runs directly.
                    if (this.scroller.computeScrollOffset()) {
                        J.a_2 fling = this.flingRunnable = new J.a_2(this, coordinatorLayout, view, 18);
                        ViewCompat.postOnAnimation(view, fling);
                    } else {
                        ((AppBarLayout.BaseBehavior) this).B(coordinatorLayout, appBarLayout);
                        if (appBarLayout.l) {
                            appBarLayout.e(appBarLayout.f(AppBarLayout.BaseBehavior.y(coordinatorLayout)));
                        }
                    }
                    // flung keeps the return value true for this up event even though
                    // isBeingDragged is cleared below.
                    flung = true;
                }
            }
            this.isBeingDragged = false;
            this.activePointerId = -1;
            VelocityTracker velocityTracker = this.velocityTracker;
            if (velocityTracker != null) {
                velocityTracker.recycle();
                // The tracker is nulled after recycle, so the next down that starts a drag obtains
                // a fresh one.
                this.velocityTracker = null;
            }
        } else if (actionMasked == 2) {
            int findPointerIndex = motionEvent.findPointerIndex(this.activePointerId);
            if (findPointerIndex == -1) {
                return false;
            }
            int y = (int) motionEvent.getY(findPointerIndex);
            // dy is positive when the finger moves up. For example, last 300 and y 280 give dy 20,
            // so the requested offset drops by 20.
            int dy = this.lastMotionY - y;
            this.lastMotionY = y;
            AppBarLayout appBarLayout = (AppBarLayout) view;
            // The lower bound is minus the down-nested scroll range plus the top inset. For
            // example, a range of 300 and an inset of 24 give -276, and the upper bound is 0.
            int minOffset = (-appBarLayout.getDownNestedScrollRange()) + appBarLayout.getTopInset();
            applyHeaderOffset(coordinatorLayout, view, getHeaderOffset() - dy, minOffset, 0);
        } else if (actionMasked == 6) {
            // follow the pointer that stays down
            int newIndex = motionEvent.getActionIndex() == 0 ? 1 : 0;
            this.activePointerId = motionEvent.getPointerId(newIndex);
            // Adding 0.5 before the int cast rounds a non-negative y to the nearest pixel.
            this.lastMotionY = (int) (motionEvent.getY(newIndex) + 0.5f);
        }
        VelocityTracker velocityTracker = this.velocityTracker;
        if (velocityTracker != null) {
            velocityTracker.addMovement(motionEvent);
        }
        return this.isBeingDragged || flung;
    }

    public final void scrollTo(CoordinatorLayout coordinatorLayout, View view, int offset) {
        // The full int range is passed as bounds, so only the subclass's applyHeaderOffset can
        // limit the offset.
        applyHeaderOffset(coordinatorLayout, view, offset, Integer.MIN_VALUE, Integer.MAX_VALUE);
    }

    public abstract int applyHeaderOffset(CoordinatorLayout coordinatorLayout, View view, int offset, int minOffset, int maxOffset);

    public abstract int getHeaderOffset();

    public HeaderBehavior() {
    }

    public HeaderBehavior(int value) {
        super(value);
    }
}

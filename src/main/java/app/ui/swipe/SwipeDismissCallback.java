/*
 * Drag callback that lets a view be swiped sideways and decides, when the view is released,
 * whether it is dismissed or settles back. Capture records the pointer and the starting left edge.
 * During a drag, motion is clamped to the sides allowed by behavior.d, vertical motion is locked,
 * and the view fades with distance. On release, a target left edge is chosen from the velocity or
 * the distance moved and passed to behavior.a. An O_2 runnable is then posted, or run at once for
 * a dismissal that needs no movement.
 */
package app.ui.swipe;

import androidx.core.view.ViewCompat;
import viewcompat.ViewPropertyCache;

import draghelper.DragCallback;

import androidx.lifecycle.O_2;

import android.view.View;
import android.view.ViewParent;

import behavior.SwipeDismissBehavior;

import java.util.WeakHashMap;

public final class SwipeDismissCallback extends DragCallback 
{
  public final SwipeDismissBehavior behavior;
  /**
   * -1 means no pointer is dragging. While it is -1, tryCaptureView accepts any pointer; otherwise
   * it accepts only this one.
   */
  public int activePointerId;
  /**
   * Left edge at capture time; clamping, fading and the release decision all measure from it.
   */
  public int originalX;

  public SwipeDismissCallback(SwipeDismissBehavior behavior)
  {
    this.behavior = behavior;
    this.activePointerId = -1;
  }

  @Override
  public final int clampViewPositionHorizontal(View view, int targetLeft)
  {
    WeakHashMap weakHashMap = ViewPropertyCache.cache;
    boolean rtl = ViewCompat.getLayoutDirection(view) == 1;
    int swipeDirection = this.behavior.d;
    int left;
    int right;
    // Direction 0 allows movement only toward the end side (right in left-to-right, left in
    // right-to-left), 1 only toward the start side, and any other value both sides, each up to one
    // view width. E.g. originalX 0, width 200, direction 0, left-to-right: targetLeft -50 clamps
    // to 0 and 260 clamps to 200.
    if (swipeDirection != 0) 
    {
      if (swipeDirection != 1) 
      {
        left = this.originalX - view.getWidth();
        right = view.getWidth() + this.originalX;
      }
      else if (rtl) 
      {
        left = this.originalX;
        right = view.getWidth() + left;
      } 
      else 
      {
        left = this.originalX - view.getWidth();
        right = this.originalX;
      }
    }
    else if (rtl) 
    {
      left = this.originalX - view.getWidth();
      right = this.originalX;
    }
    else 
    {
      left = this.originalX;
      right = view.getWidth() + left;
    }
    return Math.min(Math.max(left, targetLeft), right);
  }

  @Override
  public final int clampViewPositionVertical(View view, int targetTop)
  {
    // Returning the current top keeps the view from moving vertically.
    return view.getTop();
  }

  @Override
  public final int getViewHorizontalDragRange(View view)
  {
    return view.getWidth();
  }

  @Override
  public final void onViewCaptured(View view, int pointerId)
  {
    this.activePointerId = pointerId;
    this.originalX = view.getLeft();
    ViewParent parent = view.getParent();
    if (parent != null) 
    {
      SwipeDismissBehavior swipeDismissBehavior = this.behavior;
      // c is true only while the parent is asked to stop intercepting touches, and is reset
      // straight after.
      swipeDismissBehavior.c = true;
      parent.requestDisallowInterceptTouchEvent(true);
      swipeDismissBehavior.c = false;
    }
  }

  @Override
  public final void onViewDragStateChanged(int state)
  {
    SwipeDismissBehavior behavior = this.behavior;
    behavior.getClass();
  }

  @Override
  public final void onViewPositionChanged(View view, int left, int top)
  {
    // Fade the view out between the start and end swipe distances
    float width = (float) view.getWidth();
    SwipeDismissBehavior swipeDismissBehavior = this.behavior;
    float alphaStart = swipeDismissBehavior.f * width;
    float alphaEnd = swipeDismissBehavior.g * ((float) view.getWidth());
    // Distance counts in either direction. E.g. width 200, f 0.1 and g 0.6 give bounds of 20 and
    // 120, so a 70 px drag yields alpha 1 - 50/100 = 0.5.
    float distance = (float) Math.abs(left - this.originalX);
    if (distance <= alphaStart) 
    {
      view.setAlpha(1.0f);
    }
    else if (distance >= alphaEnd) 
    {
      view.setAlpha(0.0f);
    }
    else 
    {
      view.setAlpha(Math.min(Math.max(0.0f, 1.0f - ((distance - alphaStart) / (alphaEnd - alphaStart))), 1.0f));
    }
  }

  @Override
  public final void onViewReleased(View view, float xVelocity, float yVelocity)
  {
    boolean dismiss;
    int left;
    this.activePointerId = -1;
    int width = view.getWidth();
    // A fling decides by direction. Direction 2 dismisses on any nonzero velocity, 0 only on
    // velocity toward the end side, 1 only toward the start side, and any other value never
    // dismisses by fling.
    if (xVelocity != 0.0f) 
    {
      WeakHashMap weakHashMap = ViewPropertyCache.cache;
      boolean rtl = ViewCompat.getLayoutDirection(view) == 1;
      int swipeDirection = this.behavior.d;
      if (swipeDirection != 2) 
      {
        if (swipeDirection != 0) 
        {
          if (swipeDirection != 1) 
          {
            dismiss = false;
          }
          else if (rtl) 
          {
            dismiss = xVelocity > 0.0f;
          }
          else 
          {
            dismiss = xVelocity < 0.0f;
          }
        }
        else if (rtl) 
        {
          dismiss = xVelocity < 0.0f;
        }
        else 
        {
          dismiss = xVelocity > 0.0f;
        }
      }
      else 
      {
        dismiss = true;
      }
    }
    else 
    {
      // With no velocity, the view is dismissed once it has moved at least e times its width from
      // its start. E.g. width 300 and e 0.5 give a threshold of 150, so a 160 px drag either way
      // dismisses and a 140 px drag settles back.
      int offset = view.getLeft() - this.originalX;
      dismiss = Math.abs(offset) >= Math.round(((float) view.getWidth()) * this.behavior.e);
    }
    // Settle either fully off to one side or back to the original position
    if (dismiss) 
    {
      // Negative velocity, or a view left of its start, sends it one width to the left; otherwise
      // it goes one width to the right.
      if (xVelocity < 0.0f) 
      {
        left = this.originalX - width;
      }
      else if (view.getLeft() < this.originalX) 
      {
        left = this.originalX - width;
      }
      else 
      {
        left = this.originalX + width;
      }
    }
    else 
    {
      left = this.originalX;
    }
    SwipeDismissBehavior swipeDismissBehavior = this.behavior;
    // When a.o returns true, the O_2 runnable carrying the dismiss flag is posted for the next
    // animation frame.
    if (swipeDismissBehavior.a.o(left, view.getTop()))
    {
      O_2 settleRunnable = new O_2(swipeDismissBehavior, view, dismiss);
      WeakHashMap weakHashMap2 = ViewPropertyCache.cache;
      ViewCompat.postOnAnimation(view, settleRunnable);
    }
    // Already at the target, nothing settles: the runnable runs once now and reports the dismissal.
    else if (dismiss)
    {
      new O_2(swipeDismissBehavior, view, true).run();
    }
  }

  @Override
  public final boolean tryCaptureView(View view, int pointerId)
  {
    int activeId = this.activePointerId;
    // Capture also requires behavior.s to accept the view.
    return (activeId == -1 || activeId == pointerId) && this.behavior.s(view);
  }
}

package app.dashboard;

import adapter.RecyclerListAdapter;

import app.airquality.Place;
import app.airquality.RankEntry;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import androidx.recyclerview.widget.RecyclerView;

import api.EventClient;

import au.org.lorsarex.App;
import au.org.lorsarex.activity.PlaceDetailActivity;

import kotlin.jvm.internal.Intrinsics;

import core.AppHolder;

import helpers.IteratorHelper;

import handlers.LongPressHandler;

import java.util.HashMap;

import androidx.recyclerview.widget.RecyclerView.OnItemTouchListener;

/**
 * Recognises taps on ranking rows from raw touch events and opens the tapped place. On each down
 * it also schedules a long-press message.
 */
public final class PlaceLongPressListener implements OnItemTouchListener {
   public RecyclerView recyclerView;
   // square of the 8dp distance after which a press counts as a move
   public final float touchSlopSquare;
   public final long longPressTimeout;
   public float downX;
   public float downY;
   public boolean moved;
   public long lastUpTime = 0L;
   public LongPressHandler handler;
   public RankFragment fragment;

   public PlaceLongPressListener(RankFragment fragment, Context context) {
      this.fragment = fragment;
      // For example, density 2.0 gives a 16 px slop, stored as 256 so moves compare squared
      // distances without a square root.
      float slop = context.getResources().getDisplayMetrics().density * 8.0F;
      this.touchSlopSquare = slop * slop;
      this.longPressTimeout = (long)ViewConfiguration.getLongPressTimeout();
      this.handler = new LongPressHandler(this);
   }

   public final void handleDown(MotionEvent event) {
      this.moved = false;
      this.downX = event.getX();
      this.downY = event.getY();
      this.handler.removeMessages(1);
      // The message fires at down time plus the system long-press timeout, unless a move past the
      // slop, an up or a cancel removes it first.
      this.handler.sendEmptyMessageAtTime(1, event.getDownTime() + this.longPressTimeout);
   }

   public final void handleMove(MotionEvent event) {
      if(!this.moved) {
         float dx = event.getX() - this.downX;
         float dy = event.getY() - this.downY;
         // Once moved is set, further moves are ignored until the next down or up.
         if(dy * dy + dx * dx > this.touchSlopSquare) {
            this.moved = true;
            this.handler.removeMessages(1);
         }

      }
   }

   public final void handleUp(RecyclerView view, MotionEvent event) {
      this.handler.removeMessages(1);
      long eventTime = event.getEventTime();
      // a short tap without movement that does not follow the previous tap too closely
      if(!this.moved && eventTime - event.getDownTime() <= 350L && eventTime - this.lastUpTime > 350L) {
         View child = view.findChildViewUnder(event.getX(), event.getY());
         if(child != null) {
            int position = view.getChildAdapterPosition(child);
            RankFragment fragment = this.fragment;
            RecyclerListAdapter adapter = fragment.adapter;
            Intrinsics.checkNotNull(adapter);
            RankEntry selection = (RankEntry)adapter.getItemAt(position);
            // A null item at the position opens nothing.
            if(selection != null) {
               Object companion = PlaceDetailActivity.Companion;
               Context context = fragment.requireContext();
               Place place = selection.place;
               Intrinsics.checkNotNull(place);
               AppHolder.openPlace(context, place);
               String name = place.name;
               // A place without a name still opens, but no event is logged.
               if(name != null) {
                  HashMap map = new HashMap();
                  map.put("name", name);
                  AppHolder defaultInstance = EventClient.Companion;
                  App app = App.instance;
                  IteratorHelper.logEvent(defaultInstance, "rank_detail", map);
               }
            }
         }
      }

      this.moved = false;
      // Every up is recorded, tap or not, so any tap within 350 ms of the previous up is ignored.
      this.lastUpTime = eventTime;
   }

   @Override
   public final void onRequestDisallowInterceptTouchEvent(boolean disallow) {
   }

   @Override
   public final void onTouchEvent(RecyclerView view, MotionEvent event) {
      int action = event.getAction();
      if(action != 0) {
         if(action != 1) {
            if(action == 2) {
               this.handleMove(event);
            } else if(action == 3) {
               // A cancelled gesture drops its pending long-press message, as an up does.
               this.handler.removeMessages(1);
            }
         } else {
            this.handleUp(this.recyclerView, event);
         }
      } else {
         this.handleDown(event);
      }

   }

   @Override
   public final boolean onInterceptTouchEvent(RecyclerView view, MotionEvent event) {
      // The view is stored here because both touch paths pass the stored view to handleUp. Actions
      // 0, 1, 2 and 3 are down, up, move and cancel; all others are ignored.
      this.recyclerView = view;
      int action = event.getAction();
      if(action != 0) {
         if(action != 1) {
            if(action == 2) {
               this.handleMove(event);
            } else if(action == 3) {
               // A cancelled gesture drops its pending long-press message, as an up does.
               this.handler.removeMessages(1);
            }
         } else {
            this.handleUp(this.recyclerView, event);
         }
      } else {
         this.handleDown(event);
      }

      // Never claims the gesture, so the list keeps handling scrolling itself.
      return false;
   }
}

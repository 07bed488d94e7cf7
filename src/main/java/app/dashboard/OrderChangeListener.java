/*
 * Handles the ranking order radio group. The meteor button sets the fragment's order to ORDER_BEST
 * and the pollution button sets it to ORDER_WORST; each then reloads the ranking and logs a
 * rank_order event carrying the new order. Any other checked id returns before the order changes
 * or anything is logged.
 */
package app.dashboard;

import android.widget.RadioGroup;

import api.EventClient;

import au.org.lorsarex.App;
import au.org.lorsarex.R;

import kotlin.jvm.internal.Intrinsics;

import core.AppHolder;

import helpers.IteratorHelper;

import java.util.HashMap;

public final class OrderChangeListener implements RadioGroup.OnCheckedChangeListener {
    public final RankFragment fragment;

    public OrderChangeListener(RankFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(RadioGroup group, int checkedId) {
        int zeroValue = RankFragment.ZERO_VALUE;
        RankFragment fragment = this.fragment;
        Intrinsics.checkNotNullParameter(fragment, "this$0");
        String order;
        HashMap map;
        if (checkedId != R.id.meteor) {
            if (checkedId != R.id.pollution) {
                return;
            }
            // Setting the order before loadRanking means the reload reads the newly chosen order.
            fragment.order = fragment.ORDER_WORST;
            fragment.loadRanking();
            order = fragment.order;
            Intrinsics.checkNotNullParameter(order, "order");
            map = new HashMap();
        } else {
            fragment.order = fragment.ORDER_BEST;
            fragment.loadRanking();
            order = fragment.order;
            Intrinsics.checkNotNullParameter(order, "order");
            map = new HashMap();
        }
        // Both branches arrive here with an empty map, so the event holds only the order that was
        // just applied.
        map.put("order", order);
        AppHolder defaultInstance = EventClient.Companion;
        App app = App.instance;
        IteratorHelper.logEvent(defaultInstance, "rank_order", map);
    }
}

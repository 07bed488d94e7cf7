/*
 * Base for bulletin rows inside a dashboard card: the constructor stores the row view, its kind
 * and its card and row indices, then finds and casts the title and text views that every subclass
 * shares.
 */
package adapter;

import au.org.lorsarex.R;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public abstract class BulletinHolder {
    public final int viewType;
    public final View itemView;
    public final TextView titleView;
    public final TextView textView;
    /**
     * The card position and the place in the card stay mutable, unlike the view references above.
     */
    public int cardPosition, position;

    public BulletinHolder(DashboardAdapter adapter, View view, int card, int order, int kind) {
        itemView = view;
        cardPosition = card;
        position = order;
        viewType = kind;
        View title = view.findViewById(R.id.dashboard_bulletin_title);
        // A layout without this id fails here with NullPointerException before any subclass lookup
        // runs.
        Intrinsics.checkNotNull(title, "itemView.findViewById<Te\u2026dashboard_bulletin_title)");
        titleView = (TextView) title;
        View text = view.findViewById(R.id.dashboard_bulletin_text);
        Intrinsics.checkNotNull(text, "itemView.findViewById<Te\u2026.dashboard_bulletin_text)");
        textView = (TextView) text;
        // Subclasses run their own lookups after this returns, so these two views are already set
        // up by then.
        DashboardAdapter.disableSuggestions(adapter, titleView);
        DashboardAdapter.disableSuggestions(adapter, textView);
    }
}

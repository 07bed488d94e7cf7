/*
 * Bulletin row with a value label and a colour view, both required in the layout, found after the
 * base title and text lookups.
 */
package adapter;

import au.org.lorsarex.R;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class BulletinTextHolder extends BulletinHolder {
    public final TextView valueView;
    public final View colorView;

    public BulletinTextHolder(DashboardAdapter adapter, View view, int card, int order, int kind) {
        super(adapter, view, card, order, kind);
        View value = view.findViewById(R.id.dashboard_bulletin_value);
        Intrinsics.checkNotNull(value, "convertView.findViewById\u2026dashboard_bulletin_value)");
        valueView = (TextView) value;
        View color = view.findViewById(R.id.dashboard_bulletin_color);
        Intrinsics.checkNotNull(color, "convertView.findViewById\u2026dashboard_bulletin_color)");
        // Kept as a plain View, so the layout may use any widget type for it.
        colorView = color;
        // Only the value label gets this setup; the colour view does not.
        DashboardAdapter.disableSuggestions(adapter, valueView);
    }
}

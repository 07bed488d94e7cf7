package adapter;

import au.org.lorsarex.R;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class BulletinTextHolder extends BulletinHolder {
    public final TextView valueView;
    public final View colorView;

    /**
     * The layout also needs value and color views. The color view may be any View type.
     */
    public BulletinTextHolder(DashboardAdapter adapter, View view, int x, int y, int v) {
        super(adapter, view, x, y, v);
        View value = view.findViewById(R.id.dashboard_bulletin_value);
        Intrinsics.checkNotNull(value, "convertView.findViewById\u2026dashboard_bulletin_value)");
        valueView = (TextView) value;
        View color = view.findViewById(R.id.dashboard_bulletin_color);
        Intrinsics.checkNotNull(color, "convertView.findViewById\u2026dashboard_bulletin_color)");
        colorView = color;
        // Title and text were already handled in super.
        DashboardAdapter.disableSuggestions(adapter, valueView);
    }
}

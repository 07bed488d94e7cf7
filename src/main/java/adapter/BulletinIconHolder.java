/*
 * Bulletin row with an icon: after the base lookups it finds the icon, which the layout must
 * contain, and an action indicator view.
 */
package adapter;

import au.org.lorsarex.R;

import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public final class BulletinIconHolder extends BulletinHolder {
    public final ImageView iconView;
    public final View actionIndicator;

    public BulletinIconHolder(DashboardAdapter adapter, View view, int card, int order, int kind) {
        super(adapter, view, card, order, kind);
        View icon = view.findViewById(R.id.dashboard_bulletin_icon);
        // A missing icon id throws NullPointerException, and a view that is not an ImageView
        // throws ClassCastException on the next line.
        Intrinsics.checkNotNull(icon, "convertView.findViewById\u2026.dashboard_bulletin_icon)");
        iconView = (ImageView) icon;
        // Unlike the icon, this lookup is not null-checked, so actionIndicator may be null.
        actionIndicator = view.findViewById(R.id.bulletin_action_indicator);
    }
}

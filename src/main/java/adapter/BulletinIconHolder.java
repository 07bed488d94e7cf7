package adapter;

import au.org.lorsarex.R;

import android.view.View;
import android.widget.ImageView;

import kotlin.jvm.internal.Intrinsics;

public final class BulletinIconHolder extends BulletinHolder {
    public final ImageView iconView;
    public final View extraView;

    public BulletinIconHolder(DashboardAdapter adapter, View view, int x, int y, int v) {
        super(adapter, view, x, y, v);
        View icon = view.findViewById(R.id.dashboard_bulletin_icon);
        Intrinsics.checkNotNull(icon, "convertView.findViewById\u2026.dashboard_bulletin_icon)");
        iconView = (ImageView) icon;
        // Unlike the icon, this lookup is not null-checked, so extraView may be null.
        extraView = view.findViewById(2131230905);
    }
}

/*
 * Holder for a developer region row that extends no view holder class. Its constructor requires a
 * name TextView and a RadioButton in the row, throwing if either is missing, and exposes only the
 * name view.
 */
package adapter;

import android.view.View;

import au.org.lorsarex.R;
import android.widget.RadioButton;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

public final class RegionHolder {
    public final TextView regionName;

    public RegionHolder(View itemView) {
        View name = itemView.findViewById(R.id.developer_region_name);
        Intrinsics.checkNotNull(name, "itemView.findViewById<Te\u2026id.developer_region_name)");
        regionName = (TextView) name;
        View radio = itemView.findViewById(R.id.developer_region_radio);
        Intrinsics.checkNotNull(radio, "itemView.findViewById<Ra\u2026d.developer_region_radio)");
        RadioButton regionRadio = (RadioButton) radio;
    }
}

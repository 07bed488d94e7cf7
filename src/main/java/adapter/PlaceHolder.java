/*
 * Recycler view holder for one place row: it finds and casts the name, parent, air-quality and
 * arrow views once, then fills the arrow with the adapter's drawable.
 */
package adapter;

import au.org.lorsarex.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class PlaceHolder extends ViewHolder {
    public final TextView nameView;
    public final TextView parentView;
    public final TextView aqiView;
    public final ImageView arrowView;

    public PlaceHolder(StationListAdapter adapter, View itemView) {
        super(itemView);
        View name = itemView.findViewById(R.id.place_item_name);
        Intrinsics.checkNotNull(name, "itemView.findViewById<Te\u2026ew>(R.id.place_item_name)");
        nameView = (TextView) name;
        View parent = itemView.findViewById(R.id.place_item_parent);
        Intrinsics.checkNotNull(parent, "itemView.findViewById<Te\u2026>(R.id.place_item_parent)");
        parentView = (TextView) parent;
        View aqi = itemView.findViewById(R.id.place_item_aqi);
        Intrinsics.checkNotNull(aqi, "itemView.findViewById<Te\u2026iew>(R.id.place_item_aqi)");
        aqiView = (TextView) aqi;
        View arrow = itemView.findViewById(R.id.place_item_arrow);
        Intrinsics.checkNotNull(arrow, "itemView.findViewById<Im\u2026w>(R.id.place_item_arrow)");
        arrowView = (ImageView) arrow;
        // The drawable is read from the adapter once per holder, so a later reassignment of
        // iconDrawable shows only in rows created afterwards. A null value leaves the arrow
        // without an image.
        arrowView.setImageDrawable(adapter.iconDrawable);
    }
}

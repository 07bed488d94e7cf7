/*
 * Recycler view holder for one ranking row that caches its rank, city, parent and value text
 * views, so binding only has to set text.
 */
package adapter;

import android.view.View;
import android.widget.TextView;

import au.org.lorsarex.R;

import kotlin.jvm.internal.Intrinsics;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class RankHolder extends ViewHolder {
    public final TextView rankingView;
    public final TextView cityView;
    public final TextView parentView;
    public final TextView valueView;

    /**
     * Needs only the row view and no adapter state. Each of the four ids must exist as a TextView,
     * or construction throws NullPointerException or ClassCastException.
     */
    public RankHolder(View itemView) {
        super(itemView);
        View ranking = itemView.findViewById(R.id.rank_item_ranking);
        Intrinsics.checkNotNull(ranking, "itemView.findViewById<Te\u2026>(R.id.rank_item_ranking)");
        rankingView = (TextView) ranking;
        View city = itemView.findViewById(R.id.rank_item_city);
        Intrinsics.checkNotNull(city, "itemView.findViewById<Te\u2026iew>(R.id.rank_item_city)");
        cityView = (TextView) city;
        View parent = itemView.findViewById(R.id.rank_item_parent);
        Intrinsics.checkNotNull(parent, "itemView.findViewById<Te\u2026w>(R.id.rank_item_parent)");
        parentView = (TextView) parent;
        // None of these text views gets extra setup, unlike the dashboard holders, which pass
        // theirs to disableSuggestions.
        View value = itemView.findViewById(R.id.rank_item_value);
        Intrinsics.checkNotNull(value, "itemView.findViewById<Te\u2026ew>(R.id.rank_item_value)");
        valueView = (TextView) value;
    }
}

/*
 * Recycler view holder for a promotional dashboard card: it finds the card, an embedded web view,
 * a section label, an arrow and a button, then sets the web view height from the adapter's
 * cardWidth.
 */
package adapter;

import au.org.lorsarex.R;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;

import io.bravotia.widget.FIWebView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

import kotlin.jvm.internal.Intrinsics;

public final class PromoteHolder extends ViewHolder {
    public final CardView promoteCard;
    public final FIWebView promoteWeb;
    public final TextView promoteSection;
    public final ImageView promoteArrow;
    /**
     * Held as a plain View, so the button may be any widget type in the layout.
     */
    public final View promoteButton;

    public PromoteHolder(DashboardAdapter adapter, View convertView) {
        super(convertView);
        View card = convertView.findViewById(R.id.dashboard_promote_card);
        Intrinsics.checkNotNull(card, "convertView.findViewById\u2026d.dashboard_promote_card)");
        promoteCard = (CardView) card;
        View web = convertView.findViewById(R.id.dashboard_promote_web);
        Intrinsics.checkNotNull(web, "convertView.findViewById\u2026id.dashboard_promote_web)");
        // The layout must declare this id as an FIWebView, or the cast throws ClassCastException.
        promoteWeb = (FIWebView) web;
        View section = convertView.findViewById(R.id.dashboard_promote_section);
        Intrinsics.checkNotNull(section, "convertView.findViewById\u2026ashboard_promote_section)");
        promoteSection = (TextView) section;
        View arrow = convertView.findViewById(R.id.dashboard_promote_arrow);
        Intrinsics.checkNotNull(arrow, "convertView.findViewById\u2026.dashboard_promote_arrow)");
        promoteArrow = (ImageView) arrow;
        View button = convertView.findViewById(R.id.dashboard_promote_btn);
        Intrinsics.checkNotNull(button, "convertView.findViewById\u2026id.dashboard_promote_btn)");
        // All five lookups succeed before the height is set, so a missing id stops construction
        // without touching layout params. With a cardWidth of 960, the web view becomes 960 pixels
        // tall whatever height its layout declared.
        promoteButton = button;
        // The height is copied from adapter.cardWidth once, here. Later changes reach only
        // newly created holders. The web view must already have layout params, as it does after
        // inflation into a parent.
        promoteWeb.getLayoutParams().height = adapter.cardWidth;
    }
}

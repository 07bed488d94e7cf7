/*
 * Recycler view holder for the dashboard footer that caches its one text view. A layout without
 * the footer text id fails with NullPointerException when the holder is built.
 */
package adapter;

import au.org.lorsarex.R;

import android.view.View;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class FooterHolder extends ViewHolder {
    public final TextView footerText;

    public FooterHolder(View convertView) {
        super(convertView);
        View footer = convertView.findViewById(R.id.dashboard_footer_text);
        Intrinsics.checkNotNull(footer, "convertView.findViewById\u2026id.dashboard_footer_text)");
        footerText = (TextView) footer;
    }
}

/*
 * Looks up the title, content and image views of one welcome page once, so the adapter can fill
 * them directly. Each lookup is checked with Intrinsics, so a layout that lacks any of the three
 * ids fails at construction rather than at first use.
 */
package app.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import au.org.lorsarex.R;

public final class WelcomeViewHolder {

    public final TextView titleView;
    public final TextView contentView;
    public final ImageView imageView;

    public WelcomeViewHolder(View view) {
        View title = view.findViewById(R.id.welcome_adapter_title);
        Intrinsics.checkNotNullExpressionValue(title, "itemView.findViewById(R.id.welcome_adapter_title)");
        this.titleView = (TextView) title;
        View content = view.findViewById(R.id.welcome_adapter_content);
        Intrinsics.checkNotNullExpressionValue(content, "itemView.findViewById(R.\u2026.welcome_adapter_content)");
        this.contentView = (TextView) content;
        View image = view.findViewById(R.id.welcome_adapter_image);
        Intrinsics.checkNotNullExpressionValue(image, "itemView.findViewById(R.id.welcome_adapter_image)");
        this.imageView = (ImageView) image;
    }
}

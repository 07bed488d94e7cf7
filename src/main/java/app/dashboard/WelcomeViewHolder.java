package app.dashboard;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import kotlin.jvm.internal.Intrinsics;
import au.org.lorsarex.R;

/**
 * Finds the title, content and image views of one welcome page. Each lookup must succeed, and each
 * id must name a view of the cast type.
 */
public final class WelcomeViewHolder {

    public final TextView titleView;
    public final TextView contentView;
    public final ImageView imageView;

    public WelcomeViewHolder(View view) {
        View viewFindViewById = view.findViewById(R.id.welcome_adapter_title);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById, "itemView.findViewById(R.id.welcome_adapter_title)");
        this.titleView = (TextView) viewFindViewById;
        View viewFindViewById2 = view.findViewById(R.id.welcome_adapter_content);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById2, "itemView.findViewById(R.\u2026.welcome_adapter_content)");
        this.contentView = (TextView) viewFindViewById2;
        View viewFindViewById3 = view.findViewById(R.id.welcome_adapter_image);
        Intrinsics.checkNotNullExpressionValue(viewFindViewById3, "itemView.findViewById(R.id.welcome_adapter_image)");
        this.imageView = (ImageView) viewFindViewById3;
    }
}

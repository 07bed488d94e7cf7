package decoration;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import spacing.Orientation;

/**
 * Puts spacing pixels after every item, below it for a vertical orientation and to its right
 * otherwise.
 */
public final class SpacingDecoration extends RecyclerView.ItemDecoration {
    public int spacing;
    public Orientation orientation;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation != null && orientation.value == RecyclerView.VERTICAL) {
            outRect.set(0, 0, 0, spacing);
        } else {
            outRect.set(0, 0, spacing, 0);
        }
    }
}

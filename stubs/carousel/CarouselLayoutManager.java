// Compile-only stand-in for a library internal: Material's CarouselLayoutManager under the
// obfuscated member names the carousel files use (E0 = is vertical, q = orientation helper,
// I/G = the two paddings), with the container bounds and insets CarouselOffsetProvider reads;
// the served class keeps these private.
package carousel;

import androidx.recyclerview.widget.RecyclerView;

public class CarouselLayoutManager extends RecyclerView.LayoutManager {
    public CarouselOffsetProvider q;
    public int containerStart;
    public int containerEnd;

    public int getStartInset() {
        return 0;
    }

    public int getEndInset() {
        return 0;
    }

    public boolean E0() {
        return q != null && q.orientation == RecyclerView.VERTICAL;
    }

    public int I() {
        return getPaddingTop();
    }

    public int G() {
        return getPaddingLeft();
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }
}

// Compile-only stand-in for a library internal: the container bounds and insets of Material's
// CarouselLayoutManager that CarouselOffsetProvider reads (not public in the served library).
package carousel;

import androidx.recyclerview.widget.RecyclerView;

public abstract class CarouselOrientationHelper extends RecyclerView.LayoutManager {
    public int containerStart;
    public int containerEnd;

    public int getStartInset() {
        return 0;
    }

    public int getEndInset() {
        return 0;
    }
}

// Compile-only stand-in for a library internal: RecyclerView.ItemDecoration under the name
// carousel.CarouselDebugDecoration extends.
package recycler;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ItemDecorationBase extends RecyclerView.ItemDecoration {
}

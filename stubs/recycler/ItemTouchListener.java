package recycler;

import androidx.recyclerview.widget.RecyclerView;

/** Stand-in for the renamed RecyclerView.OnItemTouchListener (GUIDE §2): the same interface under the name the code uses. */
public interface ItemTouchListener extends RecyclerView.OnItemTouchListener {
}

package recycler;

import android.view.View;

/**
 * Action a SlideRecyclerView runs on a row that was slid away.
 */
public interface ItemActionListener {
    void deletePlace(View itemView, int position);
}

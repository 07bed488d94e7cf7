package decoration;

import android.graphics.Canvas;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import io.bravotia.widget.recycler.SlideRecyclerView;

/**
 * Swipe callback of a SlideRecyclerView: saved-place cards (view type 3) slide left or right while
 * sliding is enabled and a touch event callback is set; every other row stays put. A card slid
 * away goes to that callback; a card the callback leaves in the list slides back.
 */
public final class SlideCallback extends ItemTouchHelper.Callback {
    public final SlideRecyclerView recyclerView;

    public SlideCallback(SlideRecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    @Override
    public int getMovementFlags(RecyclerView rv, RecyclerView.ViewHolder holder) {
        if (!recyclerView.slideEnabled || recyclerView.touchEventCallback == null
                || holder.getItemViewType() != 3) {
            return 0;
        }
        return makeMovementFlags(0, ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT);
    }

    @Override
    public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder holder, RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder holder, int direction) {
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        int position = holder.getAdapterPosition();
        if (adapter == null || position == RecyclerView.NO_POSITION || recyclerView.touchEventCallback == null) {
            return;
        }
        int count = adapter.getItemCount();
        recyclerView.touchEventCallback.deletePlace(holder.itemView, position);
        if (adapter.getItemCount() == count) {
            adapter.notifyItemChanged(position);
        }
    }
}

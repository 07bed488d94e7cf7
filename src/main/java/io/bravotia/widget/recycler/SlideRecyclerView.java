package io.bravotia.widget.recycler;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

import recycler.ItemActionListener;

/**
 * RecyclerView whose rows can be slid sideways; a row slid away is handed to the touch event
 * callback. itemTouchHelper is the ItemTouchHelper attached to this view.
 */
public class SlideRecyclerView extends RecyclerView {
    public ItemActionListener touchEventCallback;
    public boolean slideEnabled;
    public ItemTouchHelper itemTouchHelper;

    public SlideRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTouchEventCallback(ItemActionListener callback) {
        touchEventCallback = callback;
    }
}

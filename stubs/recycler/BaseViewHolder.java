package recycler;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/**
 * Stand-in for the renamed RecyclerView.ViewHolder the holders extend: it hands over to
 * androidx RecyclerView.ViewHolder; viewType is the holder's item view type.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {
    public BaseViewHolder(View itemView) {
        super(itemView);
    }

    public final int getViewType() {
        return getItemViewType();
    }
}

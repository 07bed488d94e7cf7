package adapter;

import android.widget.TextView;

/** Row holder of TypedListAdapter's menu rows: the header or entry text. */
public final class SectionViewHolder {
    public TextView nameView;
}

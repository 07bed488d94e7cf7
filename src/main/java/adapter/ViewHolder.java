package adapter;

import android.widget.TextView;

/** Row holder of TypedListAdapter's chart-style rows: the one text view. */
public final class ViewHolder {
    public TextView textView;
}

package adapter;

import android.view.View;
import android.widget.TextView;

import recycler.BaseViewHolder;

public final class SimpleTextHolder extends BaseViewHolder {
    public final TextView textView;

    public SimpleTextHolder(View convertView) {
        super(convertView);
        // The row view itself must be a TextView; there is no child lookup.
        textView = (TextView) convertView;
    }
}

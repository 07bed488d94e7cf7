/*
 * Holder for items whose root view is itself a TextView; any other root fails the cast with
 * ClassCastException.
 */
package adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView.ViewHolder;

public final class SimpleTextHolder extends ViewHolder {
    public final TextView textView;

    public SimpleTextHolder(View convertView) {
        super(convertView);
        textView = (TextView) convertView;
    }
}

/*
 * Holds one text view in a public mutable field, which stays null until a caller assigns it.
 */
package adapter;

import android.widget.TextView;

public final class LabelHolder {
    public TextView textView;
}

/*
 * Holds one text view in a public field, which stays null until a caller assigns it.
 */
package adapter;

import android.widget.TextView;

public final class TextHolder {
    public TextView textView;
}

// Compile-only stand-in for a library internal: AppCompat's SuggestionsAdapter, with the members
// R.SuggestionFilter calls.
package app.parcel;

import android.app.SearchableInfo;
import android.database.Cursor;
import android.view.View;

public abstract class SuggestionsHelper {
    public View searchView;
    public SearchableInfo searchable;

    public abstract CharSequence toText(Cursor cursor);

    public abstract Cursor getCursor(SearchableInfo searchable, String query);

    public abstract void swapCursor(Cursor cursor);
}

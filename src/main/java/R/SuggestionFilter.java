/*
 * Runs suggestion queries for a search view and hands the resulting cursors to its adapter.
 * performFiltering runs on the filter's worker thread and builds a cursor from the adapter's
 * searchable and the typed text. publishResults runs on the UI thread and swaps that cursor in.
 * convertResultToString turns a chosen row back into text through the same adapter.
 */
package R;

import android.database.Cursor;
import android.util.Log;
import android.view.View;
import android.widget.Filter;

import app.parcel.SuggestionsHelper;

/**
 * The adapter must also be a SuggestionsHelper and a CursorAdapter, since both casts are used below.
 */
public final class SuggestionFilter extends Filter {

    /**
     * Current adapter reference.
     */
    public SuggestionCursorAdapter adapter;

    @Override
    public final CharSequence convertResultToString(Object resultValue) {
        return ((SuggestionsHelper) adapter).toText((Cursor) resultValue);
    }

    @Override
    public final FilterResults performFiltering(CharSequence constraint) {
        SuggestionsHelper helper = (SuggestionsHelper) adapter;
        String query;
        // A null constraint is queried as the empty string.
        if (constraint == null) {
            query = "";
        } else {
            query = constraint.toString();
        }

        // Suggestions are only queried while the view is shown.
        View searchView = helper.searchView;
        Cursor newCursor;
        // Both the view and its window must be visible; otherwise no query runs and the results
        // report a count of 0 with no values.
        if (searchView.getVisibility() == View.VISIBLE && searchView.getWindowVisibility() == View.VISIBLE) {
            try {
                // Create a new cursor for the given constraint.
                newCursor = helper.getCursor(helper.searchable, query);
                if (newCursor != null) {
                    // Runs the query now, on the filtering thread.
                    newCursor.getCount();
                }
            } catch (RuntimeException e) {
                // A failing query is logged and treated like having no cursor, so the filter still
                // returns empty results instead of failing.
                Log.w("SuggestionsAdapter", "Search suggestions query threw an exception.", e);
                newCursor = null;
            }
        } else {
            newCursor = null;
        }

        FilterResults results = new FilterResults();
        if (newCursor != null) {
            int count = newCursor.getCount();
            results.count = count;
            results.values = newCursor;
        } else {
            results.count = 0;
            results.values = null;
        }

        return results;
    }

    @Override
    public final void publishResults(CharSequence constraint, FilterResults results) {
        CursorAdapter suggestionCursorAdapter = (CursorAdapter) adapter;

        Cursor oldCursor = suggestionCursorAdapter.cursor;
        // Null results leave the current cursor in place, and the cursor already held is not
        // swapped in again.
        if (results.values != null && results.values != oldCursor) {
            ((SuggestionsHelper) adapter).swapCursor((Cursor) results.values);
        }
    }

}

// Compile-only stand-in for a library internal: androidx.cursoradapter's CursorAdapter state
// (auto-requery flag, cursor, requery result) that R.CursorChangeObserver and R.SuggestionFilter read.
package R;

import android.database.Cursor;

public abstract class CursorAdapter {
    public boolean autoRequery;
    public Cursor cursor;
    public boolean refreshedCursor;
}

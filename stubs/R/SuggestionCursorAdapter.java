// Compile-only stand-in for a library internal: androidx.cursoradapter's CursorFilter client,
// the adapter type R.SuggestionFilter holds.
package R;

public interface SuggestionCursorAdapter {
}

// Compile-only stand-in for a library internal: androidx.customview AbsSavedState's EMPTY_STATE
// subclass, the marker ViewSavedState.EMPTY_STATE holds.
package widget.state;

public final class EmptyState extends ViewSavedState {
}

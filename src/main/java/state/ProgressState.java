package state;

/**
 * Holds one value for its owner (ProgressActivity keeps its spinner Dialog here). kind only tells
 * holders apart.
 */
public final class ProgressState {

    public final int kind;
    public Object value;

    public ProgressState(int kind) {
        this.kind = kind;
    }
}

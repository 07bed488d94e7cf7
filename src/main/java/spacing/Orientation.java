package spacing;

/**
 * Direction in which SpacingDecoration spaces the items: 1 vertical, anything else horizontal.
 */
public final class Orientation {
    public final int value;

    public Orientation(int value) {
        this.value = value;
    }
}

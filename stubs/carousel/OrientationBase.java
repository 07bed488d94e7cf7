// Compile-only stand-in for a library internal: the constructor of Material's carousel orientation
// helper base class (package-private in the served library), which CarouselOffsetProvider extends.
package carousel;

public abstract class OrientationBase {
    public final int orientation;

    public OrientationBase(int orientation) {
        this.orientation = orientation;
    }
}

// Compile-only stand-in for a library internal: the constructor of Material's carousel orientation
// helper base class (package-private in the served library), carousel.CarouselOffsetProvider's
// superclass.
package carousel;

public abstract class CarouselOrientationHelper {
    public final int orientation;

    public CarouselOrientationHelper(int orientation) {
        this.orientation = orientation;
    }
}

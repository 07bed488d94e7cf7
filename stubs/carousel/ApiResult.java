// Compile-only stand-in for a library internal: the constructor of Material's carousel orientation
// helper base class (package-private in the served library), under the name the decompiler gave it
// for carousel.CarouselOffsetProvider's superclass (it is not the app's api.ApiResult).
package carousel;

public abstract class ApiResult {
    public final int orientation;

    public ApiResult(int orientation) {
        this.orientation = orientation;
    }
}

// Compile-only stand-in for a library internal: the constant state of Material's
// MaterialShapeDrawable, with the field app.ui.AnimatedValueListener sets.
package shape;

public final class ShapeState {
    public float interpolation = 1f;
}

// Compile-only stand-in for a library internal: Material's MaterialShapeDrawable, with the fields
// app.ui.AnimatedValueListener sets before invalidateSelf().
package shape;

import android.graphics.drawable.ColorDrawable;

public class ShapeBackground extends ColorDrawable {
    public final ShapeState state = new ShapeState();
    public boolean dirty;
}

// Compile-only stand-in for a library internal: Material's TextInputLayout under the obfuscated
// member name app.ui.AnimatedValueListener uses (v0 = its collapsing text helper, private in the
// served class).
package textfield;

public class TextInputLayout {
    public final CollapsingText v0 = new CollapsingText();

    public static class CollapsingText {
        public float expansionFraction;

        public void k(float fraction) {
            expansionFraction = fraction;
        }
    }
}

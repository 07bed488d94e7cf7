// Compile-only stand-in for a library internal: androidx.core's WindowInsetsCompat, as the
// parameter type app.ui.WindowInsetsHandler names.
package insets;

public class InsetsCompat {
}

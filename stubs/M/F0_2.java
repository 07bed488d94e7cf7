// Compile-only stand-in for a library internal: androidx.core WindowInsetsCompat under the
// obfuscated names appbar.ContentScrollingBehavior reads (system window insets: a bottom, b left,
// c right, d top).
package M;

public class F0_2 {
    public int left;
    public int top;
    public int right;
    public int bottom;

    public int a() {
        return bottom;
    }

    public int b() {
        return left;
    }

    public int c() {
        return right;
    }

    public int d() {
        return top;
    }
}

// Compile-only stand-in for a library internal (Material's ViewUtils.RelativePadding): only the
// members WorkWidgetHelper's unreached library roles call.
package padding;

public class RelativePadding {
    public int start;
    public int top;
    public int end;
    public int bottom;
}

// Compile-only stand-in for a library internal: Material's SearchBar.ScrollingViewBehavior, under
// the binary name appbar.ContentScrollingBehavior tests for (it subclasses the content behaviour).
package appbar;

public interface SearchBar$ScrollingViewBehavior {
}

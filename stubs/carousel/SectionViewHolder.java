// Compile-only stand-in for a library internal: a keyline of Material's carousel KeylineState
// (package-private in the served library); CarouselDebugDecoration only iterates them.
package carousel;

public final class SectionViewHolder {
}

// Compile-only stand-in for a library internal (GUIDE §5, §8): the Maps SDK's bitmap descriptor
// factory interface.
package app.map.model;

public interface BitmapDescriptorFactoryHandle {
}

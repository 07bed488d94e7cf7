// Compile-only stand-in for a library internal: the Maps SDK's bitmap descriptor
// factory interface.
package app.map.model;

public interface BitmapDescriptorFactoryHandle {
}

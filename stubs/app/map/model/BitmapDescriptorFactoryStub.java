// Compile-only stand-in for a library internal: the Maps SDK's bitmap descriptor
// factory stub, of which only a static field is read.
package app.map.model;

public final class BitmapDescriptorFactoryStub {
    public static int STATE;

    private BitmapDescriptorFactoryStub() {
    }
}

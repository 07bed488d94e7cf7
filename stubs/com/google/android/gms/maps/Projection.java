// Stand-in for the Google Maps SDK class of this name (the Play services app is absent here).
// The visible region is worked out in Web Mercator from the camera and the size of the map view:
// the world is 256 dp wide at zoom 0 and twice as wide at each zoom level.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.VisibleRegion;

public final class Projection {
    private final CameraPosition camera;
    private final float widthDp, heightDp;

    Projection(CameraPosition camera, float widthDp, float heightDp) {
        this.camera = camera;
        this.widthDp = widthDp;
        this.heightDp = heightDp;
    }

    public VisibleRegion getVisibleRegion() {
        double world = 256.0 * Math.pow(2.0, camera.zoom);
        double x = (camera.target.longitude + 180.0) / 360.0 * world;
        double sin = Math.sin(Math.toRadians(camera.target.latitude));
        double y = (0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)) * world;
        double halfW = Math.min(widthDp / 2.0, world / 2.0 - 1e-6);  // at most the whole world once
        LatLng sw = fromPoint(x - halfW, Math.min(world, y + heightDp / 2.0), world);
        LatLng ne = fromPoint(x + halfW, Math.max(0, y - heightDp / 2.0), world);
        return new VisibleRegion(new LatLngBounds(sw, ne));
    }

    private static LatLng fromPoint(double x, double y, double world) {
        double lon = x / world * 360.0 - 180.0;
        double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y / world))));
        return new LatLng(lat, lon);
    }
}

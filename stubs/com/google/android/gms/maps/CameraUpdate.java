// Stand-in for the Google Maps SDK class of this name (the Play services app is absent here).
// A camera change: a new target (or null to keep it) and a new zoom (or NaN to keep it).
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.LatLng;

public final class CameraUpdate {
    final LatLng target;
    final float zoom;

    CameraUpdate(LatLng target, float zoom) {
        this.target = target;
        this.zoom = zoom;
    }
}

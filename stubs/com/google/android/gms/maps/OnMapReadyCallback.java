// Stand-in for the Google Maps SDK interface of this name (the Play services app is absent here).
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}

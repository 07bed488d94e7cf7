// Stand-in for the Google Maps SDK class of this name (the Play services app is absent here).
package com.google.android.gms.maps;

public final class GoogleMapOptions {
}

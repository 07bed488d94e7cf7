/*
 * Bridges platform location callbacks into LocationFetcher. Each new fix is stored on the fetcher
 * and then signalled to its handler, so the fix is handled on the handler's thread rather than
 * inside the callback. The provider and status callbacks only check that their arguments are
 * non-null.
 */
package app.alerts;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import kotlin.jvm.internal.Intrinsics;

public final class LocationListenerAdapter implements LocationListener 
{
  public final LocationFetcher target;

  public LocationListenerAdapter(final LocationFetcher target)
  {
    this.target = target;
  }

  @Override
  public final void onLocationChanged(final Location location)
  {
    Intrinsics.checkNotNullParameter(location, "location");
    final LocationFetcher locationFetcher = this.target;
    location.toString();
    // Stored before the message is sent, so when the handler processes MSG_LOCATION it finds this
    // fix or a newer one in lastLocation.
    locationFetcher.lastLocation = location;
    locationFetcher.handler.sendEmptyMessage(LocationFetcher.MSG_LOCATION);
  }

  @Override
  public final void onProviderDisabled(final String provider)
  {
    Intrinsics.checkNotNullParameter(provider, "provider");
  }

  @Override
  public final void onProviderEnabled(final String provider)
  {
    Intrinsics.checkNotNullParameter(provider, "provider");
  }

  @Override
  public final void onStatusChanged(final String provider, final int status, final Bundle extras)
  {
    Intrinsics.checkNotNullParameter(provider, "provider");
    Intrinsics.checkNotNullParameter(extras, "extras");
  }
}

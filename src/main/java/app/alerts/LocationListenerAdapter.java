package app.alerts;

import android.location.Location;
import android.location.LocationListener;
import android.os.Bundle;

import intrinsics.NullChecks;

/**
 * Forwards location updates to the LocationFetcher. The provider and status callbacks only check
 * their arguments.
 */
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
    NullChecks.requireNotNullParameter(location, "location");
    final LocationFetcher locationFetcher = this.target;
    location.toString();
    // The location is stored before message 2 is sent, so the handler reads the new value when
    // that message arrives.
    locationFetcher.lastLocation = location;
    locationFetcher.handler.sendEmptyMessage(2);
  }

  @Override
  public final void onProviderDisabled(final String provider)
  {
    NullChecks.requireNotNullParameter(provider, "provider");
  }

  @Override
  public final void onProviderEnabled(final String provider)
  {
    NullChecks.requireNotNullParameter(provider, "provider");
  }

  @Override
  public final void onStatusChanged(final String provider, final int status, final Bundle extras)
  {
    NullChecks.requireNotNullParameter(provider, "provider");
    NullChecks.requireNotNullParameter(extras, "extras");
  }
}

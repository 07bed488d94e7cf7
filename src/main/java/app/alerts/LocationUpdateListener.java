/*
 * Two callbacks for handing over a Location: one per update, one for the best fix.
 */
package app.alerts;

import android.location.Location;

public interface LocationUpdateListener 
{
  void onLocationUpdated(Location location);
  void onBestLocation(Location location);
}

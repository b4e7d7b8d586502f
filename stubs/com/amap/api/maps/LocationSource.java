// Stands in for the AMap SDK type com.amap.api.maps.LocationSource: the map activates it when its
// location layer is enabled and passes a listener that moves the location dot.
package com.amap.api.maps;

import android.location.Location;

public interface LocationSource {
  void activate(OnLocationChangedListener listener);

  void deactivate();

  interface OnLocationChangedListener {
    void onLocationChanged(Location location);
  }
}

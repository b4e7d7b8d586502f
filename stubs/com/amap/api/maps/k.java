// Stands in for the AMap SDK type com.amap.api.maps.k, the obfuscated LocationSource: l = activate,
// j = deactivate; k.a is the listener that moves the location dot.
package com.amap.api.maps;

import android.location.Location;

public interface k {
  void l(a listener);

  void j();

  interface a {
    void onLocationChanged(Location location);
  }
}

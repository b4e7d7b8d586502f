// Stand-in internals for the AMap SDK (no SDK counterpart): the one android.location.Geocoder that the
// search and location stand-ins hand on to, so a test can feed it, e.g. under Robolectric
// shadowOf(SharedGeocoder.of(context)).setFromLocation(addresses).
package com.amap.api.services.core;

import android.content.Context;
import android.location.Geocoder;

public final class SharedGeocoder {
  private static Geocoder geocoder;

  private SharedGeocoder() {
  }

  public static synchronized Geocoder of(Context context) {
    if (geocoder == null) {
      Context app = context.getApplicationContext();
      geocoder = new Geocoder(app != null ? app : context);
    }
    return geocoder;
  }
}

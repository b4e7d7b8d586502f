// Stand-in internals for the AMap SDK (no SDK counterpart): the one android.location.Geocoder that the
// search and location stand-ins hand on to, so a test can feed it, e.g. under Robolectric
// shadowOf(SharedGeocoder.of(context)).setFromLocation(addresses). firstAt gives the first address
// it finds at a point, or null when it finds none or fails.
package com.amap.api.services.core;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;

import java.util.List;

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

  public static Address firstAt(Context context, double lat, double lng) {
    if (!Geocoder.isPresent()) {
      return null;
    }
    try {
      List<Address> found = of(context).getFromLocation(lat, lng, 1);
      return found == null || found.isEmpty() ? null : found.get(0);
    } catch (Exception e) {
      return null;
    }
  }
}

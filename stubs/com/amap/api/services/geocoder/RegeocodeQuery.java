// Stands in for the AMap SDK type com.amap.api.services.geocoder.RegeocodeQuery: the point to look up
// (radius in m and coordinate type are ignored; the Geocoder takes only the point).
package com.amap.api.services.geocoder;

import com.amap.api.services.core.LatLonPoint;

public class RegeocodeQuery {
  final LatLonPoint point;

  public RegeocodeQuery(LatLonPoint point, float radius, String type) {
    this.point = point;
  }
}

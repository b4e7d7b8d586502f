// Stands in for the AMap SDK type com.amap.api.maps.AMapUtils on a sphere of the Earth's mean radius:
// calculateArea = area in m² of the polygon closed back to its first point; calculateLineDistance =
// great-circle (haversine) distance in m.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;

import java.util.List;

public class AMapUtils {
  static final double EARTH_RADIUS = 6371008.8;

  /**
   * Spherical excess summed over the edges: each edge with its two meridians to the pole bounds a
   * region whose signed excess is 2·atan(tan(Δλ/2)·(t1+t2)/(1+t1·t2)), t = tan(φ/2); the sum is the
   * polygon's excess in steradians, times R² gives m².
   */
  public static float calculateArea(List<LatLng> points) {
    if (points == null || points.size() < 3) {
      return 0f;
    }
    double sum = 0;
    int n = points.size();
    for (int i = 0; i < n; i++) {
      LatLng p = points.get(i);
      LatLng q = points.get((i + 1) % n);
      double dLng = Math.toRadians(q.longitude - p.longitude);
      dLng = Math.IEEEremainder(dLng, 2 * Math.PI);
      double t1 = Math.tan(Math.toRadians(p.latitude) / 2);
      double t2 = Math.tan(Math.toRadians(q.latitude) / 2);
      sum += 2 * Math.atan(Math.tan(dLng / 2) * (t1 + t2) / (1 + t1 * t2));
    }
    return (float) (Math.abs(sum) * EARTH_RADIUS * EARTH_RADIUS);
  }

  public static float calculateLineDistance(LatLng from, LatLng to) {
    double lat1 = Math.toRadians(from.latitude);
    double lat2 = Math.toRadians(to.latitude);
    double sinLat = Math.sin((lat2 - lat1) / 2);
    double sinLng = Math.sin(Math.toRadians(to.longitude - from.longitude) / 2);
    double h = sinLat * sinLat + Math.cos(lat1) * Math.cos(lat2) * sinLng * sinLng;
    return (float) (2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h))));
  }
}

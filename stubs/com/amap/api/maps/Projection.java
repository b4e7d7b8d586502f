// Stands in for the AMap SDK type com.amap.api.maps.Projection (the map makes one and keeps it live):
// Web-Mercator with 256·2^zoom px for the world, the camera target at the centre of the view.
package com.amap.api.maps;

import android.graphics.Point;
import android.graphics.PointF;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;
import com.amap.api.maps.model.VisibleRegion;

public class Projection {
  private static final double MAX_LAT = 85.05112878;
  private final AMap map;

  Projection(AMap map) {
    this.map = map;
  }

  /** Longitude to 0..1 across the world. */
  static double x(double lng) {
    return (lng + 180) / 360;
  }

  /** Latitude to 0..1 from north to south. */
  static double y(double lat) {
    double s = Math.sin(Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat))));
    return 0.5 - Math.log((1 + s) / (1 - s)) / (4 * Math.PI);
  }

  static double lng(double x) {
    return x * 360 - 180;
  }

  static double lat(double y) {
    return Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
  }

  static double worldSize(float zoom) {
    return 256 * Math.pow(2, zoom);
  }

  PointF screen(LatLng p) {
    LatLng c = map.getCameraPosition().target;
    double world = worldSize(map.getCameraPosition().zoom);
    return new PointF((float) ((x(p.longitude) - x(c.longitude)) * world + map.width() / 2.0),
        (float) ((y(p.latitude) - y(c.latitude)) * world + map.height() / 2.0));
  }

  LatLng latLng(double sx, double sy) {
    LatLng c = map.getCameraPosition().target;
    double world = worldSize(map.getCameraPosition().zoom);
    return new LatLng(lat(y(c.latitude) + (sy - map.height() / 2.0) / world),
        lng(x(c.longitude) + (sx - map.width() / 2.0) / world));
  }

  public LatLng fromScreenLocation(Point point) {
    return latLng(point.x, point.y);
  }

  public Point toScreenLocation(LatLng p) {
    PointF f = screen(p);
    return new Point(Math.round(f.x), Math.round(f.y));
  }

  public VisibleRegion getVisibleRegion() {
    return new VisibleRegion(new LatLngBounds(latLng(0, map.height()), latLng(map.width(), 0)));
  }
}

// Stands in for the AMap SDK type com.amap.api.maps.CameraUpdateFactory: changeLatLng keeps the zoom,
// newLatLngBounds fits into the view, or into a width x height box at its centre, less padding;
// zoomIn/zoomOut move one level. Zoom stays in 3..20.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
  public static CameraUpdate changeLatLng(LatLng target) {
    return new CameraUpdate(target, Float.NaN, 0, null, 0, 0, 0);
  }

  public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int padding) {
    return new CameraUpdate(null, Float.NaN, 0, bounds, 0, 0, padding);
  }

  public static CameraUpdate newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
    return new CameraUpdate(null, Float.NaN, 0, bounds, width, height, padding);
  }

  public static CameraUpdate zoomIn() {
    return new CameraUpdate(null, Float.NaN, 1, null, 0, 0, 0);
  }

  public static CameraUpdate zoomOut() {
    return new CameraUpdate(null, Float.NaN, -1, null, 0, 0, 0);
  }

  public static CameraUpdate zoomTo(float zoom) {
    return new CameraUpdate(null, zoom, 0, null, 0, 0, 0);
  }
}

// Stands in for the AMap SDK type com.amap.api.maps.CameraUpdateFactory (f_2 is its obfuscated name):
// c = changeLatLng (keeps zoom), g/h = newLatLngBounds (fit into the view, or into a width x height box
// at its centre, less padding), n/o = zoomIn/zoomOut (one level), p = zoomTo. Zoom stays in 3..20.
package com.amap.api.maps;

import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.LatLngBounds;

public class CameraUpdateFactory {
  public static e_2 c(LatLng target) {
    return new e_2(target, Float.NaN, 0, null, 0, 0, 0);
  }

  public static e_2 newLatLngBounds(LatLngBounds bounds, int padding) {
    return new e_2(null, Float.NaN, 0, bounds, 0, 0, padding);
  }

  public static e_2 g(LatLngBounds bounds, int padding) {
    return newLatLngBounds(bounds, padding);
  }

  public static e_2 newLatLngBounds(LatLngBounds bounds, int width, int height, int padding) {
    return new e_2(null, Float.NaN, 0, bounds, width, height, padding);
  }

  public static e_2 h(LatLngBounds bounds, int width, int height, int padding) {
    return newLatLngBounds(bounds, width, height, padding);
  }

  public static e_2 zoomIn() {
    return new e_2(null, Float.NaN, 1, null, 0, 0, 0);
  }

  public static e_2 n() {
    return zoomIn();
  }

  public static e_2 zoomOut() {
    return new e_2(null, Float.NaN, -1, null, 0, 0, 0);
  }

  public static e_2 o() {
    return zoomOut();
  }

  public static e_2 zoomTo(float zoom) {
    return new e_2(null, zoom, 0, null, 0, 0, 0);
  }

  public static e_2 p(float zoom) {
    return zoomTo(zoom);
  }
}

// Stands in for the AMap SDK type com.amap.api.maps.model.CameraPosition: a = target, b and zoom =
// zoom level (no tilt or bearing).
package com.amap.api.maps.model;

public class CameraPosition {
  public final LatLng a;
  public final float b;
  public final float zoom;

  public CameraPosition(LatLng target, float zoom) {
    this.a = target;
    this.b = zoom;
    this.zoom = zoom;
  }
}

// Stands in for the AMap SDK type com.amap.api.maps.model.CameraPosition: target and zoom level (no
// tilt or bearing).
package com.amap.api.maps.model;

public class CameraPosition {
  public final LatLng target;
  public final float zoom;

  public CameraPosition(LatLng target, float zoom) {
    this.target = target;
    this.zoom = zoom;
  }
}

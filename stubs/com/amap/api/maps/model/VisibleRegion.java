// Stands in for the AMap SDK type com.amap.api.maps.model.VisibleRegion: f = the bounds of the map
// view's screen.
package com.amap.api.maps.model;

public class VisibleRegion {
  public final LatLngBounds f;

  public VisibleRegion(LatLngBounds bounds) {
    this.f = bounds;
  }
}

// Stands in for the AMap SDK type com.amap.api.maps.model.VisibleRegion: latLngBounds = the bounds of
// the map view's screen.
package com.amap.api.maps.model;

public class VisibleRegion {
  public final LatLngBounds latLngBounds;

  public VisibleRegion(LatLngBounds bounds) {
    this.latLngBounds = bounds;
  }
}
